/*
 * Describes a purchased course order; Gson fills it from JSON, and its helpers turn the day and
 * minute limits into display text or an expiry check, all measured from createTime.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.xw.common.util.DateTimeUtils;
import com.zalvino.student.enums.OrderStatus;
import com.zalvino.student.enums.TrainStatus;
import com.zalvino.ui.student.details.entity.Phase;

/**
 * 订单实体
 */
public class Order {
    /**
     * 订单编号
     */
    public String id;
    /**
     * 订单创建时间，在服务器上保存到毫秒
     */
    @SerializedName("createtime")
    public long createTime;
    /**
     * 订单金额
     */
    public double price;
    /**
     * 订单状态
     */
    public OrderStatus status;
    /**
     * 课程名称
     */
    @SerializedName("productname")
    public String productName;
    /**
     * 课程类型
     */
    @SerializedName("producttype")
    public String productType;
    /**
     * 课程有限期（天）
     */
    @SerializedName("expirationdate")
    public long expirationDate;
    /**
     * 使用限制时长（分钟）
     */
    @SerializedName("servicetime")
    public int serviceTime;
    /**
     * 课程缩略图
     */
    public String[] album;
    /**
     * 教练姓名
     */
    @SerializedName("coachname")
    public String coachName;

    /**
     * 上课状态
     */
    @SerializedName("trainstatus")
    public TrainStatus trainStatus;

    @SerializedName("subjectpart")
    public Phase subjectPart;

    @SerializedName("traintime")
    public int trainTime;

    /**
     * Adds expirationDate days, as milliseconds, to createTime: 30 days gives 30 × 86,400,000 =
     * 2,592,000,000 ms; the long field keeps this product out of int overflow, and 0 means no
     * limit.
     */
    public String getValidityDay() {
        return expirationDate == 0 ? "无限期" : DateTimeUtils.formatDate(createTime + expirationDate * 24 * 60 * 60 * 1000);//有限时间（天）
    }

    /**
     * Zero means no usage limit; otherwise, for example, 90 becomes "90分钟".
     */
    public String getServiceTime() {
        return serviceTime == 0 ? "无限制" : serviceTime + "分钟";//课程有效时长（分钟）
    }

    /**
     * Never expired when expirationDate is 0 or negative; otherwise compares the current time with
     * the same deadline getValidityDay shows.
     */
    public boolean isExpired() {
        return expirationDate > 0 && System.currentTimeMillis() > createTime + expirationDate * 24 * 60 * 60 * 1000;
    }
}
