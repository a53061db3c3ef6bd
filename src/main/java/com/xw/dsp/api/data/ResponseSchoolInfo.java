/*
 * School details reply with a name, a slogan, another URL and a short flag saying whether that URL
 * is used.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class ResponseSchoolInfo {
    @SerializedName("slogan")
    public String schoolSlogan;
    @SerializedName("useotherurl")
    public short isUseOtherUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("otherurl")
    public String otherUrl;

    /**
     * Turns the short flag into a boolean, so 1 gives true and 0 or any other value gives false.
     */
    public boolean isUseOtherUrl() {
        return isUseOtherUrl == 1;
    }
}
