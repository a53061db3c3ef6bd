/*
 * Payment method enum; Gson reads constants from "1" to "4", and each constant's code field holds
 * that same number.
 */
package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 文 件 名: PayChannel
 * 功    能: 支付方式
 */

public enum PayChannel {
    @SerializedName("1")
    WALLET(1),
    @SerializedName("2")
    ALI_PAY(2),
    @SerializedName("3")
    WX_PAY(3),
    @SerializedName("4")
    UNION_PAY(4);

    public final int code;

    PayChannel(int code) {
        this.code = code;
    }
}
