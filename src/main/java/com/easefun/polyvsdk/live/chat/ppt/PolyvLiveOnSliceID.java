/*
 * Parses an "onSliceID" message into an immutable object holding the EVENT string and a Data
 * holder of seven values read from the nested "data" object. Unlike the control and draw messages,
 * it reads no roomId, and the constructor takes only the event name and Data. Missing keys take
 * org.json defaults: "" for sessionId and 0 for the numbers.
 */
package com.easefun.polyvsdk.live.chat.ppt;

import org.json.JSONObject;

public class PolyvLiveOnSliceID extends PolyvLiveOnSliceParent {
    public static final String THE_EVENT = "onSliceID";

    public final Data data;

    public static PolyvLiveOnSliceID jsonToObject(String jsonStr) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonStr);
        String EVENT = jsonObject.optString("EVENT");
        JSONObject jData = jsonObject.optJSONObject("data");
        long autoId = jData.optLong("autoId");
        int isCamClosed = jData.optInt("isCamClosed");
        int isShareOpen = jData.optInt("isShareOpen");
        int pageId = jData.optInt("pageId");
        // pushtime and timeStamp are read as longs, so values past the int range are kept whole
        // rather than truncated.
        long pushtime = jData.optLong("pushtime");
        String sessionId = jData.optString("sessionId");
        long timeStamp = jData.optLong("timeStamp");

        // The arguments follow the Data constructor's order, which matches the order the values
        // are read above.
        Data data = new Data(autoId, isCamClosed, isShareOpen, pageId, pushtime, sessionId, timeStamp);
        return new PolyvLiveOnSliceID(EVENT, data);
    }

    public PolyvLiveOnSliceID(String EVENT, Data data) {
        this.EVENT = EVENT;
        this.data = data;
    }

    @Override
    public String toString() {
        return "PolyvLiveOnSliceID{" +
                "EVENT='" + EVENT + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Each field is final and set once in the constructor, and toString lists them in declaration
     * order.
     */
    public static class Data {
        public final long autoId;
        /**
         * These are kept as the raw ints from the message rather than booleans.
         */
        public final int isCamClosed;
        public final int isShareOpen;
        public final int pageId;
        public final long pushtime;
        public final String sessionId;
        public final long timeStamp;

        public Data(long autoId, int isCamClosed, int isShareOpen, int pageId, long pushtime, String sessionId, long timeStamp) {
            this.autoId = autoId;
            this.isCamClosed = isCamClosed;
            this.isShareOpen = isShareOpen;
            this.pageId = pageId;
            this.pushtime = pushtime;
            this.sessionId = sessionId;
            this.timeStamp = timeStamp;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "autoId=" + autoId +
                    ", isCamClosed=" + isCamClosed +
                    ", isShareOpen=" + isShareOpen +
                    ", pageId=" + pageId +
                    ", pushtime=" + pushtime +
                    ", sessionId='" + sessionId + '\'' +
                    ", timeStamp=" + timeStamp +
                    '}';
        }
    }
}
