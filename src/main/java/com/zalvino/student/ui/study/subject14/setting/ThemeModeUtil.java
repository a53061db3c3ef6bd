/*
 * Static helpers that color a view with one of four eye-mode color resources, read through the
 * view's own Resources. Every method, setEyeTextDarkColor included, sets only the background color
 * and never the text color.
 */
package com.zalvino.student.ui.study.subject14.setting;

import android.view.View;

import com.zalvino.student.R;

public class ThemeModeUtil {
    public static void setEyeBackgroundColor(View view) {
        view.setBackgroundColor(view.getResources().getColor(R.color.eye_standard_background_color));
    }

    public static void setEyeLocalBackgroundColor(View view) {
        view.setBackgroundColor(view.getResources().getColor(R.color.eye_local_background_color));
    }

    public static void setEyeDividerColor(View view) {
        view.setBackgroundColor(view.getResources().getColor(R.color.eye_divider_color));
    }

    public static void setEyeTextDarkColor(View view) {
        view.setBackgroundColor(view.getResources().getColor(R.color.eye_text_gray_dark));
    }
}
