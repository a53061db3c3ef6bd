package com.xw.lib.statusbar;

import android.app.Activity;

/**
 * Sets dark or light status-bar text and reports whether the device applied it.
 */
public interface IHelper {

    boolean setStatusBarLightMode(Activity activity, boolean isFontColorDark);
}
