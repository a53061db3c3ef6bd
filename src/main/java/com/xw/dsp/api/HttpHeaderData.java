/*
 * Mutable set of request-header values that HttpHeaderUtil shares with the request interceptor.
 */
package com.xw.dsp.api;

public class HttpHeaderData {

    /**
     * Each String field starts as an empty string, so none is null unless a caller, or the
     * two-argument constructor, passes null.
     */
    public int from = 202;
    public String appid = "";
    public String tokenid = "";
    public String version = "";
    public int sign_t = 0;
    public String sign = "";
    public String tag = "";

    public HttpHeaderData() {
    }

    public HttpHeaderData(String tokenid, String version) {
        this.tokenid = tokenid;
        this.version = version;
    }
}
