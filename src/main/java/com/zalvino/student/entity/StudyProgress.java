package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 单个环节所有子环节的完成情况
 * <h2>StudyProgress</h2>
 */
public class StudyProgress {
    /**
     * id
     */
    @SerializedName(value = "entryid")
    public String entryId;
    /**
     * 完成数量
     */
    public int count;
}
