/*
 * Request body naming a vehicle by int id and a time span as two long values, start and end.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestTrajectorySbj3Data {
    // 车辆编号
    @SerializedName("vehicle_id")
    public int vehicleId;
    // 开始时间
    @SerializedName("starttime")
    public long startTime;
    // 结束时间
    @SerializedName("endtime")
    public long endTime;
}
