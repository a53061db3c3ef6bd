/*
 * Order creation request whose payApi, productType and nested payType start with default values,
 * so callers fill in only the amount and the ids.
 */
package com.xw.dsp.api.data;

public class RequestCreateOrder {


    /**
     * Created with the request, so apiData is not null unless reassigned.
     */
    public ApiData apiData = new ApiData();

    public String payApi = "wechat";
    public double amount;
    public String productType = "jihuo";
    public long stuId;
    public long coaId;
    public long productId;

    public long schId;

    public static class ApiData {
        public String payType = "APP";
    }

}
