/*
 * One training slot from a coach's schedule: a day as a long, begin and end times as "hour:minute"
 * strings, a cost mode with its cost time, quota and enrolled counts, and the allowed phases and
 * license types. getMinute derives the slot length from the two strings, getCostMinute gives what
 * the slot charges, and getDayStr formats the day.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.LicenseType;
import com.zalvino.ui.student.details.entity.Phase;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CoachScheduling implements Serializable {

    @SerializedName("id")
    public long id;
    @SerializedName("trainday")
    public long trainDay;
    @SerializedName("begintime")
    public String beginTime;
    @SerializedName("endtime")
    public String endTime;
    /**
     * Gson maps "1" to FREE and "2" to BALANCE; any other code leaves costMode null.
     */
    @SerializedName("costmode")
    public CostMode costMode;
    @SerializedName("costtime")
    public int costTime;
    @SerializedName("quota")
    public short quota;
    @SerializedName("enroll")
    public short enroll;
    @SerializedName("subjectpart")
    public Phase[] subjectPart;
    @SerializedName("traintype")
    public LicenseType[] trainType;

    /**
     * @return 将时间字符串转换成具体课程的分钟数，比如9:00-10:30表示1.5小时时product=90
     */
    public int getMinute() {
        int product = 0;
        // Each time is split on ':' into hours and minutes: 09:00 to 10:30 gives 630 - 540 = 90. A
        // null time, a missing colon or a non-number is caught, printed and leaves 0, and an end
        // before the begin gives a negative count.
        try {
            String[] begins = beginTime.split(":");
            String[] ends = endTime.split(":");
            int endMin = Integer.parseInt(ends[0]) * 60 + Integer.parseInt(ends[1]);
            int beginMin = Integer.parseInt(begins[0]) * 60 + Integer.parseInt(begins[1]);
            product = endMin - beginMin;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * @return 本次课程的消耗分钟数，免费练习时为0
     */
    public int getCostMinute() {
        // The constant-first equals also accepts a null costMode, which counts as charged and
        // returns costTime.
        return CostMode.FREE.equals(costMode) ? 0 : costTime;
    }

    /**
     * @return 将日期转换成“yyyy-MM-dd”格式
     */
    public String getDayStr() {
        // trainDay is read as epoch milliseconds and formatted in the device's default time zone;
        // the locale only affects the digit formatting.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String dateString = formatter.format(new Date(trainDay));
        return dateString;
    }

    public enum CostMode {
        @SerializedName("1")
        FREE, //免费练习
        @SerializedName("2")
        BALANCE; //学时余额
    }

}
