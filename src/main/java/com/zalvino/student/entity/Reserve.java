/*
 * Holds one training reservation read from JSON, with place, coach, times, cost mode and status
 * decoded into enums; it implements Serializable.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.io.Serializable;

public class Reserve implements Serializable {
    public String id;

    @SerializedName("placename")
    public String placeName;
    @SerializedName("traintype")
    public LicenseType trainType;
    @SerializedName("subjectpart")
    public Subject subjectPart;
    @SerializedName("coachname")
    public String coachName;

    /**
     * Begin and end times arrive as strings, unlike trainDay, which is a long.
     */
    @SerializedName("begintime")
    public String beginTime;//预约开始时间
    @SerializedName("endtime")
    public String endTime;//预约的结束时间
    @SerializedName("costmode")
    public JourneyEventReservation.CostMode costmode;//实际扣费模式。 0-未启用, 1-计时, 2-计次
    @SerializedName("costtime")
    public int costTime;//实际扣费学时（计时fee为时长 ，单位为分钟；计次fee为次数；）


    /**
     * 订单状态。2-待培训, 10-驾校取消, 11-学员取消, 12-培训中, 13-已过期, 14-已完成
     */
    @SerializedName("orderstatus")
    public OrderStatus orderStatus;

    /*培训日期*/
    @SerializedName("trainday")
    public long trainDay;
    /*联系电话*/
    @SerializedName("mobile")
    public String mobile;

    @SerializedName("classmode")
    public JourneyEventReservation.ClassMode classMode;


    /**
     * A nested status type distinct from com.zalvino.student.enums.OrderStatus; Gson maps codes 2
     * and 10 to 14 to constants, and each constant carries a Chinese label read through getText.
     */
    public enum OrderStatus{
        @SerializedName("2")
        DPX("待培训"),
        @SerializedName("10")
        JXQX("驾校取消"),
        @SerializedName("11")
        XYQX("学员取消"),
        @SerializedName("12")
        PXZ("培训中"),
        @SerializedName("13")
        YGQ("已过期"),
        @SerializedName("14")
        YWC("已完成")
        ;
        public String text;

        OrderStatus(String text) {
            this.text = text;
        }
        public String getText(){
            return text;
        }
    }
}
