/*
 * Drives ID-card recognition with the OCR SDK from an activity. It obtains an access token, opens
 * the camera, gallery picker or crop screen, and turns activity results into recognition calls
 * whose outcome reaches an OnIDCardResult. A token must come first: every launcher here that opens
 * the camera or crop screen returns silently while hasGotToken is false. Gallery picks return
 * under 1001 or 1002, are resolved to a path and sent to the crop screen, which, like the camera,
 * answers under 1000; onActivityResult then picks the side and calls recIDCard.
 */
package com.xw.lib.idcard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.baidu.ocr.FileUtil;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.R;
import com.baidu.ocr.ui.camera.CameraActivity;

import java.io.File;
import java.util.Arrays;

public class IDCardHelper {

    /**
     * Created lazily by getInstance; the lock on the class stops two first callers from each
     * building one.
     */
    private static IDCardHelper instance = null;
    /**
     * Shared by camera and crop launches. AddPhotoUtil uses the same value 1000, so if an activity
     * calls both onActivityResult methods, each sees the other's results and they are told apart
     * by content type.
     */
    public static final int REQUEST_CODE_CAMERA = 1000;

    public static final int REQUEST_CODE_PICK_FRONT_IMAGE = 1001;
    public static final int REQUEST_CODE_PICK_BACK_IMAGE = 1002;

    /**
     * Set true only inside the token callbacks and never reset; gates the camera and crop
     * launchers.
     */
    private boolean hasGotToken;

    public static final String SIDE_FRONT = "front";
    public static final String SIDE_BACK = "back";

    /**
     * Request code for the storage permission dialog; the grant arrives in the activity's
     * onRequestPermissionsResult, not here.
     */
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 801;

    public abstract static class OnIDCardResult {

        public abstract void onIDCardResult(String side, String filePath, IDCard idCardResult);

        /**
         * Dispatches by the side the SDK reports: front results become IDCardFront and back
         * results IDCardBack. Any other side, including null, calls nothing.
         */
        public void onSuccess(String filePath, IDCardResult idCardResult) {
            if (SIDE_FRONT.equals(idCardResult.getIdCardSide())) {
                onIDCardResult(
                        SIDE_FRONT,
                        filePath,
                        IDCard.convertToFront(idCardResult)
                );
            } else if (SIDE_BACK.equals(idCardResult.getIdCardSide())) {
                onIDCardResult(
                        SIDE_BACK,
                        filePath,
                        IDCard.convertToBack(idCardResult)
                );
            }
        }

        public abstract void onFailed(String side, int errorCode, String errorMsg);
    }

    public interface OnResultCallback<T> {

        void onSuccess(T result);

        void onFailed(int errorCode, String errorMsg);
    }

    /**
     * On success it delivers the access token string.
     */
    public interface OnInitCallback extends OnResultCallback<String> {}

    private IDCardHelper() {
    }

    public static IDCardHelper getInstance() {
        if (instance == null) {
            synchronized (IDCardHelper.class) {
                if (instance == null) {
                    instance = new IDCardHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Only asks for the permission. When it is missing, the system dialog is shown asynchronously
     * and false is returned at once, without waiting for the user.
     */
    public static boolean checkGalleryPermission(Activity activity) {

        // 动态获取权限
        boolean hasPermission = true;
        int permission = ActivityCompat.checkSelfPermission(
                activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSIONS_EXTERNAL_STORAGE);
            hasPermission = false;
        }

        return hasPermission;
    }

    /**
     * Gets a token without keys. Results arrive on the SDK listener, and errors are printed before
     * being passed on with the SDK's own message.
     */
    public void initAccessToken(Context context, final OnInitCallback callback) {
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                // The flag is set before the callback runs, so a callback that opens the camera at
                // once passes the token check.
                hasGotToken = true;
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                if (callback != null) {
                    callback.onFailed(error.getErrorCode(), error.getMessage());
                }
            }
        }, context.getApplicationContext());
    }

    public void initAccessTokenWithDefaultAkSk(Context context, final OnInitCallback callback) {
        // When a token was already obtained, nothing happens and the callback is not called at
        // all.
        if (!isInitSuccess()) {
            initAccessTokenWithAkSk(context,
                    context.getString(R.string.bd__id_card_apiKey),
                    context.getString(R.string.bd__id_card_secretKey),
                    callback);
        }
    }

