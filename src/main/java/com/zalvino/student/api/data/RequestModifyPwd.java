package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 修改密码
 */
public class RequestModifyPwd {
    /**
     * 请求修改密码的手机号码
     */
    @SerializedName("username")
    public String mobile;
    /**
     * 新密码
     */
    @SerializedName("newpassword")
    public String newPassword;
    /**
     * 老密码
     */
    @SerializedName("oldpassword")
    public String oldPassword;
    /**
     * 验证码（已废弃）
     */
    @SerializedName("verifycode")
    @Deprecated
    public String verifyCode;
}
