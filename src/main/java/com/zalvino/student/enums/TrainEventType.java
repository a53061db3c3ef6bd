/*
 * Classifies broadcast events into three kinds read by Gson from "1" to "3"; code repeats that
 * number and value holds a label, both private.
 */
package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 文 件 名: TrainEventType
 */

public enum TrainEventType {
    @SerializedName("1")
    TRAIN_EVENT(1, "标准考点"),
    @SerializedName("2")
    TRAIN_EXTRA_EVENT(2, "扩展考点"),
    @SerializedName("3")
    TRAIN_FAULT(3, "非常规事件"),
    ;

    // 对应type值
    private final int code;
    // 类型的名称
    private final String value;

    TrainEventType(int id, String value) {
        this.code = id;
        this.value = value;
    }
}
