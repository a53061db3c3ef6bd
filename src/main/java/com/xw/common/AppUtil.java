/*
 * Static helpers that convert dp and sp to pixels, read this app's version name, check for and
 * start other installed apps, open this app's market page, and hash text with MD5. The app checks
 * and launches go through the package manager. A missing package or activity ends in a toast
 * through AppToast or a fallback return value, not an exception. The exception is md5, which turns
 * a missing algorithm into IllegalStateException.
 */
package com.xw.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * App and display helpers.
 */
public class AppUtil {

    /** The driving-practice app the tele-education dialog jumps to. */
    private static final String DDXC_PACKAGE = "com.elbevio.doudouxc";
    /** Tencent's app market, where updates are offered. */
    private static final String YYB_PACKAGE = "com.tencent.android.qqdownloader";

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 3dp at density
        // 1.5 is 4.5, plus 0.5 gives 5; 10dp gives 15.5, cast to 15.
        return (int) (dp * density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding as dip2px, but scaledDensity also follows the user's font size setting,
        // not only the screen density.
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * Version name of this app, or "" when the package manager does not know it.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean checkDDXCExist(Context context) {
        return isAppInstalled(context, DDXC_PACKAGE);
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; the returned PackageInfo is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts another app: its launcher screen when isMain, else the named activity.
     */
    public static void jumpBApp(Context context, String packageName, String className, boolean isMain) {
        Intent intent;
        // A null or empty className falls back to the launcher intent even when isMain is false.
        if (isMain || className == null || className.length() == 0) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity.
            if (intent == null) {
                AppToast.makeText(context, "未安装该应用");
                return;
            }
        } else {
            intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
        }
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Catches the case where no activity matches, for example a className the target app
            // does not have.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppToast.makeText(context, "无法打开该应用");
        }
    }

    /**
     * Opens this app's page in Tencent's market, or in any market when that one is missing.
     */
    public static void toYYBMarKet(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinning the package makes that market handle the link; without it the system picks any
        // app that handles market: URIs.
        if (isAppInstalled(context, YYB_PACKAGE)) {
            intent.setPackage(YYB_PACKAGE);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppToast.makeText(context, "未找到应用市场");
        }
    }

    /**
     * MD5 of the text (UTF-8) as hex, upper case when upperCase.
     */
    public static String md5(boolean upperCase, String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so %02x prints exactly two digits:
                // byte -1 becomes "ff", and 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return upperCase ? hex.toString().toUpperCase() : hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
