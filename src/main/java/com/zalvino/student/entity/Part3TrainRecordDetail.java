/*
 * Extends the lane training record with organization fields and the list of EventPointD event
 * points, all read from the same JSON object.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 车道训练记录详情
 */

public class Part3TrainRecordDetail extends Part3TrainProcessRecord{

    @SerializedName("orgid")
    public int orgId;

    @SerializedName("orgshortname")
    public String orgshortName;

    public long path;
    /**
     * 事件点列表
     */
    @SerializedName("events")
    public List<EventPointD> events;


}
