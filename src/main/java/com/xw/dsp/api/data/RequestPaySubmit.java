/*
 * Submits a payment with a merchant id, a serial id and an int pay type under lowercase JSON keys.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestPaySubmit {

    @SerializedName("merchantid")
    public String merchantId;
    @SerializedName("serialid")
    public String serialId;

    @SerializedName("paytype")
    public int payType;
}
