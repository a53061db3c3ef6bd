/*
 * Maps a session's formal value to a content resource type; each constant carries a Chinese desc
 * and a code equal to its serialized name, so JSON 7 reads as THEORY_TOPIC.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 内容资源类型
 * <h2>StudySessionResourceType</h2>
 */
public enum StudySessionResourceType {

    /**
     * 综合
     */
    @SerializedName(value = "0")
    SYNTHETICAL("综合", 0),
    /**
     * 图文（卡片）
     */
    @SerializedName(value = "1")
    IMAGE_TEXT("图文", 1),
    /**
     * 视频点播
     */
    @SerializedName(value = "2")
    VIDEO_ON_DEMAND("视频点播", 2),
    /**
     * 视频直播
     */
    @SerializedName(value = "3")
    VIDEO_WEBCAST("视频直播", 3),
    /**
     * 静机练习
     */
    @SerializedName(value = "4")
    SILENT_TEST("静机练习", 4),
    /**
     * 实操练习
     */
    @SerializedName(value = "5")
    PRACTICE_TRAIN("实操练习", 5),
    /**
     * 模拟考试
     */
    @SerializedName(value = "6")
    MOCK_EXAM("模拟考试", 6),
    /**
     * 理论做题
     */
    @SerializedName(value = "7")
    THEORY_TOPIC("理论做题", 7),
    /**
     * 模拟器训练
     */
    @SerializedName(value = "8")
    SIMULATOR_TRAIN("模拟器训练", 8),
    /**
     * 心理测试
     */
    @SerializedName(value = "9")
    PSYCHOLOGICAL_TEST("心理测试", 9),
    /**
     * 静机组合练习
     */
    @SerializedName(value = "50")
    SILENT_COMBINATION_TEST("静机组合练习", 50);

    public final String desc;
    /**
     * Codes run 0 to 9 and then jump to 50; under Gson, a value with no matching constant reads as
     * null.
     */
    public final int code;

    StudySessionResourceType(String desc, int code) {
        this.desc = desc;
        this.code = code;
    }
}
