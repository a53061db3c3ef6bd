/*
 * Carries the server's reply to a payment submission: the parameters a WeChat payment request is
 * built from.
 */
package com.xw.dsp.api.data;

/**
 * 提交支付的应答：调起微信支付的参数
 */
public class ResponsePaySubmit {

    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public long timeStamp;
    public String sign;
}
