package com.xw.lib;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Context helpers.
 */
public class ContextUtil {

    /**
     * A content:// Uri of the app's FileProvider (authority "<package>.fileprovider") that other
     * apps may be granted, from Android 7 on; a file:// Uri before.
     */
    public static Uri getUriFormFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
