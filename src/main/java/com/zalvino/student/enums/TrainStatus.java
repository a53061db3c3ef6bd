/*
 * Training session states that Gson reads from, and writes as, the JSON strings "0", "1" and "2".
 */
package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

public enum TrainStatus {
    @SerializedName("0")
    /* 等待开始训练 */
    WAIT_TRAIN,
    @SerializedName("1")
    /* 正在训练 */
    TRAINING,
    @SerializedName("2")
    /* 训练已结束 */
    TRAIN_FINISHED
}
