package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 文 件 名: JourneyType2
 * 功    能: 流程类型,用于缴费中心里面的一级分类
 */

public enum JourneyType2 {
    /**
     * YCPX is "3" and MNPX is "4" here, swapped compared with JourneyType, so values must not be
     * carried across by ordinal or code.
     */
    @SerializedName("1")
    SCPX("实操培训"), // 实操培训
    @SerializedName("2")
    KTPX("集中课堂培训"), // 课堂培训
    @SerializedName("3")
    YCPX("远程教学"), // 远程教学
    @SerializedName("4")
    MNPX("模拟培训"), // 模拟培训
    @SerializedName("5")
    BM("驾驶培训报名"),   // 驾驶工作流程-报名
    @SerializedName("6")
    JYNZ("结业拿证"), // 驾驶工作流程-结业拿证
    @SerializedName("7")
    TX("退学"),   // 驾驶工作流程-退学
    @SerializedName("8")
    MK("模考记录"),   // 模拟记录
    @SerializedName("9")
    PXYY("培训预约"), // 培训预约
    @SerializedName("90")
    AD("广告"); // 广告
    // 分类名称
    private String text;

    JourneyType2(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
