/*
 * Carries one video from JSON: id, cover and video URLs with a spare URL, title, content, type
 * codes, update time, watch count and a viewed flag read through viewed().
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 视频数据模型
 * <h2>StudyVideoData</h2>
 */
public class StudyVideoData implements Serializable {

    public int id;
    /**
     * 封面图片URL地址
     */
    @SerializedName(value = "imageurl")
    public String imageUrl;
    /**
     * 视频地址
     */
    @SerializedName(value = "videourl")
    public String videoUrl;
    /**
     * 视频标题
     */
    public String title;
    /**
     * 视频介绍
     */
    public String content;
    /**
     * 视频类型
     */
    public short[] type;
    /**
     * 更新时间
     */
    @SerializedName(value = "updatetime")
    public long updateTime;
    /**
     * 是否看过
     */
    @SerializedName(value = "viewed")
    private int viewed;
    /**
     * 备用视频地址
     */
    @SerializedName(value = "sparevideourl")
    public String spareVideoUrl;
    /**
     * 观看人数
     */
    @SerializedName(value = "watchcount")
    public int watchCount;

    /**
     * True only when viewed is exactly 1; 0, 2 or a missing key give false.
     */
    public boolean viewed() {
        return viewed == 1;
    }

}
