/*
 * Request fields for submitting an evaluation, written by Gson under lowercase keys. content,
 * level, status and id carry no annotation, so their JSON keys are the field names themselves.
 */
package com.xw.dsp.ui.evaluate.entity;

import com.google.gson.annotations.SerializedName;

public class RequestEvaluate {
    @SerializedName("studentid")
    public int studentId;

    @SerializedName("schoolid")
    public int schoolId;

    @SerializedName("coachid")
    public int coachId;

    @SerializedName("userphone")
    public String mobile;

    @SerializedName("daytime")
    public String dayTime;

    @SerializedName("classlesson")
    public int classLesson;

    @SerializedName("evtype")
    public String evaluateType;// 评价标签
    public String content;

    /**
     * 评价星级
     */
    public int level;

    public int status;

    public int id;
}
