/*
 * Channel enum whose serialized names "1" to "3" match each constant's code field, so code gives
 * the numeric form.
 */
package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 文 件 名: ChannelType
 */

public enum ChannelType {
    @SerializedName("1")
    APP(1),
    @SerializedName("2")
    WX_OFFICIAL_ACCOUNTS(2),
    @SerializedName("3")
    QR_CODE(3);
    public final int code;

    ChannelType(int code) {
        this.code = code;
    }
}
