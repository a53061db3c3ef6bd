/*
 * Password reset request with the user name, new password and verification code, sent under
 * lowercase keys.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestResetPassword {
    @SerializedName("username")
    public String userName;
    @SerializedName("newpassword")
    public String newPassword;
    @SerializedName("verifycode")
    public String verifyCode;
}
