/*
 * Maps numeric order status from JSON to constants with Chinese display text; no constant uses 5,
 * so a 5 reads as null under Gson.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 订单状态 1、待支付 2、已支付 3、已退订 4、已超时
 * 6、待退款 7、退款取消 8、退款成功 9、退款失败
 */
public enum TeachOrderStatus {

    @SerializedName(value = "1")
    WaitForPay("待支付"),
    @SerializedName(value = "2")
    Payed("已支付"),
    @SerializedName(value = "3")
    Cancel("已退订"),
    @SerializedName(value = "4")
    PayTimeOut("已超时"),
    @SerializedName(value = "6")
    WaitForRefund("待退款"),
    @SerializedName(value = "7")
    RefundCancel("退款取消"),
    @SerializedName(value = "8")
    RefundSuccess("退款成功"),
    @SerializedName(value = "9")
    RefundFailed("退款失败"),;

    /**
     * Public and not final, so any caller can change the label for every user of the constant.
     */
    public String text;

    TeachOrderStatus(String text) {
        this.text = text;
    }


}
