package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 预约方式
 */
public enum AppointType {
    /**
     * The JSON value "1" is a reservation with one coach, "2" a group session; other values parse
     * to null.
     */
    @SerializedName("1")
    COACH, // 教练预约
    @SerializedName("2")
    GROUP, // 团体预约
}
