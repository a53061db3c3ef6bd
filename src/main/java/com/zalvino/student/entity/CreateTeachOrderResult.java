/*
 * Gson target that carries only an order id, read from the order_id key.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

public class CreateTeachOrderResult {

    @SerializedName("order_id")
    public String orderId;

}
