/*
 * Summarizes a paid course order for listing; Gson fills the fields, the nested Composite enum
 * decodes the composite flag, and getValidityDay renders the end date.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.xw.common.util.DateTimeUtils;
import com.zalvino.student.enums.PaidCourseOrderStatus;

/**
 * 付费课程订单
 */

public class PaidCourseOrder {
    /**
     * 订单ID
     */
    public String orderid;
    /**
     * 产品名称
     */
    public String productname;
    /**
     * 产品图片地址
     */
    public String productimage;
    /**
     * 产品总金额
     */
    public int amount;
    /**
     * 订单状态。-1：待支付，0：待购买，1：购买中，2：已购买，3：超时购买，4:已过期
     */
    public PaidCourseOrderStatus status;
    /**
     * 课程有限期（天）
     */
    public long validdate;
    /**
     * 使用限制时长（分钟）
     */
    public int uselimittime;
    /**
     * 使用限制次数（分钟）
     */
    public int uselimitnumber;
    /**
     * 订单创建时间，在服务器上保存到毫秒
     */
    public long createtime;
    /**
     * 普通产品还是复合产品。1-普通产品, 2-复合产品
     */
    public Composite composite;
    /**
     * 教练id
     */
    public int coachid;
    /**
     * 教练姓名
     */
    public String coachname;

    /**
     * Gson reads the JSON value "1" as NORMAL and "2" as COMPOSITE through the SerializedName
     * values; any other value leaves the field null.
     */
    public enum Composite {
        @SerializedName("1")
        NORMAL,
        @SerializedName("2")
        COMPOSITE
    }

    /**
     * Same rule as the validity text in Order: validdate days converted to milliseconds and added
     * to createtime, with 0 shown as unlimited.
     */
    public String getValidityDay() {
        return validdate == 0 ? "无限期" : DateTimeUtils.formatDate(createtime + validdate * 24 * 60 * 60 * 1000);//有限时间（天）
    }

}
