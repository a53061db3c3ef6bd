/*
 * Request body sending one order id under the key order_id.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestTeachOrderDetail {
    /**
     * 订单id
     */
    @SerializedName("order_id")
    public String orderId;
}
