/*
 * Turns an "onSliceDraw" message into an immutable object holding one drawing action on a page.
 * jsonToObject reads EVENT and roomId from the top level, then reads the nested "data" object
 * field by field. It builds a list of Point objects from the "points" array and passes everything
 * to the Data constructor in declaration order. Absent scalar keys take org.json defaults: "" for
 * strings and 0 for numbers.
 */
package com.easefun.polyvsdk.live.chat.ppt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolyvLiveOnSliceDraw extends PolyvLiveOnSliceParent {
    public static final String THE_EVENT = "onSliceDraw";

    public final Data data;
    public final String roomId;

    public PolyvLiveOnSliceDraw(String EVENT, Data data, String roomId) {
        this.EVENT = EVENT;
        this.data = data;
        this.roomId = roomId;
    }

    public static PolyvLiveOnSliceDraw jsonToObject(String jsonStr) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonStr);
        String EVENT = jsonObject.optString("EVENT");
        String roomId = jsonObject.optString("roomId");

        JSONObject jData = jsonObject.optJSONObject("data");
        int ID = jData.optInt("ID");
        long autoId = jData.optLong("autoId");
        int clientHeight = jData.optInt("clientHeight");
        int clientWidth = jData.optInt("clientWidth");
        String color = jData.optString("color");
        String content = jData.optString("content");
        String font = jData.optString("font");
        int pageId = jData.optInt("pageId");
        // Points keep the array's order, so index 0 of the list is the first entry in the JSON.
        // For points [{"x":3,"y":5},{"x":7}] the list becomes Point(3,5), Point(7,0), since a
        // missing coordinate reads as 0.
        List<Point> points = new ArrayList<>();
        JSONArray jPoints = jData.optJSONArray("points");
        for (int i = 0; i < jPoints.length(); i++) {
            // getJSONObject throws if an entry is not an object, and the exception leaves
            // jsonToObject through its throws clause, so one bad entry fails the whole message
            // instead of being skipped.
            JSONObject jPoint = jPoints.getJSONObject(i);
            int x = jPoint.optInt("x");
            int y = jPoint.optInt("y");
            points.add(new Point(x, y));
        }
        // pointscount is read on its own and is not compared with the size of the parsed points
        // list, so the two can disagree.
        int pointscount = jData.optInt("pointscount");
        int size = jData.optInt("size");
        long timeStamp = jData.optLong("timeStamp");
        String type = jData.optString("type");

        return new PolyvLiveOnSliceDraw(EVENT, new Data(ID, autoId, clientHeight, clientWidth, color, content, font, pageId, points, pointscount, size, timeStamp, type), roomId);
    }

    @Override
    public String toString() {
        return "PolyvLiveOnSliceDraw{" +
                "EVENT='" + EVENT + '\'' +
                ", data=" + data +
                ", roomId='" + roomId + '\'' +
                '}';
    }

    public static class Data {
        public final int ID;
        public final long autoId;
        public final int clientHeight;
        public final int clientWidth;
        public final String color;
        public final String content;
        public final String font;
        public final int pageId;
        /**
         * The list built by jsonToObject is an ArrayList passed in directly, so the final field
         * fixes the reference but not the contents.
         */
        public final List<Point> points;
        public final int pointscount;
        public final int size;
        public final long timeStamp;
        public final String type;

        public Data(int ID, long autoId, int clientHeight, int clientWidth, String color, String content, String font, int pageId, List<Point> points, int pointscount, int size, long timeStamp, String type) {
            this.ID = ID;
            this.autoId = autoId;
            this.clientHeight = clientHeight;
            this.clientWidth = clientWidth;
            this.color = color;
            this.content = content;
            this.font = font;
            this.pageId = pageId;
            this.points = points;
            this.pointscount = pointscount;
            this.size = size;
            this.timeStamp = timeStamp;
            this.type = type;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "ID=" + ID +
                    ", autoId=" + autoId +
                    ", clientHeight=" + clientHeight +
                    ", clientWidth=" + clientWidth +
                    ", color='" + color + '\'' +
                    ", content='" + content + '\'' +
                    ", font='" + font + '\'' +
                    ", pageId=" + pageId +
                    ", points=" + points +
                    ", pointscount=" + pointscount +
                    ", size=" + size +
                    ", timeStamp=" + timeStamp +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * Coordinates are stored as ints exactly as read; no scaling against clientWidth or
     * clientHeight happens here.
     */
    public static class Point {
        public final int x;
        public final int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }
}
