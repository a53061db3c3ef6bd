/*
 * Holds one coach schedule slot parsed from JSON by Gson, with @SerializedName mapping the
 * lowercase keys to fields and ChargeMode mapping numeric string codes to enum values. Two helpers
 * derive display values: the slot length in minutes from the HH:mm begin and end strings, and the
 * train day as a yyyy-MM-dd string.
 */
package com.zalvino.student.ui.journey;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.LicenseType;
import com.zalvino.ui.student.details.entity.Phase;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 教练排班信息
 */
public class CoachSchedule implements Serializable {
    public enum ChargeMode {
        @SerializedName("1")
        StudyFirst("先学后付"),

        @SerializedName("2")
        PayFirst("先付后学"),

        /**
         * Both "0" and "9" read as Others; when writing JSON, Gson emits only the value "0".
         */
        @SerializedName(value = "0", alternate = "9")
        Others("其他");


        /**
         * Chinese label shown for the charge mode.
         */
        public String text;

        ChargeMode(String text) {
            this.text = text;
        }
    }

    @SerializedName("id")
    public long id; //排班ID
    @SerializedName("coachid")
    public long coachId;//	教练ID
    @SerializedName("coachname")
    public String coachName; //教练名称
    @SerializedName("photourl")
    public String photoUrl;//教练照片url
    @SerializedName("courseid")
    public long courseId;//	班制ID
    @SerializedName("coursename")
    public String courseName;//	班制名称
    @SerializedName("traintype")
    public LicenseType trainType;//	培训车型
    @SerializedName("trainday")
    public long trainDay;// timestamp	培训日
    @SerializedName("begintime")
    public String beginTime;//	开始时间
    @SerializedName("endtime")
    public String endTime;//	结束时间
    @SerializedName("place")
    public int place;//	培训地点
    @SerializedName("mode")
    public short mode;//	预约类型
    @SerializedName("quota")
    public short quota;//	名额
    @SerializedName("enroll")
    public short enroll;//	已报名人数
    @SerializedName("price")
    public int price;//	价格
    @SerializedName("subjectpart")
    public Phase subjectPart;//	科目分段
    @SerializedName("chargemode")
    public ChargeMode chargeMode;//	收费模式: 1-先学后付 2-先付后学
    @SerializedName("orgid")
    public int orgId;//	组织机构ID
    @SerializedName("enabled")
    public short enabled;//	排班状态
    @SerializedName("arrival")
    public short arrival;// 到达点

    /**
     * 获取总分钟数
     */
    public int getMinute() {
        // Stays 0 if any parsing below fails.
        int minute = 0;
        try {
            String[] beginArray = beginTime.split(":");
            String[] endArray = endTime.split(":");
            // "08:30" gives 8*60+30 = 510 and "10:00" gives 600, so the result is 90; a null time,
            // missing colon or non-number is caught and returns 0, and an end earlier than the
            // begin gives a negative count.
            int begin = Integer.parseInt(beginArray[0]) * 60 + Integer.parseInt(beginArray[1]);
            int end = Integer.parseInt(endArray[0]) * 60 + Integer.parseInt(endArray[1]);
            minute = end - begin;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minute;
    }

    /**
     * trainDay is taken as epoch millis and formatted in the device's default time zone, with a
     * new formatter on each call.
     */
    public String getDayStr() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return dateFormat.format(new Date(trainDay));
    }

}