    public void initAccessTokenWithAkSk(Context context, String apiKey, String secretKey,
                                        final OnInitCallback callback) {
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                hasGotToken = true;
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                if (callback != null) {
                    callback.onFailed(error.getErrorCode(), error.getMessage());
                }
            }
        }, context.getApplicationContext(), apiKey, secretKey);
    }

    /**
     * Reports whether any token callback on this instance has succeeded.
     */
    public boolean isInitSuccess() {
        return hasGotToken;
    }

    /**
     * The gallery launch needs no token; the token check comes later, when toggleCropPhoto is
     * reached.
     */
    public void togglePickFrontPhoto(Activity activity) {
        checkGalleryPermission(activity);

        Intent intent = new Intent(Intent.ACTION_PICK);//选择图片
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_FRONT_IMAGE);
    }

    public void togglePickBackPhoto(Activity activity) {
        checkGalleryPermission(activity);

        Intent intent = new Intent(Intent.ACTION_PICK);//选择图片
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_BACK_IMAGE);
    }

    public void toggleFrontIDCard(Activity activity) {

        checkGalleryPermission(activity);
        // Without a token the method returns silently and no screen opens.
        if (!hasGotToken) {
            return;
        }
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(CropViewActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(activity.getApplication()).getAbsolutePath());
        intent.putExtra(CropViewActivity.KEY_CONTENT_TYPE,
                CropViewActivity.CONTENT_TYPE_ID_CARD_FRONT);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public void toggleFrontIDCardNative(Activity activity) {

        checkGalleryPermission(activity);
        if (!hasGotToken) {
           return;
        }
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(CropViewActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(activity.getApplication()).getAbsolutePath());
        // The native variants also pass the SDK license and an enable flag to CameraActivity under
        // these extra names.
        intent.putExtra("nativeToken", OCR.getInstance().getLicense());
        intent.putExtra("nativeEnable",
                true);
        intent.putExtra(CropViewActivity.KEY_CONTENT_TYPE,
                CropViewActivity.CONTENT_TYPE_ID_CARD_FRONT);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public void toggleBackIDCard(Activity activity) {

        checkGalleryPermission(activity);
        if (!hasGotToken) {
            return;
        }
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(CropViewActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(activity.getApplication()).getAbsolutePath());
        intent.putExtra(CropViewActivity.KEY_CONTENT_TYPE,
                CropViewActivity.CONTENT_TYPE_ID_CARD_BACK);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public void toggleBackIDCardNative(Activity activity) {

        checkGalleryPermission(activity);
        if (!hasGotToken) {
            return;
        }
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(CropViewActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(activity.getApplication()).getAbsolutePath());
        intent.putExtra("nativeToken", OCR.getInstance().getLicense());
        intent.putExtra("nativeEnable",
                true);
        intent.putExtra(CropViewActivity.KEY_CONTENT_TYPE,
                CropViewActivity.CONTENT_TYPE_ID_CARD_BACK);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 在Activity的onActivityResult方法中调用
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data  data
     * @param onIDCardResult 回调
     */
    public void onActivityResult(Activity activity,
            int requestCode, int resultCode, Intent data, OnIDCardResult onIDCardResult) {

        // Requires RESULT_OK and a non-null callback. A normal content type, as sent by
        // AddPhotoUtil, matches neither side and is ignored here.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK
                && onIDCardResult != null) {

            if (data != null) {
                String contentType = data.getStringExtra(CropViewActivity.KEY_CONTENT_TYPE);
                // The image to recognize is the file at FileUtil's save path, the same output path
                // given to the camera or crop screen at launch.
                String filePath = FileUtil.getSaveFile(activity.getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if (CropViewActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                        recIDCard(SIDE_FRONT, filePath, onIDCardResult);
                    } else if (CropViewActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                        recIDCard(SIDE_BACK, filePath, onIDCardResult);
                    }
                }
            }

        } else if ((requestCode == REQUEST_CODE_PICK_FRONT_IMAGE || requestCode == REQUEST_CODE_PICK_BACK_IMAGE) && resultCode == Activity.RESULT_OK) {
            // For example, a pick under 1002 is cropped as IDCardBack; the crop screen returns
            // under 1000 with that type, so the first branch then recognizes it as the back side.
            Uri uri = data.getData();
            toggleCropPhoto(activity,
                    requestCode == REQUEST_CODE_PICK_FRONT_IMAGE ?
                            CropViewActivity.CONTENT_TYPE_ID_CARD_FRONT : CropViewActivity.CONTENT_TYPE_ID_CARD_BACK,
                    getRealPathFromURI(activity,  uri));
        }
    }

    /**
     * side is a CropViewActivity content type here, not SIDE_FRONT or SIDE_BACK; the crop result
     * comes back under REQUEST_CODE_CAMERA.
     */
    public void toggleCropPhoto(Activity activity, String side, String filePath) {

        checkGalleryPermission(activity);

        if (!hasGotToken) {
            return;
        }

        Intent intent = new Intent(activity, CropViewActivity.class);
        intent.putExtra(CropViewActivity.KEY_INTPUT_FILE_PATH, filePath);
        intent.putExtra(CropViewActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(activity.getApplication()).getAbsolutePath());
        intent.putExtra(CropViewActivity.KEY_CONTENT_TYPE, side);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Looks up the DATA column for a content URI. When the resolver returns no cursor, the URI's
     * own path is used; an empty cursor, or one without the column, yields null. Any non-null
     * cursor is closed before returning, even if reading the column threw.
     */
    public static String getRealPathFromURI(Context context, Uri contentURI) {
        String result = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentURI, proj, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            if (cursor.moveToFirst()) {
                try {
                    String[] columnNames = cursor.getColumnNames();
                    if(Arrays.asList(columnNames).contains(MediaStore.Images.ImageColumns.DATA)){
                        int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                        result = cursor.getString(idx);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Sends the file for recognition with the requested side, direction detection on and image
     * quality 20; results come back through the SDK listener.
     */
    private void recIDCard(String idCardSide, final String filePath,
                          final OnIDCardResult onResultCallback) {

        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);

        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null result is dropped, so the callback receives neither success nor failure
                // for it.
                if (result != null && onResultCallback != null) {
                    onResultCallback.onSuccess(filePath, result);
                }
            }
            @Override
            public void onError(OCRError error) {
                if (onResultCallback != null) {
                    // The message comes from the local Error table keyed by code, not from the SDK
                    // error, so unknown codes read as the 216632 unknown-error text.
                    onResultCallback.onFailed(idCardSide, error.getErrorCode(), Error.getErrorMsg(error.getErrorCode()));
                }
            }
        });
    }
}
