package com.xw.dsp.utils;

import android.app.Activity;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * True when the activity is gone or going, so no dialog may be shown on it.
     */
    public static boolean checkActivityDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
