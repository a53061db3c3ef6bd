/*
 * Lesson resource query: lesson_id plus a type enum that Gson writes as its code string.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 获取课程资源
 */
public class RequestLessonResource {
    /**
     * 课程 ID
     */
    @SerializedName("lesson_id")
    public String lessonId;
    /**
     * 资源类型：0：全部 1：标准资源列表，2：额外资源列表
     */
    public ResourceType type = ResourceType.All;

    /**
     * The default All is written as the string "0", and Extra as "2".
     */
    public enum ResourceType {
        @SerializedName("0")
        All,
        @SerializedName("1")
        Standard,
        @SerializedName("2")
        Extra
    }
}
