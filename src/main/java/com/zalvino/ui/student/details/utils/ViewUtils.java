package com.zalvino.ui.student.details.utils;

import android.widget.TextView;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * A null text clears the view instead of showing "null".
     */
    public static void setTextOrEmpty(TextView textView, CharSequence text) {
        textView.setText(text == null ? "" : text);
    }
}
