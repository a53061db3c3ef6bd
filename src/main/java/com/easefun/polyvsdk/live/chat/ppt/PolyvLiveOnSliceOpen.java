/*
 * Parses an "onSliceOpen" message. jsonToObject reads EVENT and roomId from the top level and six
 * values from the nested "data" object, then builds an immutable object from them. It mirrors the
 * onSliceID parser but also keeps roomId and reads no isShareOpen. Missing keys give org.json
 * defaults: "" for strings and 0 for numbers.
 */
package com.easefun.polyvsdk.live.chat.ppt;

import org.json.JSONObject;

public class PolyvLiveOnSliceOpen extends PolyvLiveOnSliceParent {
    public static final String THE_EVENT = "onSliceOpen";

    public final Data data;
    public final String roomId;

    public static PolyvLiveOnSliceOpen jsonToObject(String jsonStr) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonStr);
        String EVENT = jsonObject.optString("EVENT");
        String roomId = jsonObject.optString("roomId");
        // Only "data" is nested; roomId comes from the top level, so a roomId placed inside "data"
        // is not picked up.
        JSONObject jData = jsonObject.optJSONObject("data");
        long autoId = jData.optLong("autoId");
        int isCamClosed = jData.optInt("isCamClosed");
        int pageId = jData.optInt("pageId");
        long pushtime = jData.optLong("pushtime");
        String sessionId = jData.optString("sessionId");
        long timeStamp = jData.optLong("timeStamp");

        // Values pass in the same order the Data constructor declares them, with autoId first and
        // timeStamp last.
        Data data = new Data(autoId, isCamClosed, pageId, pushtime, sessionId, timeStamp);
        return new PolyvLiveOnSliceOpen(EVENT, data, roomId);
    }

    public PolyvLiveOnSliceOpen(String EVENT, Data data, String roomId) {
        this.EVENT = EVENT;
        this.data = data;
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return "PolyvLiveOnSliceOpen{" +
                "EVENT='" + EVENT + '\'' +
                ", data=" + data +
                ", roomId='" + roomId + '\'' +
                '}';
    }

    /**
     * Each field is final and set once, so a parsed message cannot be altered after jsonToObject
     * returns.
     */
    public static class Data {
        public final long autoId;
        public final int isCamClosed;
        public final int pageId;
        public final long pushtime;
        public final String sessionId;
        public final long timeStamp;

        public Data(long autoId, int isCamClosed, int pageId, long pushtime, String sessionId, long timeStamp) {
            this.autoId = autoId;
            this.isCamClosed = isCamClosed;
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
                    ", pageId=" + pageId +
                    ", pushtime=" + pushtime +
                    ", sessionId='" + sessionId + '\'' +
                    ", timeStamp=" + timeStamp +
                    '}';
        }
    }
}
