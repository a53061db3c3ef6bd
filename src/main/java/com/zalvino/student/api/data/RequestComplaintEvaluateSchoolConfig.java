/*
 * Request body carrying a school id under the key shcoolid.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 驾校投诉评价配置请求体参数
 */
public class RequestComplaintEvaluateSchoolConfig {
    @SerializedName("shcoolid")
    public String shcoolId;
}
