/*
 * Payment order response whose status field Gson maps onto the OrderStatus enum.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.enums.OrderStatus;

public class ResponsePayOrderStatus {

    @SerializedName("status")
    public OrderStatus status;

}
