package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 获取班车订单状态请求参数。
 */
public class RequestTeachOrderStatus {
    /**
     * 订单id
     */
    @SerializedName("order_id")
    public String orderId;
}
