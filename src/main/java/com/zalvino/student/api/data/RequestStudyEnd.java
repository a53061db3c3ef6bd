/*
 * Body sent to end a study session, carrying the study token and the photo URL under the keys
 * tokenid and url.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 结束学习请求：学习令牌与结束时的照片
 */
public class RequestStudyEnd {
    @SerializedName("tokenid")
    public String tokenId;
    @SerializedName("url")
    public String url;

    public RequestStudyEnd(String tokenId, String url) {
        this.tokenId = tokenId;
        this.url = url;
    }
}
