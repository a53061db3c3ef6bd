/*
 * Holds one exam entry as read by Gson. The JSON keys examtype, examround, examtime, examplace and
 * ismakeup map onto the camel-case fields. Both nested enums are read from the numeric strings "1"
 * to "3" rather than from their constant names.
 */
package com.zalvino.student.ui.mine.exam.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.entity.Subject;
import com.zalvino.ui.student.details.entity.LicenseType;

public class ExamRecord {
    public Type type;
    public Subject part;
    @SerializedName("examtype")
    public LicenseType examType;
    @SerializedName("examround")
    public String examRound;

    @SerializedName("examtime")
    public long examTime;

    @SerializedName("examplace")
    public String examPlace;

    public Status status;

    @SerializedName("ismakeup")
    public int isMakeup;

    public enum Type {
        @SerializedName("1")
        APPM,
        @SerializedName("2")
        EXAM
    }

    public enum Status {
        @SerializedName("1")
        PASS,
        @SerializedName("2")
        FAILED,
        @SerializedName("3")
        CANCEL
    }
}
