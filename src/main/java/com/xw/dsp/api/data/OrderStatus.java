/*
 * Lists order states that Gson reads and writes as the strings "1" to "5"; Gson reads any other
 * value as null.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 支付结果
 */
public enum OrderStatus {
    @SerializedName("1")
    WAIT_PAY,
    @SerializedName("2")
    CANCELED,
    @SerializedName("3")
    TIMEOUT,
    @SerializedName("4")
    PAYED,
    @SerializedName("5")
    SCRAP

}
