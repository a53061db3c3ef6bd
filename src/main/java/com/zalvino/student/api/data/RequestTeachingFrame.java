/*
 * Teaching frame query: region and traintype start null, while version starts empty, so it is sent
 * as an empty string.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 获取教学大纲以及目录请求参数
 */
public class RequestTeachingFrame {
    @SerializedName("region")
    public String region;

    @SerializedName("traintype")
    public String licenseType;

    /**
     * 版本号
     */
    @SerializedName("version")
    public String version = "";
}
