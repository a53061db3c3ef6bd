/*
 * Extends the mock exam record with a difficulty level read from the JSON key difficulty.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.ui.study.subject14.config.SprintTestLevel;

/**
 * Description: 冲刺模考记录
 */
public class SprintTestRecord extends MockExamRecord {
    @SerializedName("difficulty")
    public SprintTestLevel level;
}
