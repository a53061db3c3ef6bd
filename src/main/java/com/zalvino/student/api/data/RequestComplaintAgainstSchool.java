package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 投诉驾校请求体参数
 */
public class RequestComplaintAgainstSchool {
    /**
     * 投诉的驾校 ID
     */
    @SerializedName("orgid")
    public String orgId;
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
