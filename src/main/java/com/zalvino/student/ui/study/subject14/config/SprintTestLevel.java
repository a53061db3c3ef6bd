/*
 * Sprint difficulty levels, each with a display text, a numeric value, a color resource, and time
 * limits in minutes for subject 1 and subject 4. Gson maps the JSON strings "1", "2" and "3" to
 * these levels.
 */
package com.zalvino.student.ui.study.subject14.config;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.R;

public enum  SprintTestLevel {

    @SerializedName("1")
    NORMAL("普通难度", 1, R.color.sprint_color_lvl_1, 35, 25),
    @SerializedName("2")
    HARDER("进阶冲刺", 2, R.color.sprint_color_lvl_2, 25, 20),
    @SerializedName("3")
    FINAL("终极挑战", 3, R.color.sprint_color_lvl_3, 15, 10);

    public final String text;
    public final int color;
    public final int value;
    public final int subject1Minute;
    public final int subject4Minute;

    /**
     * The arguments come as text, value, color, which is not the field order, so HARDER gets value
     * 2 and color sprint_color_lvl_2.
     */
    SprintTestLevel(String text, int value, int color, int subject1Minute, int subject4Minute) {
        this.text = text;
        this.color = color;
        this.value = value;
        this.subject1Minute = subject1Minute;
        this.subject4Minute = subject4Minute;
    }
}
