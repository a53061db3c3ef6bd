/*
 * Enumerates 18 question categories. Each constant carries the same number three ways: as its Gson
 * serialized name, as value, and as a case in valueOf(int), which turns a stored number back into
 * a constant. The three must agree for a category to round-trip. valueOf(int) returns null for any
 * number outside 1 to 18.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 文 件 名: TopicClass
 */

public enum TopicClass {
    /**
     * 文字题
     */
    @SerializedName("1")
    WenZi(1),
    /**
     * 图片题
     */
    @SerializedName("2")
    TuPian(2),
    /**
     * 动画题
     */
    @SerializedName("3")
    DongHua(3),
    /**
     * 难题
     */
    @SerializedName("4")
    NanTi(4),
    /**
     * 事件题
     */
    @SerializedName("5")
    ShiJian(5),

    /**
     * 速度题
     */
    @SerializedName("6")
    SuDu(6),
    /**
     * 距离题
     */
    @SerializedName("7")
    JuLi(7),
    /**
     * 罚款题
     */
    @SerializedName("8")
    FaKuan(8),
    /**
     * 标志题
     */
    @SerializedName("9")
    BiaoZhi(9),
    /**
     * 手势题
     */
    @SerializedName("10")
    ShouShi(10),
    /**
     * 信号题
     */
    @SerializedName("11")
    XinHao(11),
    /**
     * 记分题
     */
    @SerializedName("12")
    JiFeng(12),
    /**
     * Gson reads "13" into this constant, and valueOf(13) returns it.
     */
    @SerializedName("13")
    JiouJiao(13),
    /**
     * 标线题
     */
    @SerializedName("14")
    BiaoXian(14),
    /**
     * 灯管题
     */
    @SerializedName("15")
    DengGuan(15),
    /**
     * 装置题
     */
    @SerializedName("16")
    ZhuangZhi(16),
    /**
     * 路况题
     */
    @SerializedName("17")
    LuKuan(17),
    /**
     * 仪表题
     */
    @SerializedName("18")
    YiBiao(18);


    /**
     * A new constant needs the same number in its annotation, here and as a valueOf case; leaving
     * out the case makes valueOf return null for it.
     */
    public final int value;

    TopicClass(int value) {
        this.value = value;
    }

    /**
     * Overloads the generated valueOf(String) to look up by number: valueOf(13) returns JiouJiao,
     * while valueOf(0) or valueOf(19) returns null, so callers must check the result for null.
     */
    public static TopicClass valueOf(int value) {
        TopicClass tmpEnum;
        switch (value) {
            case 1:
                tmpEnum = WenZi;
                break;
            case 2:
                tmpEnum = TuPian;
                break;
            case 3:
                tmpEnum = DongHua;
                break;
            case 4:
                tmpEnum = NanTi;
                break;
            case 5:
                tmpEnum = ShiJian;
                break;
            case 6:
                tmpEnum = SuDu;
                break;
            case 7:
                tmpEnum = JuLi;
                break;
            case 8:
                tmpEnum = FaKuan;
                break;
            case 9:
                tmpEnum = BiaoZhi;
                break;
            case 10:
                tmpEnum = ShouShi;
                break;
            case 11:
                tmpEnum = XinHao;
                break;
            case 12:
                tmpEnum = JiFeng;
                break;
            case 13:
                tmpEnum = JiouJiao;
                break;
            case 14:
                tmpEnum = BiaoXian;
                break;
            case 15:
                tmpEnum = DengGuan;
                break;
            case 16:
                tmpEnum = ZhuangZhi;
                break;
            case 17:
                tmpEnum = LuKuan;
                break;
            case 18:
                tmpEnum = YiBiao;
                break;
            // Any number outside 1 to 18 lands here.
            default:
                tmpEnum = null;
        }
        return tmpEnum;
    }
}
