/*
 * Serializable answer option for a picture-and-text question, holding its text, explanation, pick
 * count, sort index and a numeric correctness flag.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 图文选项
 */
public class ImageTextTopicAnswer implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("tag")
    public String tag;//选项内容
    @SerializedName("summary")
    public String summary;//解析内容
    @SerializedName("count")
    public int count;//本选被点击的总次数
    @SerializedName("right")
    public int right;//是否是正确的,0-错误,1-正确
    @SerializedName("index")
    public int index;//排序的索引值

    /**
     * Only exactly 1 counts as correct; 0 and any other number are treated as wrong.
     */
    public boolean answerRight() {
        return right == 1;
    }
}
