/*
 * Immutable record of a watch-restriction reply: timestamp, sign, user and channel ids with their
 * statuses, a canWatch flag and an error code. Instances come from the constructor or from
 * formatJSONObject. That factory reads each key with an opt getter, so a missing or mistyped key
 * becomes a default instead of throwing.
 */
package com.easefun.polyvsdk.live.video;

import android.support.annotation.NonNull;

import org.json.JSONObject;

class PolyvLiveRestrictVO {
    /**
     * Every field is final and set once in the constructor, so an instance never changes after
     * creation.
     */
    private final long ts;
    private final String sign;
    private final String userId;
    private final String userStatus;
    private final int channelId;
    private final String channelStatus;
    private final boolean canWatch;
    private final String errorCode;

    public PolyvLiveRestrictVO(long ts, String sign, String userId, String userStatus, int channelId, String channelStatus, boolean canWatch, String errorCode) {
        this.ts = ts;
        this.sign = sign;
        this.userId = userId;
        this.userStatus = userStatus;
        this.channelId = channelId;
        this.channelStatus = channelStatus;
        this.canWatch = canWatch;
        this.errorCode = errorCode;
    }

    public long getTs() {
        return ts;
    }

    public String getSign() {
        return sign;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelStatus() {
        return channelStatus;
    }

    public boolean isCanWatch() {
        return canWatch;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public static PolyvLiveRestrictVO formatJSONObject(@NonNull JSONObject jsonObject) {

        // Defaults are 0 for ts and channelId, empty text for the string fields and false for
        // canWatch.
        long ts = jsonObject.optLong("ts", 0);
        String sign = jsonObject.optString("sign", "");
        String userId = jsonObject.optString("userId", "");
        String userStatus = jsonObject.optString("userStatus", "");
        // optInt converts numbers and numeric strings by truncating, e.g. "12.9" or 12.9 both give
        // 12, and anything non-numeric gives 0.
        int channelId = jsonObject.optInt("channelId", 0);
        String channelStatus = jsonObject.optString("channelStatus", "");
        boolean canWatch = jsonObject.optBoolean("canWatch", false);
        String errorCode = jsonObject.optString("errorCode", "");

        PolyvLiveRestrictVO liveRestrictVO = new PolyvLiveRestrictVO(ts, sign, userId, userStatus, channelId, channelStatus, canWatch, errorCode);

        return liveRestrictVO;
    }
}
