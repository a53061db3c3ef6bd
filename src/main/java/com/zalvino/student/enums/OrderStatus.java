package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 文 件 名: OrderStatus
 * 功    能: 实操、课堂培训订单状态
 */

public enum OrderStatus {
    /**
     * Codes 1 to 9 run without gaps. They differ from PaidCourseOrderStatus, where 3 means
     * unsubscribed and 5 is not used.
     */
    @SerializedName("1")
    WAIT_PAY("待支付"), // 待支付
    @SerializedName("2")
    CANCELED("已取消"), // 已取消
    @SerializedName("3")
    TIMEOUT("超时取消"),  // 超时取消
    @SerializedName("4")
    PAYED("已支付"), // 已支付
    @SerializedName("5")
    PAY_FAILED("支付失败"), // 支付失败
    @SerializedName("6")
    REFUND_WAITING("待退款"), // 待退款
    @SerializedName("7")
    REFUND_CANCELED("退款取消"),  // 退款取消
    @SerializedName("8")
    REFUND_OK("退款成功"), // 退款成功
    @SerializedName("9")
    REFUND_FAILED("退款失败");  // 退款失败

    public String text;

    OrderStatus(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
