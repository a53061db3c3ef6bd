/*
 * Payment body that sends channeltype and paychannel as plain JSON numbers, for example 1 and 3,
 * alongside order_id.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestPayTeachOrder {
    @SerializedName("order_id")
    public String orderId;
    /**
     * 渠道类型：1：APP ，2 ： 微信公众号 ，3 ：扫码
     */
    @SerializedName("channeltype")
    public int channelType;
    /**
     * 支付方式：1：余额支付， 2：支付宝支付，3：微信支付，4：银联支付
     */
    @SerializedName("paychannel")
    public int payChannel;
}
