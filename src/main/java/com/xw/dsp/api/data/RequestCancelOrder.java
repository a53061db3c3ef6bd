/*
 * Holds the id of the order to cancel, given once through the constructor.
 */
package com.xw.dsp.api.data;

public class RequestCancelOrder {

    public RequestCancelOrder(String orderId) {
        this.id = orderId;
    }

    public String id;
}
