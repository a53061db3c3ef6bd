/*
 * Prepay fields the server returns for a WeChat app payment, read by Gson. package is a Java
 * keyword, so the JSON key package lands in the field _package.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 描述: 微信 APP 支付所需的预支付数据
 */
public class ResponseWXPayData {
    @SerializedName("partnerid")
    public String partnerid;
    @SerializedName("prepayid")
    public String prepayid;
    @SerializedName("package")
    public String _package;
    @SerializedName("noncestr")
    public String noncestr;
    @SerializedName("timestamp")
    public String timestamp;
    @SerializedName("sign")
    public String sign;
}
