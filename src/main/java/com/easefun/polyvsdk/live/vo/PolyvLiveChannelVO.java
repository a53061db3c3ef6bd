/*
 * Immutable holder for one live channel's settings, usually built from a JSON object by
 * fromJSONObject, which gives each missing key a default instead of failing. Getters return the
 * stored values, with two exceptions: getAdvertType maps the raw type string to the AdvertType
 * enum, and isHaveAdvertFirst combines that type with a check of the matching advertisement
 * address through PolyvLiveSDKUtil.
 */
package com.easefun.polyvsdk.live.vo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.easefun.polyvsdk.live.PolyvLiveSDKUtil;

import org.json.JSONObject;

/**
 * vo类 直播视频信息
 */

public class PolyvLiveChannelVO {
    /**
     * Every field is final and set once in the constructor, so an instance never changes after
     * creation.
     */
    private final int ts;
    private final String sign;
    private final int channelId;
    private final String userId;
    private final String name;
    private final String description;
    private final String url;
    private final String stream;
    /**
     * Stored as the raw string; getAdvertType redoes the mapping on every call.
     */
    private final String advertType;
    private final int advertDuration;
    private final int advertWidth;
    private final int advertHeight;
    private final String advertImage;
    private final String advertFlvUrl;
    private final String advertHref;
    private final String m3u8Url;
    private final String m3u8Url1;
    private final String m3u8Url2;
    private final String m3u8Url3;
    private final int currentTimeSecs;
    private final String streamSign;
    private final String cameraSign;
    /**
     * True only when the JSON value is exactly "Y"; see fromJSONObject.
     */
    private final boolean isNgbEnabled;
    private final boolean isUrlProtected;
    private final String ngbUrl;
    private final String bakUrl;
    private final long currentTimeMillis;
    /**
     * Defaults to 6 when the key is absent, unlike the other numbers, which default to 0.
     */
    private final int reportFreq;
    private final String headAdvertShowUrl;//头广告展示 url
    private final String headAdvertClickUrl;//头广告跳转 url
    private final String stopAdvertShowUrl;//暂停广告展示 url
    private final String stopAdvertClickUrl;//暂停广告跳转 url

    /**
     * Stores each argument as given, with no checks, so direct callers may pass null strings where
     * fromJSONObject would have supplied empty ones.
     */
    public PolyvLiveChannelVO(int ts, String sign, int channelId, String userId, String name, String description, String url, String stream, String advertType, int advertDuration, int advertWidth, int advertHeight, String advertImage, String advertFlvUrl, String advertHref, String m3u8Url, String m3u8Url1, String m3u8Url2, String m3u8Url3, int currentTimeSecs, String streamSign, String cameraSign, boolean isNgbEnabled, boolean isUrlProtected, String ngbUrl, String bakUrl, long currentTimeMillis, int reportFreq, String headAdvertShowUrl, String headAdvertClickUrl, String stopAdvertShowUrl, String stopAdvertClickUrl) {
        this.ts = ts;
        this.sign = sign;
        this.channelId = channelId;
        this.userId = userId;
        this.name = name;
        this.description = description;
        this.url = url;
        this.stream = stream;
        this.advertType = advertType;
        this.advertDuration = advertDuration;
        this.advertWidth = advertWidth;
        this.advertHeight = advertHeight;
        this.advertImage = advertImage;
        this.advertFlvUrl = advertFlvUrl;
        this.advertHref = advertHref;
        this.m3u8Url = m3u8Url;
        this.m3u8Url1 = m3u8Url1;
        this.m3u8Url2 = m3u8Url2;
        this.m3u8Url3 = m3u8Url3;
        this.currentTimeSecs = currentTimeSecs;
        this.streamSign = streamSign;
        this.cameraSign = cameraSign;
        this.isNgbEnabled = isNgbEnabled;
        this.isUrlProtected = isUrlProtected;
        this.ngbUrl = ngbUrl;
        this.bakUrl = bakUrl;
        this.currentTimeMillis = currentTimeMillis;
        this.reportFreq = reportFreq;
        this.headAdvertShowUrl = headAdvertShowUrl;
        this.headAdvertClickUrl = headAdvertClickUrl;
        this.stopAdvertShowUrl = stopAdvertShowUrl;
        this.stopAdvertClickUrl = stopAdvertClickUrl;
    }

