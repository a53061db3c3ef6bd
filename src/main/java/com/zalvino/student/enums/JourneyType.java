package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 文 件 名: JourneyType
 */

public enum JourneyType {
    /**
     * Codes 3 and 4 here are MNPX and YCPX, the reverse of JourneyType2.
     */
    @SerializedName("1")
    SCPX, // 实操培训
    @SerializedName("2")
    KTPX, // 课堂培训
    @SerializedName("3")
    MNPX, // 模拟培训
    @SerializedName("4")
    YCPX, // 远程教学
    @SerializedName("5")
    BM,   // 驾驶工作流程-报名
    @SerializedName("6")
    JYNZ, // 驾驶工作流程-结业拿证
    @SerializedName("7")
    TX,   // 驾驶工作流程-退学
    @SerializedName("8")
    MK,   // 模拟记录
    @SerializedName("9")
    PXYY, // 培训预约
    /**
     * Jumps to code 90.
     */
    @SerializedName("90")
    AD // 广告
}
