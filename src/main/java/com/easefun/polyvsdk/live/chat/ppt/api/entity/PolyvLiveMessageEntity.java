/*
 * Parses the channel-settings response into an immutable status plus a Result holding the
 * channel's fields as strings. jsonToObject returns only when status is "success". A "failure"
 * status becomes an exception carrying the server's result text when present, and any other status
 * becomes an exception naming it. PolyvLiveMessage turns those exceptions into error callbacks.
 */
package com.easefun.polyvsdk.live.chat.ppt.api.entity;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 直播间信息的实体类，获取直播类型的API返回的实体类
 */
public class PolyvLiveMessageEntity {
    private static final String STATUS_SUCCESS = "success";
    private static final String STATUS_FAIL = "failure";

    public final String status;
    public final Result result;

    public static PolyvLiveMessageEntity jsonToObject(String json) throws Exception{
        JSONObject jObject = new JSONObject(json);

        // A missing status reads as "", which falls through to the final throw as "status is ".
        String status = jObject.optString("status");

        if ((!TextUtils.isEmpty(status)) && STATUS_SUCCESS.equals(status)) {
            // If "result" is absent or not an object, this is null and the next line throws
            // NullPointerException, which reaches callers as an ordinary exception.
            JSONObject resultObject = jObject.optJSONObject("result");

            // optString gives "" for missing keys rather than null, so Result fields are never
            // null.
            String channelId = resultObject.optString("channelId");
            String name = resultObject.optString("name");
            String splashEnabled = resultObject.optString("splashEnabled");
            String splashImg = resultObject.optString("splashImg");
            String coverImg = resultObject.optString("coverImg");
            String authType = resultObject.optString("authType");
            String authCode = resultObject.optString("authCode");
            String customKey = resultObject.optString("customKey");
            String customUri = resultObject.optString("customUri");
            String liveType = resultObject.optString("liveType");
            String price = resultObject.optString("price");

            Result result = new Result(channelId,name,splashEnabled,splashImg,coverImg,authType,
                    authCode,customKey,customUri,liveType,price);

            return new PolyvLiveMessageEntity(status,result);
        } else if (STATUS_FAIL.equals(status)) {
            String result = jObject.optString("result");
            if (!TextUtils.isEmpty(result)) throw new Exception(result);
        }

        // Reached for any status other than success, for example "status is error".
        throw new Exception("status is " +status);
    }

    public PolyvLiveMessageEntity(String status, Result result) {
        this.status = status;
        this.result = result;
    }

    /**
     * Holds the channel settings as raw strings; no value, including splashEnabled or price, is
     * converted to another type.
     */
    public static class Result{
        public static final String LIVETYPE_DOUBLE = "double";
        public static final String LIVETYPE_ALONE = "alone";
        /**
         * PolyvLiveMessage compares liveType with this same literal to compute the flag it passes
         * to success.
         */
        public static final String LIVETYPE_PPT = "ppt";

        public final String channelId;
        public final String name;
        public final String splashEnabled;
        public final String splashImg;
        public final String coverImg;
        public final String authType;
        public final String authCode;
        public final String customKey;
        public final String customUri;
        public final String liveType;
        public final String price;

        public Result(String channelId, String name, String splashEnabled, String splashImg,
                      String coverImg, String authType, String authCode, String customKey,
                      String customUri, String liveType, String price) {
            this.channelId = channelId;
            this.name = name;
            this.splashEnabled = splashEnabled;
            this.splashImg = splashImg;
            this.coverImg = coverImg;
            this.authType = authType;
            this.authCode = authCode;
            this.customKey = customKey;
            this.customUri = customUri;
            this.liveType = liveType;
            this.price = price;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "channelId='" + channelId + '\'' +
                    ", name='" + name + '\'' +
                    ", splashEnabled='" + splashEnabled + '\'' +
                    ", splashImg='" + splashImg + '\'' +
                    ", coverImg='" + coverImg + '\'' +
                    ", authType='" + authType + '\'' +
                    ", authCode='" + authCode + '\'' +
                    ", customKey='" + customKey + '\'' +
                    ", customUri='" + customUri + '\'' +
                    ", liveType='" + liveType + '\'' +
                    ", price='" + price + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PolyvLiveMessageEntity{" +
                "status='" + status + '\'' +
                ", result=" + result +
                '}';
    }
}
