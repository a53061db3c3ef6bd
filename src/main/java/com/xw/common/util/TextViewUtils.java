package com.xw.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Setting text that may be empty, and styled text.
 */
public class TextViewUtils {

    /** Empty or null text clears the view. */
    public static void setTextOrEmpty(TextView tv, CharSequence text) {
        tv.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    /** Empty or null text shows defaultText instead. */
    public static void setTextOrDefault(TextView tv, CharSequence text, CharSequence defaultText) {
        tv.setText(TextUtils.isEmpty(text) ? defaultText : text);
    }

    /** Empty or null text hides the view (GONE); other text shows it. */
    public static void setTextOrGone(TextView tv, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /** Empty or null text hides the view but keeps its space (INVISIBLE). */
    public static void setTextOrInVisible(TextView tv, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        }
    }

    public static CharSequence getColorCharSequence(CharSequence text, int color) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static CharSequence getStrikethroughCharSequence(CharSequence text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new StrikethroughSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
