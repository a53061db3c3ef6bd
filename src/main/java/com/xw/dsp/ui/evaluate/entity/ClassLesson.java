/*
 * Lists four lessons, each with a display text and an int value. Gson maps the JSON strings "1.0"
 * to "4.0" onto the constants, so the wire form differs from getValue: for example, "2.0" reads as
 * LEASON2, whose value is 2.
 */
package com.xw.dsp.ui.evaluate.entity;

import com.google.gson.annotations.SerializedName;

public enum ClassLesson {

    @SerializedName("1.0")
    LEASON1("科目一", 1),
    @SerializedName("2.0")
    LEASON2("科目二", 2),
    @SerializedName("3.0")
    LEASON3("科目三", 3),
    @SerializedName("4.0")
    LEASON4("科目四", 4);

    private String text;
    private int value;

    ClassLesson(String styleName, int value) {
        this.text = styleName;
        this.value = value;
    }

    public String getText() {
        return this.text;
    }

    public int getValue() {
        return this.value;
    }
}
