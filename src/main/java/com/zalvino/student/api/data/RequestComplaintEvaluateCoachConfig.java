/*
 * Request body carrying a coach id under the key coachid.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 教练投诉评价配置请求体参数
 */
public class RequestComplaintEvaluateCoachConfig {
    @SerializedName("coachid")
    public String coachId;
}
