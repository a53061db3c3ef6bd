/*
 * Payment body; Gson sends orderId under the key id and writes each enum as its annotated code
 * string.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 支付请求体参数
 */
public class RequestOrderPay {
    /**
     * 渠道类型：1：APP ，2 ： 微信公众号 ，3 ：扫码
     */
    @SerializedName("channeltype")
    public ChannelType channelType;
    /**
     * 获取到的订单id
     */
    @SerializedName("id")
    public String orderId;
    /**
     * 支付方式：1：余额支付， 2：支付宝支付，3：微信支付，4：银联支付
     */
    @SerializedName("paychannel")
    public PayChannel payChannel;

    /**
     * For example, APP is written as "1" and QR_CODE as "3"; a null channelType is left out by a
     * default Gson.
     */
    public enum ChannelType {
        @SerializedName("1")
        APP,
        @SerializedName("2")
        WX_OFFICIAL_ACCOUNTS,
        @SerializedName("3")
        QR_CODE
    }

    /**
     * The constants from WALLET to UNION_PAY map to the strings "1" to "4" in declaration order.
     */
    public enum PayChannel {
        @SerializedName("1")
        WALLET,
        @SerializedName("2")
        ALI_PAY,
        @SerializedName("3")
        WX_PAY,
        @SerializedName("4")
        UNION_PAY
    }
}
