/*
 * Reply with an order status, read from its numeric string into OrderStatus.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class ResponsePayOrderStatus {
    @SerializedName("status")
    public OrderStatus status;
}
