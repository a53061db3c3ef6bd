/*
 * Exam result report: a Subject under part, the exam date as a long, and an int score.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.entity.Subject;

public class RequestReportExamResult {
    @SerializedName("part")
    public Subject subject;
    /**
     * 毫秒时间戳
     */
    @SerializedName("examdate")
    public long examDate;
    @SerializedName("score")
    public int score;
}
