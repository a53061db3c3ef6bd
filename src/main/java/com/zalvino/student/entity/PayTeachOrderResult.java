/*
 * Holds the payment parameters returned for an order; camel-case and lower-case twins such as
 * appId and appid bind separate JSON keys, and pkg reads "package", a Java keyword.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

public class PayTeachOrderResult {
    public String appId;
    public String appid;
    public String nonceStr;
    public String noncestr;
    public String partnerid;
    public String timeStamp;
    @SerializedName("package")
    public String pkg;
    public String sign;
    public String signType;
    public String timestamp;
    public String prepayid;
    public String paySign;
    public String qrcodeurl;

}
