/*
 * Holds one teaching product as decoded by Gson, with several JSON keys renamed through
 * SerializedName and two nested enums for product kind and product type. Gson picks ProductKind
 * and TeachProductType constants by matching the serialized string, so an unlisted value leaves
 * the field null. isComposite is the only logic here: it reports whether composite is the
 * COMPOSITE constant.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文 件 名: TeachProductDetails
 */

public class TeachProductDetails {

    /**
     * 不限制
     */
    public static final int NO_LIMIT = 0;
    /**
     * 产品ID
     */
    public String id;
    /**
     * 产品名字
     */
    public String name;
    /**
     * 底图
     */
    public String image;
    /**
     * 产品描述
     */
    public String description;
    /**
     * 产品类型
     */
    @SerializedName("type")
    public TeachProductType productType;

    /**
     * 库存
     */
    public int store;
    /**
     * 标签
     */
    public String[] tags;
    /**
     * 产品相册
     */
    public List<ImageBean> album;
    /**
     * 详情图片
     */
    @SerializedName("detailsimages")
    public List<String> detailsImages;
    /**
     * 原价(分)
     */
    public long price;
    /**
     * 现价(分)
     */
    @SerializedName("disprice")
    public long disPrice;

    /**
     * 有效期(天)
     */
    @SerializedName("validdate")
    public int validDate;
    /**
     * 单笔限次
     */
    @SerializedName("buylimitnumber")
    public int buyLimitNumber;
    /**
     * 总购限次
     */
    @SerializedName("buylimittime")
    public int buyLimitTime;
    /**
     * 单期限时
     */
    @SerializedName("uselimitnumber")
    public int useLimitNumber;
    /**
     * 总用限次
     */
    @SerializedName("uselimittime")
    public int useLimitTime;
    /**
     * 子教学产品
     */
    @SerializedName("subproduct")
    public List<PaidCourseOrderDetail.Usage> subProduct;

    /**
     * 产品组合类型 1：单品产品； 2：组合产品
     */
    public ProductKind composite;

    /**
     * 判断是否为组合产品
     * @return 是否为组合产品
     */
    public boolean isComposite() {
        // A null composite, whether the key was missing or its value was not "1" or "2", gives
        // false, the same answer as NORMAL.
        return composite == ProductKind.COMPOSITE;
    }

    /**
     * Gson reads "1" or "2" into these constants; code repeats that number and typeName holds a
     * display label.
     */
    public enum ProductKind {
        /**
         * 单品产品
         */
        @SerializedName("1")
        NORMAL(1, "普通产品"),
        /**
         * 组合产品
         */
        @SerializedName("2")
        COMPOSITE(2, "组合产品");

        public final int code;
        public final String typeName;

        /**
         * The argument called name is stored in typeName, not in the enum's own name().
         */
        ProductKind(int code, String name) {
            this.code = code;
            this.typeName = name;
        }
    }

    /**
     * Serialized as "0" to "2"; these constants carry no numeric field, so the code exists only in
     * the annotation.
     */
    public enum TeachProductType {
        // 教学产品
        @SerializedName("0")ALL,
        // 理论产品
        @SerializedName("1")THEORY_PRODUCT,
        // 培训产品
        @SerializedName("2")TRAIN_PRODUCT;
    }
}
