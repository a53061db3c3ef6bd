/*
 * Lists the seven exam chapters, each with its chapter number, a subject-1 description and a
 * subject-4 description. Gson maps the strings "1" to "7" onto the constants, valueOf(int) does
 * the same for numbers, and convertBusinessType picks the chapter for a study-session business
 * type. CHAPTER_6 and CHAPTER_7 have empty subject-1 descriptions and are reached in
 * convertBusinessType only from subject-4 types.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 章节
 */
public enum ChapterType {

    /**
     * JSON codes follow the value field, but ChapterTypeConverter stores the ordinal, which is one
     * lower: CHAPTER_3 is "3" in JSON and 2 in the database.
     */
    @SerializedName("1")
    CHAPTER_1(1, "道路交通安全法律、法规和规章", "违法行为综合判断与案例分析"),
    @SerializedName("2")
    CHAPTER_2(2, "交通信号", "安全行车常识"),
    @SerializedName("3")
    CHAPTER_3(3, "安全行车，文明驾驶基础知识", "交通标志、标线和交通手势辨识"),
    @SerializedName("4")
    CHAPTER_4(4, "机动车驾驶操作相关基础知识", "驾驶职业道德和文明驾驶常识"),
    @SerializedName("5")
    CHAPTER_5(5, "货车专题", "恶劣气候和复杂道路条件下驾驶常识"),
    @SerializedName("6")
    CHAPTER_6(6, "", "紧急情况下避险意识"),
    @SerializedName("7")
    CHAPTER_7(7, "", "交通事故救护及常见危化品处理常识");

    public final int value;
    public final String subject1Desc;
    public final String subject4Desc;

    ChapterType(int value, String subject1Desc, String subject4Desc) {
        this.value = value;
        this.subject1Desc = subject1Desc;
        this.subject4Desc = subject4Desc;
    }

    /**
     * Int overload beside the generated valueOf(String); it looks up by the value field, so 4
     * gives CHAPTER_4, and anything outside 1 to 7 returns null, which callers must check.
     */
    public static ChapterType valueOf(int value) {
        switch (value) {
            case 1:
                return CHAPTER_1;
            case 2:
                return CHAPTER_2;
            case 3:
                return CHAPTER_3;
            case 4:
                return CHAPTER_4;
            case 5:
                return CHAPTER_5;
            case 6:
                return CHAPTER_6;
            case 7:
                return CHAPTER_7;
        }
        return null;
    }

    /**
     * Subject-1 types cover only 01 to 05, and SUBJECT_4_06 and SUBJECT_4_07 give chapters 6 and
     * 7. Any other type falls through to null, and a null argument throws NullPointerException at
     * the switch.
     */
    public static ChapterType convertBusinessType(StudySessionBusinessType studySessionBusinessType) {
        switch (studySessionBusinessType) {
            case SUBJECT_1_01:
            case SUBJECT_4_01:
                return CHAPTER_1;
            case SUBJECT_1_02:
            case SUBJECT_4_02:
                return CHAPTER_2;
            case SUBJECT_1_03:
            case SUBJECT_4_03:
                return CHAPTER_3;
            case SUBJECT_1_04:
            case SUBJECT_4_04:
                return CHAPTER_4;
            case SUBJECT_1_05:
            case SUBJECT_4_05:
                return CHAPTER_5;
            case SUBJECT_4_06:
                return CHAPTER_6;
            case SUBJECT_4_07:
                return CHAPTER_7;
        }
        return null;
    }

}
