/*
 * Gson-mapped, Serializable coach and booking summary, passed to ReserveActivity as an intent
 * extra and shown by CoachInfoViewHolder.
 */
package com.xw.dsp.ui.reserve;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.Phase;

import java.io.Serializable;

public class ReserveItem implements Serializable {
    @SerializedName("orgshortname")
    public String orgshortName;
    @SerializedName("name")
    public String name;
    @SerializedName("photourl")
    public String photoUrl;
    /**
     * Without a SerializedName, Gson matches overall, id and mobile by field name; overall sets
     * the rating bar.
     */
    public int overall;

    public long id;//可约记录id
    @SerializedName("teachpermitted")
    public String teachPermitted;//准教车型
    @SerializedName("teachyear")
    public int teachyear;//教龄
    @SerializedName("subjectpart")
    public Phase subjectPart;
    @SerializedName("orderdate")
    public long orderDate;//订单日期
    @SerializedName("orderprice")
    public int orderPrice;//订单价格
    @SerializedName("placename")
    public String placeName;//约车地
    public String mobile;//手机号码
}
