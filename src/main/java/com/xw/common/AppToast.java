package com.xw.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a new message replaces the one still on screen.
 */
public class AppToast {

    private static Toast sToast;

    public static void makeText(Context context, String text) {
        if (context == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
