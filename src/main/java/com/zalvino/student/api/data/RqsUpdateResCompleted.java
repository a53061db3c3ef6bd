/*
 * Request body naming a lesson by lesson_id and listing resource id strings under resids.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RqsUpdateResCompleted {
    @SerializedName("lesson_id")
    public String lessonId;

    @SerializedName("resids")
    public List<String> resIds;
}
