// Stand-in for the Tencent XG push SDK: push settings (debug flag, access id and key from the manifest).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XGPushConfig {
    static final String META_ACCESS_ID = "XG_V2_ACCESS_ID";
    static final String META_ACCESS_KEY = "XG_V2_ACCESS_KEY";

    private static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    static boolean isDebug() {
        return debug;
    }

    /** Access id from the manifest meta-data, or 0 when none is set. */
    static long getAccessId(Context context) {
        Bundle meta = getMetaData(context);
        if (meta == null) {
            return 0;
        }
        Object value = meta.get(META_ACCESS_ID);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** Access key from the manifest meta-data, or null when none is set. */
    static String getAccessKey(Context context) {
        Bundle meta = getMetaData(context);
        if (meta == null) {
            return null;
        }
        Object value = meta.get(META_ACCESS_KEY);
        return value == null ? null : value.toString();
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
