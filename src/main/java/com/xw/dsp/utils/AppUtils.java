/*
 * Shows text as a short toast; the call needs a thread with a Looper, normally the main thread.
 */
package com.xw.dsp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class AppUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
