package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 文 件 名: PaidCourseOrderStatus
 * 功    能: 增值模块的订单状态
 */

public enum PaidCourseOrderStatus {
    /**
     * There is no code 5, so "5" parses to null. Statuses 6 to 9 share their meaning with
     * OrderStatus.
     */
    @SerializedName("1")
    WAIT_PAY("待支付"), // 待支付
    @SerializedName("2")
    PAYED("已支付"), // 已支付
    @SerializedName("3")
    CANCELED("已退订"), // 已退订
    @SerializedName("4")
    TIMEOUT("已超时"), // 已超时
    @SerializedName("6")
    REFUND_WAITING("待退款"), // 待退款
    @SerializedName("7")
    REFUND_CANCELED("退款取消"),  // 退款取消
    @SerializedName("8")
    REFUND_OK("退款成功"), // 退款成功
    @SerializedName("9")
    REFUND_FAILED("退款失败");  // 退款失败

    public String text;

    PaidCourseOrderStatus(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
