// Stand-in for the Tencent XG push SDK: push settings (debug flag).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    private static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    static boolean isDebug() {
        return debug;
    }
}
