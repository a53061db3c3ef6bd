/*
 * Reply to pay order creation, giving the order id and its pay number.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class ResponseCreatePayOrder {

    @SerializedName("id")
    public String id;

    @SerializedName("payno")
    public String payNo;
}
