/*
 * Located training event with coordinates, an event code and message, a type, a time, an sro code
 * and number, and a grade in result. getEventInfo chooses the text to display by looking the code
 * up as a fault event first, then as a train event, and otherwise falling back to the message.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.enums.TrainEvent;
import com.zalvino.student.enums.TrainEventType;
import com.zalvino.student.enums.TrainFaultEvent;

/**
 * 事件点位
 */
public class EventPointD {

    /**
     * The RESULT_ constants are the grades stored in result; events that are not deductions leave
     * it at 0, the same value as RESULT_NONE.
     */
    public static final int RESULT_NONE = 0;//未评分
    public static final int RESULT_OK = 1;//合格
    public static final int RESULT_FAULT = 2;//不合格

    @SerializedName("lng")
    public double lng;//经度
    @SerializedName("lat")
    public double lat;//纬度
    @SerializedName("code")
    public String code;//事件码
    @SerializedName("msg")
    public String msg;//事件描述
    @SerializedName("type")
    public TrainEventType type;//事件类型
    @SerializedName("time")
    public long time;//时间
    @SerializedName("srocode")
    public String sroCode;
    @SerializedName("sronum")
    public int sroNum;
    @SerializedName("result")
    public int result; //判断,其他事件为0,扣分事件:0,未评分;1,合格;2,不合格

    public EventPointD() {
    }

    /**
     * Latitude comes first, the reverse of the field order, and result stays 0, which is
     * RESULT_NONE.
     */
    public EventPointD(double lat, double lng) {
        this.lng = lng;
        this.lat = lat;
    }

    public EventPointD(double lat, double lng, int result) {
        this.lng = lng;
        this.lat = lat;
        this.result = result;
    }

    public String getEventInfo() {
        String eventInfo;
        // The fault table is checked first, so a code present in both enums shows the fault text;
        // with no match in either, the message from JSON is returned and may be null.
        TrainFaultEvent faultEvent = TrainFaultEvent.valueOfCode(code);
        if (faultEvent != null) {
            eventInfo = faultEvent.value;
        } else {
            TrainEvent trainEvent = TrainEvent.fromValue(code);
            eventInfo = trainEvent != null ? trainEvent.value : msg;
        }
        return eventInfo;
    }

}
