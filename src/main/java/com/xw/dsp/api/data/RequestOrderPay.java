/*
 * Asks to pay an order through a chosen channel and channel type, both enums that Gson writes as
 * numeric strings.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestOrderPay {
    @SerializedName("id")
    public String orderId;

    @SerializedName("paychannel")
    public PayChannel payChannel;

    @SerializedName("channeltype")
    public ChannelType channelType;


    /**
     * Written as "1" to "3"; for example, QR_CODE goes out as "3".
     */
    public static enum ChannelType {

        @SerializedName("1")
        APP,
        @SerializedName("2")
        WX_OFFICIAL_ACCOUNTS,
        @SerializedName("3")
        QR_CODE
    }

    /**
     * Written as "1" to "4"; for example, WX_PAY goes out as "3". The annotation fixes this value,
     * not the position of the constant.
     */
    public static enum PayChannel {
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
