package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 投诉教练请求体参数
 */
public class RequestComplaintAgainstCoach {
    /**
     * 投诉的教练 ID
     */
    @SerializedName("coachid")
    public String coachId;
    /**
     * 投诉分类标签 ID。可查看投诉分类标签配置
     */
    public int[] tags;
    /**
     * 提交描述
     */
    public String content;
    /**
     * 是否匿名投诉：{@code true} 1：是；{@code false} 2：否
     */
    @SerializedName("isanonymous")
    private int isAnonymous;

    /**
     * The server expects 1 or 2 rather than a boolean, so the field is private and set only here.
     */
    public void setIsAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous ? 1 : 2;
    }
}
