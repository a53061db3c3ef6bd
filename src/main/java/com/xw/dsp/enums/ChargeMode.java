/*
 * Gson reads "1" and "2" as the two payment orders and reads both "0" and "9" as Others; text
 * holds each display label.
 */
package com.xw.dsp.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 收费类型
 */
public enum ChargeMode {
    @SerializedName("1") StudyFirst("先学后付"),
    @SerializedName("2") PayFirst("先付后学"),
    @SerializedName(value = "0", alternate = "9") Others("其他");

    public String text;

    private ChargeMode(String text) {
        this.text = text;
    }
}
