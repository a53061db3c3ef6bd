/*
 * Study scheme query body: part, region and a String traintype.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestStudyScheme {
    public short part;
    public int region;
    @SerializedName("traintype")
    public String trainType;
}
