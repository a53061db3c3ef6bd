/*
 * Parses an "onSliceStart" message, taking EVENT, pushtime, roomId, sessionId and timeStamp from
 * the top level and only autoId and pageId from the nested "data" object. roomId is kept as a
 * number.
 */
package com.easefun.polyvsdk.live.chat.ppt;

import org.json.JSONObject;

/**
 * PPT开始事件
 */

public class PolyvLiveOnSliceStart extends PolyvLiveOnSliceParent {
    public static final String THE_EVENT = "onSliceStart";
    public final long pushtime;
    public final long roomId;
    public final String sessionId;
    public final long timeStamp;
    public final Data data;


    public static PolyvLiveOnSliceStart jsonToObject(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        String EVENT = jsonObject.optString("EVENT");
        long pushtime = jsonObject.optLong("pushtime");
        // roomId is read as a long here, so a non-numeric value becomes 0 through optLong's
        // default.
        long roomId = jsonObject.optLong("roomId");
        String sessionId = jsonObject.optString("sessionId");
        long timeStamp = jsonObject.optLong("timeStamp");
        JSONObject jData = jsonObject.optJSONObject("data");
        // -1 when the event carries no data
        long autoId = -1;
        int pageId = -1;
        if (jData != null) {
            // The -1 default also covers a present "data" object that lacks the key. For data
            // {"pageId":3} the result is autoId -1 and pageId 3, while a sent 0 stays 0 and is
            // distinct from absent.
            autoId = jData.optLong("autoId",-1);
            pageId = jData.optInt("pageId",-1);
        }
        // Data is always created, so callers can read data.autoId and data.pageId without a null
        // check and test for -1 instead.
        return new PolyvLiveOnSliceStart(EVENT, pushtime, roomId, sessionId, timeStamp, new Data(autoId, pageId));
    }

    public PolyvLiveOnSliceStart(String EVENT, long pushtime, long roomId, String sessionId, long timeStamp, Data data) {
        this.EVENT = EVENT;
        this.pushtime = pushtime;
        this.roomId = roomId;
        this.sessionId = sessionId;
        this.timeStamp = timeStamp;
        this.data = data;
    }

    @Override
    public String toString() {
        return "PolyvLiveOnSliceStart{" +
                "EVENT='" + EVENT + '\'' +
                ", pushtime=" + pushtime +
                ", roomId=" + roomId +
                ", sessionId='" + sessionId + '\'' +
                ", timeStamp=" + timeStamp +
                ", data=" + data +
                '}';
    }

    public static class Data {
        public final long autoId;
        public final int pageId;

        public Data(long autoId, int pageId) {
            this.autoId = autoId;
            this.pageId = pageId;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "autoId=" + autoId +
                    ", pageId=" + pageId +
                    '}';
        }
    }
}
