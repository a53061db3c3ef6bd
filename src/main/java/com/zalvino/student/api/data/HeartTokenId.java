/*
 * Wraps the token string sent back in a study heartbeat request.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 学习心跳请求：开始学习时返回的令牌
 */
public class HeartTokenId {
    /**
     * Gson reads and writes this field under the JSON key tokenid.
     */
    @SerializedName("tokenid")
    public String tokenId;

    public HeartTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
