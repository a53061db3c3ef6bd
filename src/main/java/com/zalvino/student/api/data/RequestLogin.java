/*
 * Login body with four string fields under username, password, verifycode and version.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestLogin {
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("verifycode")
    public String verifyCode;
    @SerializedName("version")
    public String version;
}
