/*
 * Keeps a single boolean capture setting in a private SharedPreferences file, reached through a
 * lazily created singleton. The flag reads as true until setIsCapture stores a value. Writes use
 * apply, so the new value is visible at once while the disk write happens in the background.
 */
package com.xw.dsp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class TheoryConfigPrefs {
    private static final String PREFERENCE_NAME = "student__theory_config_prefs";

    private static final String CONFIG_IS_CAPTURE   = "student__is_capture";

    private final SharedPreferences prefs;

    private static TheoryConfigPrefs instance    = null;

    public static synchronized TheoryConfigPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new TheoryConfigPrefs(context);
        }
        return instance;
    }

    private TheoryConfigPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void setIsCapture(boolean isCapture) {
        prefs.edit().putBoolean(CONFIG_IS_CAPTURE, isCapture).apply();
    }

    public boolean isCapture() {
        return prefs.getBoolean(CONFIG_IS_CAPTURE, true);
    }

}
