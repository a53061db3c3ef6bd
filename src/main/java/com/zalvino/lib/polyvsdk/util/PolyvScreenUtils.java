package com.zalvino.lib.polyvsdk.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen helpers of the video player screens.
 */
public class PolyvScreenUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
