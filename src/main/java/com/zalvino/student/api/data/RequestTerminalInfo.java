/*
 * Terminal info body; terminaltype starts at 2, while mobiletype and systemver stay null until
 * set.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestTerminalInfo {
    /**
     * 终端类型：1：小程序 ，2 ： APP。实际为2
     */
    @SerializedName("terminaltype")
    public short terminalType = 2;
    /**
     * 终端手机型号
     */
    @SerializedName("mobiletype")
    public String mobileType;
    /**
     * 终端手机系统版本号
     */
    @SerializedName("systemver")
    public String systemVer;
}
