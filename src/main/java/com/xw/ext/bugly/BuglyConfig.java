/*
 * Starts the Bugly crash reporter with a strategy that files reports under the device model and
 * brand as the channel and under the installed version name. The two public helpers supply those
 * values.
 */
package com.xw.ext.bugly;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyConfig {
    public static void config(Context context, String appId, boolean debug) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context.getApplicationContext());
        strategy.setAppChannel(getDeviceBrandAndModel());
        strategy.setAppVersion(getPackageInfo(context).versionName);
        CrashReport.initCrashReport(context.getApplicationContext(), appId, debug, strategy);
    }

    public static String getDeviceBrandAndModel() {
        // The two values are joined with no separator, so model "X1" and brand "Acme" give
        // "X1Acme".
        return Build.MODEL + Build.BRAND;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app is looking up its own package, so a miss is treated as impossible and raised
            // as an error instead of being returned.
            throw new AssertionError(e);
        }
    }
}
