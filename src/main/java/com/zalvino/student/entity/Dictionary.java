/*
 * Gson model of one dictionary entry, with id, numeric type and value read from the dicid, dictype
 * and dicvalue keys.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

public class Dictionary {

    @SerializedName("dicid")
    public String dicId;
    @SerializedName("dictype")
    public int dicType;
    @SerializedName("dicvalue")
    public String dicValue;

}
