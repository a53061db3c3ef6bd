/*
 * Gson fills both hour figures from outlinetime and totaltime; the getters expose them read-only,
 * with no setters.
 */
package com.zalvino.ui.student.details.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 某一阶段（科目）的学时：大纲要求学时与已完成学时
 */
public class PhaseInfo {
    @SerializedName("outlinetime")
    private float outlineTime;
    @SerializedName("totaltime")
    private float totalTime;

    public float getOutlineTime() {
        return outlineTime;
    }

    public float getTotalTime() {
        return totalTime;
    }
}
