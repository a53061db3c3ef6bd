/*
 * Enrollment history payload holding school and branch, license type, application date, identity
 * and contact data, coach, course, organisation and a business type. Fields match their lower-case
 * JSON keys by name, and the nested BusiType maps the codes "0", "1" and "9".
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JourneyEventEnroll {

    public long id;
    public List<String> images;
    public String schoolname;
    public String mainschoolname;
    public String traintype;
    public long applydate;
    public String name;
    public int cardtype;
    public String idcard;
    public String phone;
    /**
     * This nested enum is separate from Journey2.BusiType even though the codes are the same, so
     * values cannot be assigned across the two.
     */
    public BusiType busitype; //业务类型
    public String coachname;
    public String coursename;
    public String orgshortname;

    /**
     * 业务类型
     */
    public enum BusiType {
        /**
         * OTHER is 9 while its ordinal is 2, so value holds the business code and the ordinal does
         * not.
         */
        @SerializedName("0")
        NEW("初领", 0),
        @SerializedName("1")
        ADD("增领", 1),
        @SerializedName("9")
        OTHER("其他", 9);

        public String text;
        public int value;

        BusiType(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Declared after the enum, but still an ordinary instance field that Gson fills like the
     * others.
     */
    public String studentnum;//学号

}
