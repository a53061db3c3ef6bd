package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestDictionary {
    /**
     * 需要获取的字典类型值（有几种传几种）
     * <p>
     * 1：投诉驾校标签
     * <p>
     * 2：投诉教练标签
     * <p>
     * 3：评价驾校标签
     * <p>
     * 4：评价教练标签
     */
    @SerializedName("dictype")
    public int[] dicType;
}
