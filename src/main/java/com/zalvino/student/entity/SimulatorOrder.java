/*
 * Describes a simulator course order bound from JSON by its SerializedName keys; helpers render
 * the day and minute limits as text and check expiry against createTime.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.enums.CurrentTrainStatus;
import com.zalvino.student.enums.OrderStatus;
import com.zalvino.student.enums.TrainStatus;
import com.zalvino.ui.student.details.entity.Phase;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * 模拟机订单
 */
public class SimulatorOrder implements Serializable {
    /**
     * 订单编号
     */
    @SerializedName("id")
    public String id;
    /**
     * 订单创建时间，在服务器上保存到毫秒
     */
    @SerializedName("createtime")
    public long createTime;
    /**
     * 订单金额
     */
    @SerializedName("amount")
    public double amount;
    /**
     * 订单状态
     */
    @SerializedName("status")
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
    public int productType;
    /**
     * 课程有限期（天）
     */
    @SerializedName("expirationdate")
    public int expirationDate;
    /**
     * 使用限制时长（分钟）
     */
    @SerializedName("servicetime")
    public int serviceTime;
    /**
     * 课程缩略图
     */
    @SerializedName("album")
    public List<String> album;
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

    @SerializedName("currenttrainstatus")
    public CurrentTrainStatus currentTrainStatus;

    @SerializedName("subjectpart")
    public Phase subjectPart;

    @SerializedName("traintime")
    public int trainTime;

    @SerializedName("price")
    public double price;
    @SerializedName("productcode")
    public String productCode;

    @SerializedName("num")
    public int num;

    /**
     * Unlike Order, shows the plain day count, so 30 becomes "30天" rather than an end date; 0
     * shows as unlimited.
     */
    public String getValidityDay() {
        return expirationDate == 0 ? "无限期" : (expirationDate + "天");//有限时间（天）
    }

    public String getServiceTime() {
        // Formats under a fixed Locale.CHINA rather than the device default; 45 becomes "45分钟",
        // and 0 means no limit.
        return serviceTime == 0 ? "无限制" : String.format(Locale.CHINA, "%d分钟", serviceTime);//课程有效时长（分钟）
    }

    public boolean isExpired() {
        // expirationDate is an int, so the 24L factor forces long math: 30 days is 2,592,000,000
        // ms, past the int maximum of 2,147,483,647; a value of 0 or less never expires.
        return expirationDate > 0 && System.currentTimeMillis() > createTime + expirationDate * 24L * 60L * 60L * 1000L;
    }


}
