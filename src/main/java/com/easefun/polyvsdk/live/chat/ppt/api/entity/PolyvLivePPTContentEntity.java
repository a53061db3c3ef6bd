/*
 * Decodes the earlier-PPT response, a JSON array of records, into entities in array order. Each
 * record's "content" field is itself JSON text. It is parsed once to read EVENT, then the whole
 * text goes to the matching slice class's parser, so the event object travels with the record's
 * own id, room, session and time. An empty array gives an empty list.
 */
package com.easefun.polyvsdk.live.chat.ppt.api.entity;

import com.easefun.polyvsdk.live.chat.ppt.PolyvLiveOnSliceControl;
import com.easefun.polyvsdk.live.chat.ppt.PolyvLiveOnSliceDraw;
import com.easefun.polyvsdk.live.chat.ppt.PolyvLiveOnSliceOpen;
import com.easefun.polyvsdk.live.chat.ppt.PolyvLiveOnSliceParent;
import com.easefun.polyvsdk.live.chat.ppt.PolyvLiveOnSliceStart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolyvLivePPTContentEntity {
    public final PolyvLiveOnSliceParent onSliceParent;
    public final String id;
    public final String roomId;
    public final String sessionid;
    public final long time;

    public PolyvLivePPTContentEntity(PolyvLiveOnSliceParent onSliceParent, String id, String roomId,
                                     String sessionid, long time) {
        this.onSliceParent = onSliceParent;
        this.id = id;
        this.roomId = roomId;
        this.sessionid = sessionid;
        this.time = time;
    }

    public static List<PolyvLivePPTContentEntity> jsonToObject(String json) throws Exception{
        JSONArray jsonArray = new JSONArray(json);

        List<PolyvLivePPTContentEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws if an element is not an object, which aborts the whole list.
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            // A missing content reads as "" and the next line throws.
            String content = jsonObject.optString("content");

            JSONObject jContent = new JSONObject(content);
            String EVENT = jContent.optString("EVENT");

            // Stays null when EVENT matches none of the four names, yet the record is still added.
            PolyvLiveOnSliceParent onSliceParent = null;
            if ("onSliceControl".equals(EVENT)){
                onSliceParent = PolyvLiveOnSliceControl.jsonToObject(content);
            }else if ("onSliceDraw".equals(EVENT)){
                onSliceParent = PolyvLiveOnSliceDraw.jsonToObject(content);
            }else if ("onSliceOpen".equals(EVENT)){
                onSliceParent = PolyvLiveOnSliceOpen.jsonToObject(content);
            }else if ("onSliceStart".equals(EVENT)){
                onSliceParent = PolyvLiveOnSliceStart.jsonToObject(content);
            }

            String id = jsonObject.optString("id");
            String roomId = jsonObject.optString("roomId");
            // The key is lowercase "sessionid", matching the field name.
            String sessionid = jsonObject.optString("sessionid");
            long time = jsonObject.optLong("time");

            list.add(new PolyvLivePPTContentEntity(onSliceParent,id,roomId,sessionid,time));
        }

        return list;
    }

    @Override
    public String toString() {
        return "PolyvLivePPTContentEntity{" +
                "onSliceParent=" + onSliceParent +
                ", id='" + id + '\'' +
                ", roomId='" + roomId + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", time=" + time +
                '}';
    }
}
