/*
 * Sets or clears a dark status bar flag: its value is read by reflection from a system class and
 * passed to the window's setExtraFlags; any failure, such as the class or method not existing,
 * returns false.
 */
package com.xw.lib.statusbar;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark status bar icons through MIUI's window extra flag; false on any other system.
 */
public class MIUIHelper implements IHelper {

    @Override
    public boolean setStatusBarLightMode(Activity activity, boolean isFontColorDark) {
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The flag is the second argument in both cases; the first is the flag to set it or 0
            // to clear it.
            setExtraFlags.invoke(window, isFontColorDark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
