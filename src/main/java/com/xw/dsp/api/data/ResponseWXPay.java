/*
 * Payment reply with a code, a message and a nested data block of order, signing and code URL
 * fields, all kept as strings.
 */
package com.xw.dsp.api.data;

public class ResponseWXPay {

    public int code;
    public String msg;
    public ResponseData data;

    /**
     * A non-static inner class, so each instance belongs to an enclosing ResponseWXPay.
     */
    public class ResponseData {

        public String orderId;
        public String partnerId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String sign;
        public String appId;
        public String codeUrl;
    }
}
