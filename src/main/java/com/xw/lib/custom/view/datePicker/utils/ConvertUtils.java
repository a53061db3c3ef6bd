package com.xw.lib.custom.view.datePicker.utils;

import android.content.Context;

/**
 * dp to pixels, rounded half away from zero so negative offsets mirror positive ones.
 */
public class ConvertUtils {

    public static int toPx(Context context, float dp) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }
}
