/*
 * Body for an upload-token request: a JSON object with the single key type.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 申请上传令牌时的上传类型，决定令牌的权限
 */
public class UploadType {
    @SerializedName("type")
    public int type;

    public UploadType(int type) {
        this.type = type;
    }
}
