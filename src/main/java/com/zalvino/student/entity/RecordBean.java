/*
 * Records one answered question with its topic id, result code and resource id, built by Gson or
 * directly through the constructors.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

public class RecordBean {

    /**
     * The two values the result field takes: right is 1, wrong is 2.
     */
    public final static int RESULT_RIGHT = 1;
    public final static int RESULT_WRONG = 2;
    /**
     * 题目ID
     */
    @SerializedName("topicid")
    public int topicId;
    /**
     * 做题结果：1-正确  2-错误
     */
    @SerializedName("result")
    public int result;
    /**
     * 题目资源ID
     */
    @SerializedName("resid")
    public String resId;

    public RecordBean(int topicId, int result, String resId) {
        this.topicId = topicId;
        this.result = result;
        this.resId = resId;
    }

    public RecordBean() {
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }


    /**
     * Equality depends only on resId: two records with the same resId but different topicId or
     * result are equal, and two with null resId are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecordBean that = (RecordBean) o;
        return resId != null ? resId.equals(that.resId) : that.resId == null;
    }
}
