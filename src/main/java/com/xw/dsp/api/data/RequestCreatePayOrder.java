/*
 * Asks for a pay order for one product and one student with a remark, sent under the lowercase
 * keys in the annotations.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestCreatePayOrder {

    @SerializedName("productid")
    public long productId;

    @SerializedName("remark")
    public String remark;

    @SerializedName("studentid")
    public long studentId;
}
