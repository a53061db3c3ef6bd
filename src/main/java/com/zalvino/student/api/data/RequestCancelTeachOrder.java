/*
 * Request body sending one order id under the key order_id.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 取消班车订单请求体参数
 */
public class RequestCancelTeachOrder {
    @SerializedName("order_id")
    public String orderId;
}
