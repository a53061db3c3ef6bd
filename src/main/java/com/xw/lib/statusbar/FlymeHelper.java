/*
 * Sets or clears a dark-icon bit in the window's layout params by reflection on extra fields of
 * WindowManager.LayoutParams, then reapplies the params; any failure, such as the fields not
 * existing, returns false.
 */
package com.xw.lib.statusbar;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Dark status bar icons through Flyme's window flag; false on any other system.
 */
public class FlymeHelper implements IHelper {

    @Override
    public boolean setStatusBarLightMode(Activity activity, boolean isFontColorDark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit comes from a static field, so it is read with a null target; the flags field
            // is read from this window's params.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isFontColorDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Editing the params object has no effect until it is set back on the window.
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
