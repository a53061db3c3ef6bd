/*
 * Holds the three values the Baidu speech SDK is set up with. They are set once by the constructor
 * and only read afterwards, as BaiduTTS.init does when it passes them to the synthesizer.
 */
package com.xw.ext;

/**
 * The three keys a Baidu speech app is registered with.
 */
public class ApiInfo {

    private final String appId;
    private final String apiKey;
    private final String secretKey;

    public ApiInfo(String appId, String apiKey, String secretKey) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
