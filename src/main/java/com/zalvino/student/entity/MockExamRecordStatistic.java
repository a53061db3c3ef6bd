/*
 * Aggregates mock exam results: attempt count, passes, and the avltime and avlscore JSON values
 * bound to camel-case fields.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

public class MockExamRecordStatistic {
    public int count;
    /**
     * 通过次数
     */
    public int pass;
    /**
     * 总时长,单位:秒
     */
    @SerializedName("avltime")
    public int avlTime;

    @SerializedName("avlscore")
    public float avlScore;
}
