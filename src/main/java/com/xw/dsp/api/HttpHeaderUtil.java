/*
 * Keeps one process-wide HttpHeaderData and mirrors every change into the ApiRequestInterceptor
 * singleton. Each setter stores the object and then hands it to the interceptor, so later requests
 * carry the new values.
 */
package com.xw.dsp.api;

import com.xw.ext.http.retrofit.api.ApiRequestInterceptor;

public class HttpHeaderUtil {

    /**
     * Null until the first setHeaderData call.
     */
    private static HttpHeaderData rqsHeaderData;

    /**
     * 默认值
     *
     * @return HttpHeaderData
     */
    public static HttpHeaderData defaultData() {
        return new HttpHeaderData();
    }

    public static HttpHeaderData getHeaderData() {
        // While nothing is stored, this returns a new default on every call. Edits to that copy
        // are lost unless it is passed back to setHeaderData, as setSign does.
        return rqsHeaderData == null ? defaultData() : rqsHeaderData;
    }

    public static void setHeaderData(HttpHeaderData httpHeaderData) {
        rqsHeaderData = httpHeaderData;
        ApiRequestInterceptor.getInstance().setRqsValue(rqsHeaderData);
    }

    public static void setHeaderData(String tokenId, String version) {
        setHeaderData(new HttpHeaderData(tokenId, version));
    }

    /**
     * Changes only the two sign fields on the stored object, so tokenid and version are kept. If
     * nothing is stored, it starts from a fresh default. The object is then stored and forwarded
     * again.
     */
    public static void setSign(int sign_t, String sign) {
        HttpHeaderData httpHeaderData = getHeaderData();
        httpHeaderData.sign_t = sign_t;
        httpHeaderData.sign = sign;
        setHeaderData(httpHeaderData);
    }

    public static void resetDefaultData() {
        setHeaderData(defaultData());
    }
}
