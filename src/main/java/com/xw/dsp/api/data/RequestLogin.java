/*
 * Login request with username, password and a verification code, each sent under the key named in
 * its annotation.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestLogin {
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;

    @SerializedName("verifycode")
    public String verifyCode;
}
