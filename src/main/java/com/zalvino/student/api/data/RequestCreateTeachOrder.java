/*
 * Teaching order body with three string ids sent under product_id, student_id and coach_id.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 创建订单请求体参数
 */
public class RequestCreateTeachOrder {
    @SerializedName("product_id")
    public String productId;
    @SerializedName("student_id")
    public String studentId;
    @SerializedName("coach_id")
    public String coachId;
}
