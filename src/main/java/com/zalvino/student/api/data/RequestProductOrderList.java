package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 产品订单 Http 请求参数
 */
public class RequestProductOrderList {
    /**
     * 订单类型。1、模拟器快速学习套餐订单 2、在线约班订单
     */
    public int type;
    /**
     * 规格名称
     */
    public String name;
    /**
     * 模拟器编号
     */
    public String imei;
    /**
     * 页码。从 0 开始。
     */
    @SerializedName("pageindex")
    public int pageIndex;
    /**
     * 每页的行数。
     */
    @SerializedName("pagesize")
    public int pageSize;
}
