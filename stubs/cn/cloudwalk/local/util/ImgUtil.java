// Stand-in for the CloudWalk face SDK: image decoding helpers.
package cn.cloudwalk.local.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImgUtil {
    /** Null when the file is missing or no image. */
    public static Bitmap getBitmapByFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** Null when there are no bytes or they are no image. */
    public static Bitmap bytesToBimap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
