/*
 * Turns the status bar icons dark or light by toggling the light-status-bar bit in the decor
 * view's system UI flags; below Android 6.0 it changes nothing and returns false.
 */
package com.xw.lib.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark status bar icons through the platform flag of Android 6.0 and later.
 */
public class AndroidMHelper implements IHelper {

    @Override
    public boolean setStatusBarLightMode(Activity activity, boolean isFontColorDark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // Read-modify-write, so the other visibility flags already set are kept.
        int flags = decorView.getSystemUiVisibility();
        if (isFontColorDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        return true;
    }
}
