/*
 * Lists the resource and business IDs that belong to one lesson; Gson maps the JSON keys
 * lesson_id, resourceids and bnsids onto the camel-case fields.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonResourceIds {
    /**
     * 课程ID
     */

    @SerializedName("lesson_id")
    public String lessonId;

    /**
     * 资源ID列表
     */
    @SerializedName("resourceids")
    public List<String> resourceIds;

    /**
     * 业务ID列表
     */
    @SerializedName("bnsids")
    public List<Integer> businessIds;
}
