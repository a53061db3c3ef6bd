/*
 * Activation data reply with the activation mode, the product price and a product description.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;
import com.xw.dsp.entity.Student;

public class ResponseStudentActiveData {
    /**
     * Package-private, unlike the other two fields, so code outside this package can't read it
     * directly.
     */
    @SerializedName("activemode")
    Student.StudentActivateMode studentActivateMode;
    @SerializedName("productprice")
    public double productPrice;
    @SerializedName("productinstruction")
    public String productionIntro;

}
