package com.zalvino.lib.floatwindow.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks the permission to draw over other apps (SYSTEM_ALERT_WINDOW) and asks the user for it.
 */
public class FloatPermissionManager {

    private static FloatPermissionManager instance;

    /**
     * The settings page is opened once per process, so a refusal is not asked again on every
     * screen.
     */
    private boolean requested = false;

    private FloatPermissionManager() {
    }

    public static synchronized FloatPermissionManager getInstance() {
        if (instance == null) {
            instance = new FloatPermissionManager();
        }
        return instance;
    }

    /**
     * Returns whether a float window may be shown now. From Android 6 the user grants it in the
     * system settings, which are opened the first time it is missing; before that the manifest
     * permission is enough.
     */
    public boolean applyFloatWindow(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (Settings.canDrawOverlays(context)) {
            return true;
        }
        if (!requested) {
            requested = true;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // Some systems have no such settings page.
                e.printStackTrace();
            }
        }
        return false;
    }
}
