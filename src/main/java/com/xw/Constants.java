/*
 * Shared constants: a video service read token and REST base URL, the app's folder and photo
 * folder on external storage, and time spans.
 */
package com.xw;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static final String READ_TOKEN = "YOUR_POLYV_READ_TOKEN";

    public static final String BASE_POLYV_URL = "http://v.polyv.net/uc/services/rest";

    public static final String MAIN_DIR = Environment.getExternalStorageDirectory().toString()
            + File.separator + "yxc_stu";
    public static final String JPEGDir = MAIN_DIR + File.separator + "photos" + File.separator;

    public static final long FIVE_MINUTE_TIME  = 5 * 60 * 1000L;
    public static final long THREE_MINUTE_TIME  = 3 * 60 * 1000L;
    /**
     * This one is 60, not a millisecond count like the two values above.
     */
    public static final int ONE_MINUTE_TIME  = 60;
}
