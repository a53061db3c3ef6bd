/*
 * Holds the full detail of a paid course order, including list price, discounted price and one
 * usage entry per contained product; it is read from JSON by field name and has no logic of its
 * own.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.enums.PaidCourseOrderStatus;

import java.util.List;

/**
 * 付费课程订单详情
 */

public class PaidCourseOrderDetail {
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
     * 产品描述
     */
    public String description;
    /**
     * 产品总金额
     */
    public int amount;
    /**
     * 订单状态。-1：待支付，0：待购买，1：购买中，2：已购买，3：超时购买，4:已过期
     */
   public PaidCourseOrderStatus status;
    /**
     * 订单创建时间，在服务器上保存到毫秒
     */
    public long createtime;

    /**
     * 普通产品还是复合产品。1-普通产品, 2-复合产品
     */
    public Composite composite;

    /**
     * 产品使用信息
     */
    public List<Usage> usage;

    /**
     * 价格
     */
    public long price;

    /**
     * 优惠价格
     */
    public long disprice;

    /**
     * 教练id
     */
    public int coachid;
    /**
     * 教练姓名
     */
    public String coachname;

    /**
     * A separate type from PaidCourseOrder.Composite with the same "1"/"2" mapping, so values from
     * the two classes cannot be compared or assigned to each other directly.
     */
    public enum Composite {
        @SerializedName("1")
        NORMAL,
        @SerializedName("2")
        COMPOSITE
    }

    /**
     * 付费课程使用信息
     */
    public static class Usage {
        /**
         * Per-product usage limits and counts; validdate here is a plain day count with no date
         * helper, unlike the order summary.
         */
        public String productimage;
        public String productname;
        public String description;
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
         * 已使用次数（分钟）
         */
        public int usecount;
        /**
         * 剩余时长（分钟）
         */
        public int usetime;
    }

}
