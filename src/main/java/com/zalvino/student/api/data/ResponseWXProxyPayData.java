package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 描述: 微信网关支付返回的数据
 */

public class ResponseWXProxyPayData {
    // 微信的二维码链接，该链接可以转为二维码通过微信“扫一扫”进行支付
    @SerializedName("qrcodeurl")
    public String qrCodeUrl;
}
