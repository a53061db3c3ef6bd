/*
 * Lists nine evaluation tags in three groups of three, marked by the comments. In each code the
 * tens digit is the group and the units digit is the position, so 32 is the second tag of the
 * third group. Gson matches the JSON string form of the code.
 */
package com.xw.dsp.ui.evaluate.entity;

import com.google.gson.annotations.SerializedName;

public enum EvaluateTag {

    @SerializedName("11")
    环境优美(11),  //驾校环境
    @SerializedName("12")
    设施完善(12),
    @SerializedName("13")
    场地正规(13),

    @SerializedName("21")
    服务规范(21), //礼仪服务
    @SerializedName("22")
    文明教学(22),
    @SerializedName("23")
    教学严谨(23),

    @SerializedName("31")
    经验丰富(31), //教学效果
    @SerializedName("32")
    一对一服务(32),
    @SerializedName("33")
    耐心教学(33);

    public int code;

    EvaluateTag(int code) {
        this.code = code;
    }

    /**
     * Scans all nine constants in order and returns null for an unknown code such as 14, so
     * callers must check the result.
     */
    public static EvaluateTag parseCode(int code){
        for (EvaluateTag e:EvaluateTag.values()){
            if (e.code==code)return e;
        }
        return null;
    }
}
