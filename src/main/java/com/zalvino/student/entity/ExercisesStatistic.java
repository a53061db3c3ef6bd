/*
 * Answer counts read from JSON: the total plus the right and error counts from the rightcount and
 * errorcount keys.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 答题统计
 */
public class ExercisesStatistic {

    public int total;
    @SerializedName("rightcount")
    public int rightCount;
    @SerializedName("errorcount")
    public int errorCount;

}
