/*
 * Bitmap helpers: rotating with an optional vertical mirror, shrinking an image to roughly
 * 640x480, saving a bitmap as a JPEG under a photos folder in external storage, and releasing an
 * ImageView's bitmap. The storage paths are built once, when the class loads.
 */
package com.zalvino.student.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {
    public static final String MAIN_DIR = Environment.getExternalStorageDirectory()
            .toString() + File.separator + "yxc_stu";
    public static final String JPEGDir = MAIN_DIR + File.separator + "photos"
            + File.separator;

    /**
     * Because postScale is applied before postRotate, the mirror happens first and the rotation
     * second; the result is a new bitmap with the full size of b.
     */
    public static Bitmap getRotateBitmap(Bitmap b, float rotateDegree, int mirror) {

        Matrix matrix = new Matrix();
        if (mirror == 1) {
            // 垂直镜像翻转
            matrix.postScale(1f, -1f);
        }
        matrix.postRotate((float) rotateDegree);
        Bitmap rotaBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                b.getHeight(), matrix, false);

        return rotaBitmap;
    }

    public static Bitmap compressScale(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The 80% re-encode happens once; the output is not checked again after it.
        if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 这里按80%质量压缩，把压缩后的数据存放到baos中
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; no pixels are allocated.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 480f;// 这里设置高度为480f
        float ww = 640f;// 这里设置宽度为640f

        int be = 1;// be=1表示不缩放
        // The sample size is the whole-number ratio to the limit; e.g. 2000x1500 gives 2000/640 =
        // 3.125, so 3. A square image matches neither branch and is never downsampled.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }

        // Guards against a ratio below 1, such as when the bounds decode reports no size.
        if (be <= 0) {
            be = 1;
        }

        newOpts.inSampleSize = be;// 设置缩放比例
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565

        // The first stream was read to its end by the bounds decode, so a fresh stream is needed.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, newOpts);
    }

    /**
     * Names the file by the current millisecond and returns that File even when the write failed
     * and the file was deleted; a null bitmap leaves an empty file.
     */
    public static File savePhotoToSDCard(Bitmap photoBitmap) {
        File dirFile = new File(JPEGDir);

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        String photoFile = JPEGDir + System.currentTimeMillis() + ".jpg";
        File file = new File(photoFile);

        FileOutputStream fileOutputStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fileOutputStream = new FileOutputStream(file);
            if (photoBitmap != null && photoBitmap.compress(
                    Bitmap.CompressFormat.JPEG, 80, fileOutputStream)) {
                fileOutputStream.flush();
                Log.i("VideoUtil", "图片本地保存成功");
            }
        } catch (Exception e) {
            file.delete();
            e.printStackTrace();
        } finally {
            try {
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * Clears the view's image before recycling, so the view is not left holding a recycled bitmap;
     * non-ImageViews and non-bitmap drawables are ignored.
     */
    public static void recycleImageView(View view) {
        if (view != null && view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    ((ImageView) view).setImageBitmap(null);
                    bmp.recycle();
                }
            }
        }
    }
}
