/*
 * Lets an activity get a photo from the camera screen or the system picker and hands back a file
 * path through OnAddPhotoResult. Camera shots return directly under request code 1000 with content
 * type normal. Picked images are resolved to a file path and sent through
 * IDCardHelper.toggleCropPhoto, which starts nothing until a token is held; its crop screen also
 * answers under 1000, so both paths end in the same branch of onActivityResult.
 */
package com.xw.lib.idcard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.ocr.FileUtil;
import com.baidu.ocr.ui.camera.CameraActivity;

/**
 *
 * 照片选择入口工具类，直接在使用的Activity中调用onActivityResult方法
 * 工具类包含的功能：获取拍照照片、选择照片、旋转、裁剪
 *
 */
public class AddPhotoUtil {
    /**
     * Differs from 1000 and from the 1001 and 1002 used by the ID-card pickers, so each result is
     * routed to only one branch.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 2002;

    public static void toggleTakePhoto(Activity activity) {

        IDCardHelper.checkGalleryPermission(activity);

        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(CropViewActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(activity.getApplication()).getAbsolutePath());
        intent.putExtra(CropViewActivity.KEY_CONTENT_TYPE,
                CropViewActivity.CONTENT_TYPE_NORMAL);
        activity.startActivityForResult(intent, 1000);
    }

    public static void togglePickImage(final Activity activity) {

        IDCardHelper.checkGalleryPermission(activity);

        Intent intent = new Intent(Intent.ACTION_PICK);//选择图片
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    public interface OnAddPhotoResult {

        /**
         * 返回输出的照片路径
         * @param path
         */
        void onAddPhoto(String path);
    }

    /**
     * 在Activity的onActivityResult方法中调用
     *
     * @param requestCode code
     * @param resultCode result
     * @param data data
     */
    public static void onActivityResult(Activity activity,
                                        int requestCode, int resultCode, Intent data, OnAddPhotoResult onAddPhotoResult) {

        if (requestCode == 1000 && resultCode == Activity.RESULT_OK
                && onAddPhotoResult != null) {

            if (data != null) {
                String contentType = data.getStringExtra(CropViewActivity.KEY_CONTENT_TYPE);
                // The path is computed again with the same FileUtil call that gave the output path
                // at launch, rather than read from the result intent.
                String filePath = FileUtil.getSaveFile(activity.getApplicationContext()).getAbsolutePath();

                // Results with ID-card content types under the same code 1000 are ignored here.
                if (CropViewActivity.CONTENT_TYPE_NORMAL.equals(contentType)) {

                    onAddPhotoResult.onAddPhoto(filePath);
                }
            }

        } else if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            IDCardHelper.getInstance().toggleCropPhoto(activity,
                    CropViewActivity.CONTENT_TYPE_NORMAL,
                    IDCardHelper.getRealPathFromURI(activity, uri));
        }
    }

}
