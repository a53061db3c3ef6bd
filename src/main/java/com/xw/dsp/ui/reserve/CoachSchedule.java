/*
 * Gson-mapped, Serializable record of one coach time slot, passed between screens as an intent
 * extra. Begin and end times are kept as "HH:mm"-style strings and trainDay as epoch milliseconds,
 * and the two helpers derive a slot length and a date label from them.
 */
package com.xw.dsp.ui.reserve;

import com.google.gson.annotations.SerializedName;
import com.xw.dsp.enums.ChargeMode;
import com.xw.dsp.enums.Phase;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CoachSchedule implements Serializable {
    @SerializedName("begintime")
    public String beginTime;

    @SerializedName("id")
    public long id;

    @SerializedName("enroll")
    public short enroll;

    @SerializedName("trainday")
    public long trainDay;

    @SerializedName("endtime")
    public String endTime;

    @SerializedName("arrival")
    public short arrival;

    @SerializedName("coachid")
    public long coachId;

    /**
     * Capacity of the slot; ReserveHelper treats the slot as full once enroll reaches quota, and
     * ReserveActivity shows quota minus enroll as places left.
     */
    @SerializedName("quota")
    public short quota;

    @SerializedName("subjectpart")
    public Phase subjectPart;
    @SerializedName("mode")
    public short mode;
    @SerializedName("courseid")
    public long courseId;

    @SerializedName("coursename")
    public String courseName;
    @SerializedName("place")
    public int place;
    @SerializedName("orgid")
    public int orgId;

    @SerializedName("traintype")
    public LicenseType trainType;

    @SerializedName("enabled")
    public short enabled;

    @SerializedName("coachname")
    public String coachName;

    @SerializedName("photourl")
    public String photoUrl;

    /**
     * Formatted by Units.formatPriceFenToRmb in ReserveActivity.
     */
    @SerializedName("price")
    public int price;

    @SerializedName("chargemode")//收费模式
    public ChargeMode chargeMode;

    /**
     * Converts both times to minutes after midnight and subtracts, so "08:30" to "10:00" gives 600
     * - 510 = 90. A null, unsplittable or non-numeric time is caught and yields 0.
     */
    public int getMinute() {
        int m = 0;
        try {
            String[] t1 = beginTime.split(":");
            String[] t2 = endTime.split(":");

            int _m2 = Integer.parseInt(t2[0]) * 60 + Integer.parseInt(t2[1]);
            int _m1 = Integer.parseInt(t1[0]) * 60 + Integer.parseInt(t1[1]);
            m = _m2 - _m1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * trainDay is read as epoch milliseconds and formatted in the default time zone with a new
     * formatter on each call.
     */
    public String getDayStr() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(trainDay));
    }
}
