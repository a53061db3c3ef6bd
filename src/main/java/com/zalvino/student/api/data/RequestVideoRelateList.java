/*
 * Request body with an int subject, a short array type, and vehicleModel sent as vehiclemodel.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestVideoRelateList {

    public int subject;

    public short[] type;

    @SerializedName("vehiclemodel")
    public String vehicleModel;

}
