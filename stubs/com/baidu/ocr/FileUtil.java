// Stand-in for the Baidu OCR ui module: where a taken or cropped photo is saved.
package com.baidu.ocr;

import android.content.Context;

import java.io.File;

public class FileUtil {
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
