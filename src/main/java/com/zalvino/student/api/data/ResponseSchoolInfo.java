/*
 * School info response; useotherurl arrives as a short, and isUseOtherUrl() reads only the value 1
 * as true.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class ResponseSchoolInfo {

    @SerializedName("slogan")
    public String schoolSlogan;

    @SerializedName("useotherurl")
    public short isUseOtherUrl;

    @SerializedName("otherurl")
    public String otherUrl;

    public boolean isUseOtherUrl() {
        return isUseOtherUrl == 1;
    }
}
