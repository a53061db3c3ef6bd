/*
 * Enumerates five training subjects, each with its integer code and Chinese label; Gson maps the
 * JSON values "1" to "5" to constants, while valueOf(int) does the same lookup from an int.
 */
package com.zalvino.student.entity;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * 科目二训练科目
 */
public enum  Part2TrainSubject {
    @SerializedName("1")
    SUBJECT_1(1,"倒车入库"),
    @SerializedName("2")
    SUBJECT_2(2,"侧方停车"),
    @SerializedName("3")
    SUBJECT_3(3,"半坡起步"),
    @SerializedName("4")
    SUBJECT_4(4,"直角转弯"),
    @SerializedName("5")
    SUBJECT_5(5,"曲线行驶")
    ;

    public final int value;
    public final String desc;

    Part2TrainSubject(int value, String s) {
        this.value = value;
        this.desc = s;
    }
    @Nullable
    public static Part2TrainSubject valueOf(int value) {
        Part2TrainSubject trainSubject=null;
        switch (value) {
            case 1:
                trainSubject=SUBJECT_1;
                break;
            case 2:
                trainSubject=SUBJECT_2;
                break;
            case 3:
                trainSubject=SUBJECT_3;
                break;
            case 4:
                trainSubject=SUBJECT_4;
                break;
            case 5:
                trainSubject=SUBJECT_5;
                break;
        }
        return trainSubject;
    }
}
