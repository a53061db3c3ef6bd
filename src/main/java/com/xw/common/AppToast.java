/*
 * Shows a short toast using the application context of the given context, and shows nothing when
 * that context is null.
 */
package com.xw.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, one for each call.
 */
public class AppToast {

    public static void makeText(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
