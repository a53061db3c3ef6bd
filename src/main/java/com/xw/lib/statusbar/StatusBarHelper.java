package com.xw.lib.statusbar;

import android.app.Activity;
import android.os.Build;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Sets the status-bar font color by trying three helpers in a fixed order and reports which one
 * succeeded. The probing methods return a type code. A caller can store that code and later pass
 * it to the two-argument overloads, which call only the matching helper instead of probing again.
 */
public class StatusBarHelper {

    /**
     * SOURCE retention drops the annotation after compilation, so nothing checks the int values at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SystemType {
    }

    public static final int OTHER = -1;
    public static final int MIUI = 1;
    public static final int FLYME = 2;
    public static final int ANDROID_M = 3;

    @SystemType
    public static int statusBarLightMode(Activity activity) {
        // Stays 0 below KITKAT. That value matches no constant, which lets callers tell "not
        // attempted" apart from OTHER.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //ANDROID_M > MIUI > FLYME
            if (new AndroidMHelper().setStatusBarLightMode(activity, true)) {
                result = ANDROID_M;
            } else if (new MIUIHelper().setStatusBarLightMode(activity, true)) {
                result = MIUI;
            } else if (new FlymeHelper().setStatusBarLightMode(activity, true)) {
                result = FLYME;
            } else {
                // OTHER means all three helpers reported failure.
                result = OTHER;
            }
        }

        return result;
    }

    @SystemType
    public static int statusBarDarkMode(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //ANDROID_M > MIUI > FLYME
            if (new AndroidMHelper().setStatusBarLightMode(activity, false)) {
                result = ANDROID_M;
            } else if (new MIUIHelper().setStatusBarLightMode(activity, false)) {
                result = MIUI;
            } else if (new FlymeHelper().setStatusBarLightMode(activity, false)) {
                result = FLYME;
            } else {
                result = OTHER;
            }
        }

        return result;
    }
    public static void statusBarLightMode(Activity activity, @SystemType int type) {
        statusBarMode(activity, type, true);
    }

    public static void statusBarDarkMode(Activity activity, @SystemType int type) {
        statusBarMode(activity, type, false);
    }

    /**
     * Passing 0 or OTHER does nothing, and the helpers' return values are ignored.
     */
    private static void statusBarMode(Activity activity, @SystemType int type, boolean isFontColorDark) {
        if (type == MIUI) {
            new MIUIHelper().setStatusBarLightMode(activity, isFontColorDark);
        } else if (type == FLYME) {
            new FlymeHelper().setStatusBarLightMode(activity, isFontColorDark);
        } else if (type == ANDROID_M) {
            new AndroidMHelper().setStatusBarLightMode(activity, isFontColorDark);
        }
        // other: do nothing
    }
}
