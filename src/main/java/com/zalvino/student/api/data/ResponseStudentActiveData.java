package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * 描述: 学员激活填写资料所返回的数据
 */

public class ResponseStudentActiveData {

    // 商品说明
    @SerializedName("productinstruction")
    public String productionIntro;
    // 商品价格
    @SerializedName("productprice")
    public double productPrice;
}
