/*
 * Serializable mock exam settings read by Gson; duration has no SerializedName, so it is matched
 * by its field name, duration.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseMockExamTopicResultantConfig implements Serializable {
    //单选配置数量
    @SerializedName("singlechoice")
    public int singleChoiceCount;
    //多选配置数量
    @SerializedName("multiplechoice")
    public int multipleChoiceCount;
    //判断配置数量
    @SerializedName("trueorfalse")
    public int judgeCount;
    //考试时长
    public int duration;
    //及格分数
    @SerializedName("passingmark")
    public int passingMark;
}
