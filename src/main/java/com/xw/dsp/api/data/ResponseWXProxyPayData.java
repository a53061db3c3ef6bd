/*
 * Reply holding a QR code URL, read from the key qrcodeurl.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class ResponseWXProxyPayData {
    @SerializedName("qrcodeurl")
    public String qrCodeUrl;
}
