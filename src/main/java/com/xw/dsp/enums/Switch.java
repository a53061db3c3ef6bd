/*
 * Gson maps the switch string "1" to Open and "2" to Close.
 */
package com.xw.dsp.enums;

import com.google.gson.annotations.SerializedName;

public enum Switch {
    /** 开关打开 */
    @SerializedName("1") Open,
    /** 开关关闭 */
    @SerializedName("2") Close;
}
