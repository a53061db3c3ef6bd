package com.xw.lib.download;

import android.content.Context;

/**
 * Remembers which release the APK file in the download folder belongs to.
 */
public class SPDownload {

    private static final String PREFS_NAME = "xw_lib_download";
    private static final String KEY_INFO = "download_info";

    /**
     * The saved release, or "" when none was saved.
     */
    public static String getInfoString(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_INFO, "");
    }

    public static void saveInfoString(Context context, String info) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_INFO, info).apply();
    }
}
