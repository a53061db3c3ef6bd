package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 文 件 名: CurrentTrainStatus
 */

public enum CurrentTrainStatus {
    /**
     * The JSON value "0" maps to OTHERS; unknown values still parse to null.
     */
    @SerializedName("0")
    OTHERS, // 其他
    @SerializedName("1")
    TRAINING, // 培训中
    @SerializedName("2")
    TRAIN_FINISHED, // 本阶段完成
    @SerializedName("3")
    WAIT_TRAIN, // 待培训
}