    /**
     * Deprecated alias that adds nothing to PolyvLiveADMatterVO and only forwards all nine
     * constructor arguments.
     */
    @Deprecated
    public static class ADMatter extends PolyvLiveADMatterVO{

        public ADMatter(String addrUrl, int adHeight, String adId, int adType, int adWidth, long cataId, String location, String matterUrl, int timeSize) {
            super(addrUrl, adHeight, adId, adType, adWidth, cataId, location, matterUrl, timeSize);
        }
    }

    /**
     * Reads every field with the opt* methods, so a missing key never throws. For example,
     * {"channelId":123} yields channelId 123, reportFreq 6, both flags false, every other number 0
     * and every other string empty.
     */
    public static PolyvLiveChannelVO fromJSONObject(@NonNull JSONObject jsonObject){
        // Returns null for null input, so a caller passing an unchecked value must handle a null
        // result.
        if(jsonObject == null){
            return null;
        }

        // optInt also converts numbers stored as strings or doubles; for example, "ts":"42" gives
        // 42, and 3.9 is truncated to 3.
        int ts = jsonObject.optInt("ts", 0);
        String sign = jsonObject.optString("sign", "");
        int channelId = jsonObject.optInt("channelId", 0);
        String userId = jsonObject.optString("userId", "");
        String name = jsonObject.optString("name", "");
        String description = jsonObject.optString("description", "");
        String url = jsonObject.optString("url", "");
        String stream = jsonObject.optString("stream", "");
        String advertType = jsonObject.optString("advertType", "");
        int advertDuration = jsonObject.optInt("advertDuration", 0);
        int advertWidth = jsonObject.optInt("advertWidth", 0);
        int advertHeight = jsonObject.optInt("advertHeight", 0);
        String advertImage = jsonObject.optString("advertImage", "");
        String advertFlvUrl = jsonObject.optString("advertFlvUrl", "");
        String advertHref = jsonObject.optString("advertHref", "");
        String m3u8Url = jsonObject.optString("m3u8Url", "");
        String m3u8Url1 = jsonObject.optString("m3u8Url1", "");
        String m3u8Url2 = jsonObject.optString("m3u8Url2", "");
        String m3u8Url3 = jsonObject.optString("m3u8Url3", "");
        int currentTimeSecs = jsonObject.optInt("currentTimeSecs", 0);
        String streamSign = jsonObject.optString("streamSign", "");
        String cameraSign = jsonObject.optString("cameraSign", "");
        // Only the exact string "Y" enables the flag; "y", "true", "N" or a missing key all give
        // false.
        String isNgbEnabledStr = jsonObject.optString("isNgbEnabled", "N");
        boolean isNgbEnabled = false;
        if ("Y".equals(isNgbEnabledStr)) {
            isNgbEnabled = true;
        }
        String isUrlProtectedStr = jsonObject.optString("isUrlProtected", "N");
        boolean isUrlProtected = false;
        if ("Y".equals(isUrlProtectedStr)) {
            isUrlProtected = true;
        }
        String ngbUrl = jsonObject.optString("ngbUrl", "");
        String bakUrl = jsonObject.optString("bakUrl", "");
        // Read as a long, so millisecond timestamps beyond the int range fit.
        long currentTimeMillis = jsonObject.optLong("currentTimeMillis", 0);
        int reportFreq = jsonObject.optInt("reportFreq", 6);
        String headAdvertShowUrl = jsonObject.optString("headAdvertShowUrl", "");
        String headAdvertClickUrl = jsonObject.optString("headAdvertClickUrl", "");
        String stopAdvertShowUrl = jsonObject.optString("stopAdvertShowUrl", "");
        String stopAdvertClickUrl = jsonObject.optString("stopAdvertClickUrl", "");

        return new PolyvLiveChannelVO(ts, sign, channelId, userId, name, description, url, stream, advertType, advertDuration, advertWidth, advertHeight, advertImage, advertFlvUrl, advertHref, m3u8Url, m3u8Url1, m3u8Url2, m3u8Url3, currentTimeSecs, streamSign, cameraSign, isNgbEnabled, isUrlProtected, ngbUrl, bakUrl, currentTimeMillis, reportFreq, headAdvertShowUrl, headAdvertClickUrl, stopAdvertShowUrl, stopAdvertClickUrl);
    }

