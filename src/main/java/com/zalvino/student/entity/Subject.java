/*
 * Maps subject ids from JSON to constants, each holding its int value and a format pattern that
 * getCode fills with a licence code. valueOf(int) looks up a constant by number, getKeMuName gives
 * a Chinese display name, and value() exposes the number.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 科目Id ，1：科目一，2：科目二，3：科目三，4：科目四
 */
public enum  Subject {
    @SerializedName(value = "0")
    SUBJECT_0(0, ""),
    @SerializedName(value = "1")
    SUBJECT_1(1, "4%s1000000"),
    @SerializedName(value = "2")
    SUBJECT_2(2, "3%s2000000"),
    @SerializedName(value = "3")
    SUBJECT_3(3, "3%s3000000"),
    @SerializedName(value = "4")
    SUBJECT_4(4, "4%s4000000"),
    @SerializedName(value = "5")
    SUBJECT_5(5, ""),
    @SerializedName(value = "6")
    SUBJECT_6(6, ""),
    @SerializedName(value = "100")
    SUBJECT_100(100, ""),;

    private int value;
    private final String code;

    Subject(int value, String code) {
        this.value = value;
        this.code = code;
    }

    /**
     * Overloads the built-in valueOf(String); only 1, 2, 3, 4 and 100 map to constants, so 0, 5, 6
     * and any other number return null.
     */
    public static Subject valueOf(int value) {
        Subject subject;
        switch (value) {
            case 1:
                subject = SUBJECT_1;
                break;
            case 2:
                subject = SUBJECT_2;
                break;
            case 3:
                subject = SUBJECT_3;
                break;
            case 4:
                subject = SUBJECT_4;
                break;
            case 100:
                subject = SUBJECT_100;
                break;
            default:
                subject = null;
        }
        return subject;
    }

    /**
     * getKeMuName:科目名称
     *
     * @return java.lang.String
     */
    public String getKeMuName() {
        String name;
        switch (value) {
            case 1:
                name = "科目一";
                break;
            case 2:
                name = "科目二";
                break;
            case 3:
                name = "科目三";
                break;
            case 4:
                name = "科目四";
                break;
            case 100:
                name = "驾照";
                break;
            default:
                // Falls back to the constant name, so SUBJECT_5 yields "SUBJECT_5".
                name = name();
        }
        return name;
    }

    public int value() {
        return value;
    }

    /**
     * Passes licenseCode into the single %s slot of the pattern through String.format.
     */
    public String getCode(String licenseCode) {
        return String.format(code, licenseCode);
    }
}
