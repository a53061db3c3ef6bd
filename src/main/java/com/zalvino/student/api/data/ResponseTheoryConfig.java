/*
 * Theory settings in which Gson maps each JSON value 1 or 2 onto YES or NO of that field's own
 * enum through SerializedName. Any other value matches no constant and leaves the field null.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class ResponseTheoryConfig {
    // 科目1本地采集抓拍（1 是，2 否）
    @SerializedName("istheorycapture")
    public IsTheoryCapture isTheoryCapture;

    // 科目1考试成绩是否上传（1 是，2 否）
    @SerializedName("uploadstuscore")
    public UploadStuScore isUploadStuScore;

    // 是否开启计时功能 (1 是，2 否)
    @SerializedName("timingswitch")
    public TimingSwitch timingSwitch;

    /**
     * The three enums have the same shape but are separate types, one per switch.
     */
    public enum TimingSwitch {
        @SerializedName("1")
        YES,@SerializedName("2")
        NO
    }

    public enum UploadStuScore {
        @SerializedName("1")
        YES, @SerializedName("2")
        NO
    }

    public enum IsTheoryCapture {
        @SerializedName("1")
        YES, @SerializedName("2")
        NO
    }
}
