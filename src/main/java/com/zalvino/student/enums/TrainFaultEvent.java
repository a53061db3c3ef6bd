/*
 * Enumerates the fault events reported during driving training, each holding a six-digit string
 * code and a Chinese description of the fault. Gson uses each constant's @SerializedName to turn a
 * JSON string such as "600003" into _600003 and to write the constant back as that string.
 * valueOfCode gives the same string-to-constant lookup for code that holds a plain String. Each
 * constant passes its code argument equal to its annotation value, so Gson and valueOfCode map a
 * given string to the same constant.
 */
package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

public enum TrainFaultEvent {
    /**
     * Keep this annotation value equal to the constant's code argument; otherwise Gson and
     * valueOfCode would map the same string to different constants.
     */
    @SerializedName("600001")
    _600001("600001", "未系安全带"),
    @SerializedName("600002")
    _600002("600002", "发动机熄火"),
    @SerializedName("600003")
    _600003("600003", "超速行驶"),
    @SerializedName("600004")
    _600004("600004", "一挡单次行驶距离超范围"),
    @SerializedName("600005")
    _600005("600005", "二挡单次行驶距离超范围"),
    @SerializedName("600006")
    _600006("600006", "一挡全程行驶距离超范围"),
    @SerializedName("600007")
    _600007("600007", "二挡全程行驶距离超范围"),
    @SerializedName("600008")
    _600008("600008", "三挡及以上全程行驶距离不足"),
    @SerializedName("600009")
    _600009("600009", "四挡及以上全程行驶距离不足"),
    @SerializedName("600010")
    _600010("600010", "空挡滑行"),
    @SerializedName("600011")
    _600011("600011", "高于指定速度全程行驶距离或时间不足"),
    @SerializedName("600012")
    _600012("600012", "发动机转速过高"),
    @SerializedName("600013")
    _600013("600013", "挡位与车速不匹配"),
    @SerializedName("600014")
    _600014("600014", "单项目考试超时"),
    @SerializedName("600015")
    _600015("600015", "长时间开启转向灯"),
    @SerializedName("600016")
    _600016("600016", "偏离考试路线"),
    @SerializedName("600017")
    _600017("600017", "整个考试超时"),

    @SerializedName("600018")
    _600018("600018", "起步未放手刹"),
    @SerializedName("600019")
    _600019("600019", "闯动"),
    @SerializedName("600020")
    _600020("600020", "点火时间过长"),

    @SerializedName("600021")
    _600021("600021", "绕车时未关好车门"),
    @SerializedName("600022")
    _600022("600022", "绕车方向错误"),
    @SerializedName("600023")
    _600023("600023", "考试完成前车已运动"),
    @SerializedName("600024")
    _600024("600024", "完成考试后未关好车门"),
    @SerializedName("600025")
    _600025("600025", "未完成绕车"),


    @SerializedName("600029")
    _600029("600029", "方向控制不稳"),
    @SerializedName("600030")
    _600030("600030", "未加速至指定速度"),
    @SerializedName("600031")
    _600031("600031", "未平稳加减挡"),
    @SerializedName("600032")
    _600032("600032", "未完成加减挡位操作"),
    @SerializedName("600033")
    _600033("600033", "进入项目挡位错误"),
    @SerializedName("600034")
    _600034("600034", "未完成变道操作"),
    @SerializedName("600035")
    _600035("600035", "下车之后未关好车门"),
    @SerializedName("600036")
    _600036("600036", "下车之后未关闭发动机"),
    @SerializedName("600037")
    _600037("600037", "未完成靠边"),
    @SerializedName("600038")
    _600038("600038", "停车之后未拉手刹"),
    @SerializedName("600039")
    _600039("600039", "脚刹手刹操作顺序错误"),
    @SerializedName("600040")
    _600040("600040", "未在规定距离内停车"),

    @SerializedName("600041")
    _600041("600041", "未完成超车"),
    @SerializedName("600042")
    _600042("600042", "超车方向错误"),
    @SerializedName("600043")
    _600043("600043", "返回原车道方向错误"),
    @SerializedName("600044")
    _600044("600044", "未在超车车道保持足够距离"),
    @SerializedName("600045")
    _600045("600045", "超车未达到指定速度"),

    @SerializedName("600046")
    _600046("600046", "未使用远近灯光交替"),
    @SerializedName("600047")
    _600047("600047", "夜间行驶长时间关闭近光灯"),
    @SerializedName("600048")
    _600048("600048", "夜间行驶长时间开启远光灯"),
    @SerializedName("600049")
    _600049("600049", "未正确操作灯光"),
    @SerializedName("600050")
    _600050("600050", "未减速或刹车"),
    @SerializedName("600051")
    _600051("600051", "转向灯打错"),
    @SerializedName("600052")
    _600052("600052", "未打转向灯或打灯小于3秒"),
    @SerializedName("600053")
    _600053("600053", "未鸣喇叭"),

    @SerializedName("600054")
    _600054("600054", "未开启近光灯"),
    @SerializedName("600055")
    _600055("600055", "未开启远光灯"),
    ;


    /**
     * Six-digit code string, used as the key by valueOfCode.
     */
    public final String code;
    /**
     * Human-readable description of the fault, in Chinese.
     */
    public final String value;

    TrainFaultEvent(String code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals the
     * argument. A null or unknown argument, such as "600026" or "600001 " with a trailing space,
     * matches nothing and returns null, so callers must check for null.
     */
    public static TrainFaultEvent valueOfCode(String code) {
        for (TrainFaultEvent faultEvent : values()) {
            if (faultEvent.code.equals(code)) {
                return faultEvent;
            }
        }
        return null;
    }
}
