package com.elbevio.student.ui.study.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the study screens keep their files.
 */
public class ExtraUtils {

    private static final String STU_PHOTO_DIR = "stu_photo";

    /**
     * Path of a student's downloaded head photo in the app's files; name may hold sub-folders
     * (e.g. phone + "/a.jpg"), which are created so the photo can be saved there.
     */
    public static String getStuPhotoPath(Context context, String name) {
        File file = new File(new File(context.getFilesDir(), STU_PHOTO_DIR), name);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
