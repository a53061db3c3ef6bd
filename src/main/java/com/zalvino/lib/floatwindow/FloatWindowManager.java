/*
 * Manages a single floating overlay view through static state shared across the process.
 * setFloatWindow must run first. It stores the view, picks a window type for the API level, sets
 * layout parameters near the right edge at three quarters of the screen height, and starts
 * FloatWindowService. showFloatWindow and hideFloatWindow then add and remove the view, and
 * mHasShown records whether it is currently added. removeFloatWindow detaches the view and stops
 * the service.
 */
package com.zalvino.lib.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.zalvino.lib.floatwindow.permission.FloatPermissionManager;
import com.zalvino.lib.floatwindow.service.FloatWindowService;
import com.zalvino.lib.floatwindow.view.FloatWindow;

public class FloatWindowManager {

    /**
     * Prevents the view from being added twice or removed when it was never added.
     */
    private static boolean mHasShown = false;
    private static FloatWindow mFloatWindow;
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams wmParams;

    /**
     * Stores the new view and creates fresh layout params on every call.
     */
    public static void setFloatWindow(Context context, FloatWindow floatWindow) {
        mFloatWindow = floatWindow;
        wmParams = new WindowManager.LayoutParams();
        // Called for its side effect of caching the WindowManager that later show and hide calls
        // use.
        getWindowManager(context);

        // From O on the window is TYPE_APPLICATION_OVERLAY, and from N it is otherwise TYPE_PHONE.
        // Below N, TYPE_PHONE is used only when SYSTEM_ALERT_WINDOW is granted, otherwise TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            String packname = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            boolean permission = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packname));
            if (permission) {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the window underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.START|Gravity.TOP;

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // x starts at the full screen width; y is height*3 divided by 4 in integer math, so 1920
        // and 1921 both give 1440.
        wmParams.x = screenWidth;
        wmParams.y = screenHeight * 3/4;

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The view gets the same params object that showFloatWindow later passes to addView.
        mFloatWindow.setParams(wmParams);
        startFloatWindowService(context);
    }

    public static void removeFloatWindow(Context context) {
        boolean isAttach = true;
        // isAttachedToWindow needs API 19; on older versions the view is assumed to be attached.
        if (Build.VERSION.SDK_INT >= 19) {
            isAttach = mFloatWindow.isAttachedToWindow();
        }
        // removeView is skipped if the view was never shown or is already detached, but mHasShown
        // is still cleared and the service is still stopped.
        if (mHasShown && isAttach && mWindowManager != null) {
            mWindowManager.removeView(mFloatWindow);
        }
        mHasShown = false;
        stopFloatWindowService(context);
    }

    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    private static void startFloatWindowService(Context context) {
        Intent intent = new Intent(context, FloatWindowService.class);
        context.startService(intent);
    }

    private static void stopFloatWindowService(Context context) {
        Intent intent = new Intent(context, FloatWindowService.class);
        context.stopService(intent);
    }

    /**
     * Uses removeViewImmediate and only prints any failure; the service keeps running, so
     * showFloatWindow can add the view again.
     */
    public static void hideFloatWindow() {
        if (mHasShown) {
            try {
                mWindowManager.removeViewImmediate(mFloatWindow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHasShown = false;
    }

    public static void showFloatWindow(Context context) {
        if (!mHasShown) {
            // Below N the view is added even if the permission request returns false, which
            // matches the TYPE_TOAST fallback chosen in setFloatWindow.
            boolean isPermission = FloatPermissionManager.getInstance().applyFloatWindow(context);
            if (isPermission || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                try {
                    mWindowManager.addView(mFloatWindow, wmParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHasShown = true;
            }
        }
    }

    public static boolean hasFloatWindowShown() {
        return mHasShown;
    }

    /**
     * setFloatWindow must have stored a view before this is called.
     */
    public static void setOnClickFloatWindowListener(FloatWindow.OnClickListener onClickListener) {
        mFloatWindow.setOnClickListener(onClickListener);
    }
}
