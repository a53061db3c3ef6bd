/*
 * Models one deprecated study plan step and works out its completion percent from progress,
 * itemCount, isList and the step type. Only list-type video or article steps and the three
 * question-like types use the count ratio; a single video or article step is all or nothing.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 学习环节
 * <h2>StudySchemeItem</h2>
 */
@Deprecated
public class StudySchemeItem implements Serializable{

    /**
     * The progress value that marks a single, non-list step as done.
     */
    public static final int SINGLE_ITEM_FINISH_PROGRESS_VALUE = 1;

    /**
     * 列表封面图
     */
    @SerializedName("imgurl")
    public String imgUrl;
    public String name;
    /**
     * 课程简介
     */
    public String summary;
    /**
     * ICON等有不确定子ID的环节，此为当前环节ID
     */
    public int id;
    /**
     * 是否有列表形式存在 1-列表 0-单一视频
     */
    @SerializedName("islist")
    public int isList;
    /**
     * 总数
     */
    @SerializedName("itemcount")
    public int itemCount;
    /**
     * 环节对应技能ID
     */
    @SerializedName("typeid")
    public int typeId;
    /**
     * 环节类型
     */
    public SchemeType type;
    /**
     * 环节完成进度
     */
    public int progress = 0;

    /**
     * Returns 0 for a null type and for ICON and LIVE, which the switch skips. Ratios use integer
     * division, so 3 of 8 gives 37, and an itemCount of 0 gives 0 rather than dividing by zero.
     */
    public int getProgressPercent() {
        int percent = 0;
        if (type == null) {
            return percent;
        }
        switch (type) {
            case VIDEO:
            case ARTICLE:
                if (isList == 1) {
                    if (itemCount > 0) {
                        percent = progress * 100 / itemCount;
                    }
                } else {
                    // Only a progress of exactly 1 counts as finished here.
                    percent = progress == SINGLE_ITEM_FINISH_PROGRESS_VALUE ? 100 : 0;
                }
                break;
            case QUESTION:
            case SPRINT_TEST:
            case SIMULATION_TOPIC:
                if (itemCount > 0) {
                    percent = progress * 100 / itemCount;
                }
                break;
        }
        return percent;
    }

    public enum SchemeType {
        /**
         * 做题ID
         */
        @SerializedName(value = "1")
        QUESTION,
        /**
         * ICON等有内部项的环节
         */
        @SerializedName(value = "2")
        ICON,
        /**
         * 视频
         */
        @SerializedName(value = "3")
        VIDEO,
        /**
         * 文章类型
         */
        @SerializedName(value = "4")
        ARTICLE,
        /**
         * 模拟试题 类型 (自定义)
         */
        @SerializedName(value = "5")
        SIMULATION_TOPIC,
        /**
         * 考前冲刺 类型(自定义)
         */
        @SerializedName(value = "6")
        SPRINT_TEST,
        /**
         * 直播
         */
        @SerializedName(value = "7")
        LIVE
    }

    /**
     * Copies just id, type and typeId; every other field keeps its default, so progress is 0.
     */
    public StudySchemeItem copySimple() {
        StudySchemeItem dest = new StudySchemeItem();
        dest.id = id;
        dest.type = type;
        dest.typeId = typeId;
        return dest;
    }

}