    public int getTs() {
        return ts;
    }

    public String getSign() {
        return sign;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getStream() {
        return stream;
    }

    /**
     * Case-sensitive mapping: null, empty or "NONE" gives NONE, "IMAGE" gives IMAGE and "FLV"
     * gives FLV. Anything else, such as "image" or "VIDEO", also falls back to NONE.
     */
    public AdvertType getAdvertType(){
        return TextUtils.isEmpty(advertType) ? AdvertType.NONE :
                "NONE".equals(advertType) ? AdvertType.NONE :
                        "IMAGE".equals(advertType) ? AdvertType.IMAGE :
                                "FLV".equals(advertType) ? AdvertType.FLV : AdvertType.NONE;
    }

    public int getAdvertDuration() {
        return advertDuration;
    }

    public int getAdvertWidth() {
        return advertWidth;
    }

    public int getAdvertHeight() {
        return advertHeight;
    }

    public String getAdvertImage() {
        return advertImage;
    }

    public String getAdvertFlvUrl() {
        return advertFlvUrl;
    }

    public String getAdvertHref() {
        return advertHref;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public String getM3u8Url1() {
        return m3u8Url1;
    }

    public String getM3u8Url2() {
        return m3u8Url2;
    }

    public String getM3u8Url3() {
        return m3u8Url3;
    }

    public int getCurrentTimeSecs() {
        return currentTimeSecs;
    }

    public String getStreamSign() {
        return streamSign;
    }

    public String getCameraSign() {
        return cameraSign;
    }

    public boolean isNgbEnabled() {
        return isNgbEnabled;
    }

    public boolean isUrlProtected() {
        return isUrlProtected;
    }

    public String getNgbUrl() {
        return ngbUrl;
    }

    public String getBakUrl() {
        return bakUrl;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public int getReportFreq() {
        return reportFreq;
    }

    public String getHeadAdvertShowUrl() {
        return headAdvertShowUrl;
    }

    public String getHeadAdvertClickUrl() {
        return headAdvertClickUrl;
    }

    public String getStopAdvertShowUrl() {
        return stopAdvertShowUrl;
    }

    public String getStopAdvertClickUrl() {
        return stopAdvertClickUrl;
    }

    /**
     * 是否有前置广告
     */
    public boolean isHaveAdvertFirst() {
        // Only IMAGE and FLV can yield true. IMAGE checks the image address with isImageUrl, and
        // FLV checks the video address with isVideoUrl. NONE fails the FLV comparison and returns
        // false without calling either check. For example, with advertType "FLV", the result
        // depends only on what isVideoUrl returns for advertFlvUrl.
        return getAdvertType() == AdvertType.IMAGE ? PolyvLiveSDKUtil.isImageUrl(getAdvertImage()) :
                getAdvertType() == AdvertType.FLV && PolyvLiveSDKUtil.isVideoUrl(getAdvertFlvUrl());
    }

    /**
     * 广告类型
     */
    public enum AdvertType {
        /**
         * getAdvertType never returns null, only one of these three values.
         */
        NONE, IMAGE, FLV
    }
}
