package com.xw.lib.custom.view.util;

import android.content.Context;

/**
 * dp to pixels.
 */
public class PxUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
