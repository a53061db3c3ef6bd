/*
 * Password change request carrying the old and new password and the user's mobile number.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestModifyPwd {
    @SerializedName("oldpassword")
    public String oldPassword;
    @SerializedName("newpassword")
    public String newPassword;
    /**
     * The Java name is mobile, but the JSON key is username.
     */
    @SerializedName("username")
    public String mobile;
    @SerializedName("verifycode")
    @Deprecated
    public String verifyCode;
}
