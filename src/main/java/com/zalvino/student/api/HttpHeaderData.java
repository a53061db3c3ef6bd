/*
 * Mutable header values that HttpHeaderUtil hands to the interceptor and caches as JSON; Gson uses
 * the field names as keys.
 */
package com.zalvino.student.api;

public class HttpHeaderData {
    public int from  = 202;
    public String appid = "";
    public String tokenid  = "";
    public String version = "";
    public int sign_t  = 0;
    public String sign = "";
    public String tag = "";

    public HttpHeaderData() {
    }

    public HttpHeaderData(String tokenid, String version) {
        this.tokenid = tokenid;
        this.version = version;
    }
}
