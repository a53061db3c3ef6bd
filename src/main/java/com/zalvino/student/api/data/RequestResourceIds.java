/*
 * Request body sending a list of lesson id strings under lesson_ids.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestResourceIds {
    /**
     * 课程 ID 列表
     */
    @SerializedName("lesson_ids")
    public List<String> lessonIds;
}
