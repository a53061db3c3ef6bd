/*
 * Parses an "onSliceControl" message from its JSON text into an immutable object. jsonToObject
 * reads the top-level EVENT and roomId strings, then pulls seven values out of the nested "data"
 * object into a Data holder and hands both to the constructor. Missing keys fall back to org.json
 * defaults, so absent strings become "" and absent numbers become 0.
 */
package com.easefun.polyvsdk.live.chat.ppt;

import org.json.JSONObject;

public class PolyvLiveOnSliceControl extends PolyvLiveOnSliceParent {
    public static final String THE_EVENT = "onSliceControl";

    public final Data data;
    public final String roomId;

    public PolyvLiveOnSliceControl(String EVENT, Data data, String roomId) {
        this.EVENT = EVENT;
        this.data = data;
        this.roomId = roomId;
    }

    /**
     * At the Data call, the constructor takes isCamClosed and isShareOpen before timeStamp and
     * type, which is not the order they are read here. Any change to either list must keep the
     * arguments matched by name rather than by position.
     */
    public static PolyvLiveOnSliceControl jsonToObject(String jsonStr) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonStr);
        String EVENT = jsonObject.optString("EVENT");
        String roomId = jsonObject.optString("roomId");

        JSONObject jData = jsonObject.optJSONObject("data");
        int ID = jData.optInt("ID");
        long autoId = jData.optLong("autoId");
        int pageId = jData.optInt("pageId");
        long timeStamp = jData.optLong("timeStamp");
        String type = jData.optString("type");
        // isCamClosed and isShareOpen are kept as the raw ints sent, not converted to booleans.
        int isCamClosed = jData.optInt("isCamClosed");
        int isShareOpen = jData.optInt("isShareOpen");

        return new PolyvLiveOnSliceControl(EVENT, new Data(ID, autoId, pageId, isCamClosed, isShareOpen, timeStamp, type), roomId);
    }

    @Override
    public String toString() {
        return "PolyvLiveOnSliceControl{" +
                "EVENT='" + EVENT + '\'' +
                ", data=" + data +
                ", roomId='" + roomId + '\'' +
                '}';
    }

    /**
     * These are expected values of Data.type; the parser stores whatever string arrives and does
     * not check it against them.
     */
    public static final String TYPE_SWITCHPAGE = "switchpage";
    public static final String TYPE_SCREENSHAEE = "ScreenShare";

    public static class Data {
        public final int ID;
        public final long autoId;
        public final int pageId;
        public final int isCamClosed;
        public final int isShareOpen;
        public final long timeStamp;
        public final String type;

        public Data(int ID, long autoId, int pageId, int isCamClosed, int isShareOpen, long timeStamp, String type) {
            this.ID = ID;
            this.autoId = autoId;
            this.pageId = pageId;
            this.isCamClosed = isCamClosed;
            this.isShareOpen = isShareOpen;
            this.timeStamp = timeStamp;
            this.type = type;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "ID=" + ID +
                    ", autoId=" + autoId +
                    ", pageId=" + pageId +
                    ", isCamClosed=" + isCamClosed +
                    ", isShareOpen=" + isShareOpen +
                    ", timeStamp=" + timeStamp +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
