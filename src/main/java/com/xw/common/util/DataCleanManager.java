/*
 * Reports the size of the app's internal cache folder as readable text, and empties that folder.
 * Both walk the tree recursively: one sums file lengths, the other deletes children bottom-up. The
 * cache folder itself is kept.
 */
package com.xw.common.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and empties the app's internal cache folder.
 */
public class DataCleanManager {

    /**
     * Size of the cache folder as text, e.g. "0.0B", "12.5KB", "3.2MB".
     */
    public static String getInternalCache(Context context) {
        return formatSize(getFolderSize(context.getCacheDir()));
    }

    /**
     * Deletes the contents of the cache folder; true when everything was deleted.
     */
    public static boolean cleanInternalCache(Context context) {
        return deleteContents(context.getCacheDir());
    }

    /**
     * Null or a missing file counts as 0. A directory whose listing fails (listFiles gives null)
     * adds nothing, so the sum does not fail on unreadable parts.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static boolean deleteContents(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // A directory must be emptied before delete() can remove it. The &= records a
                    // failure without stopping the loop, so the remaining children are still
                    // deleted.
                    ok &= deleteContents(child);
                }
                ok &= child.delete();
            }
        }
        return ok;
    }

    /**
     * Divides by 1024 at each step and rounds half up to one decimal. For example, 512 gives
     * "512.0B", 1536 gives "1.5KB" and 1572864 gives "1.5MB".
     */
    static String formatSize(long bytes) {
        double kb = bytes / 1024d;
        if (kb < 1) {
            return bytes + ".0B";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
