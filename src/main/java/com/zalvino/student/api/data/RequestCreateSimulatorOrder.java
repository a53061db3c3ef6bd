/*
 * Simulator order body; productId goes under productid, and the no-argument constructor leaves it
 * null.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestCreateSimulatorOrder {
    @SerializedName("productid")
    public String productId;

    public RequestCreateSimulatorOrder(String productId) {
        this.productId = productId;
    }

    public RequestCreateSimulatorOrder() {
    }
}
