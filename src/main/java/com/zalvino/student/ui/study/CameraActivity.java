/*
 * Takes a photo for a training session, uploads it to Alibaba Cloud OSS with a temporary token,
 * then starts or ends the session depending on whether one is already running. onCreate asks for
 * permissions on Android 6.0 and up, reads the subject from the intent and calls openThread.
 * openThread opens the camera on a background thread and posts MSG_CAMERA_OPENED to the
 * main-thread handler, which reveals the shutter button. The shutter shows the captured image, the
 * dismiss button reopens the camera, and the upload button saves the file and runs a chain: token
 * request, OSS client, put, then beginStudy or endStudy. Each ending path of that chain finishes
 * the activity, and onDestroy deletes the photo file.
 */
package com.zalvino.student.ui.study;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.xw.common.util.DateTimeUtils;
import com.xw.dialog.lib.LoadingDialog;
import com.xw.ext.ali.oss.OSSClientHelper;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.floatwindow.FloatWindowManager;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.camera.CameraInterface;
import com.zalvino.student.camera.CameraSurfaceView;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.entity.UploadType;
import com.zalvino.student.event.EndStudyEvent;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.study.utils.LessonHelper;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;
import com.zalvino.student.util.ImageUtil;
import com.zalvino.student.util.Utils;

import java.io.File;

/**
 * 拍照并上传培训照片，上传成功后开始或结束培训。
 */
public class CameraActivity extends BaseActivity {
    private static final String TAG = "CameraActivity";

    /**
     * Carries an int that Subject.valueOf converts; 1 is used when the extra is absent.
     */
    public static final String INTENT_EXTRA_SUBJECT = "intent_extra_subject";//科目科目类型

    /**
     * Matched in onRequestPermissionsResult so only this activity's permission request is handled.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * 请求权限
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Sent once OSS uploads are out of retries so the toast and finish run on the handler's
     * looper.
     */
    private static final int MSG_PIC_UPLOAD_FAIL = 1012;
    /**
     * Posted by the open thread after doOpenCamera returns.
     */
    private static final int MSG_CAMERA_OPENED = 1011;// 该值表示启动线程的msg.what值

    private Subject mSubject;
    private CameraSurfaceView surfaceView = null;
    private ImageButton takeBtn;//拍摄
    private ImageView img;
    private ImageView imgDiss;//关闭
    private ImageView imgTake;//上传图片
    private RelativeLayout relativeLayout;
    private CameraInterface cameraInterface;
    private LoadingDialog loadingDialog;

    /**
     * False while an open thread is pending and true after it returns; onResume and the dismiss
     * button reopen only when it is true, so a second open thread is not started while one is
     * waiting.
     */
    private Boolean isFinish = false; //是否开启线程开启完成
    /**
     * Stays -1 until initViewParams runs; the open thread's two-second sleep gives initViewParams
     * time to set it first.
     */
    private float previewRate = -1f;

    /**
     * Starts at 1 and onResume increments it, so the first resume reaches 2 and the reopen check
     * (greater than 2) skips it, because onCreate has already started the open thread.
     */
    private int isFirst = 1;
    /**
     * Absolute path of the saved photo; the upload reads it and deleteImageFile removes it.
     */
    private String imgPath = null;
    /**
     * Time of the last accepted shutter press, used for the one-second debounce.
     */
    private long lastClickTime = 0;//上次点击拍照的时间

    private String ossBucket = "xwjp";
    /**
     * Public URL of the uploaded photo, sent to beginStudy or endStudy.
     */
    private String mUploadPicPath = null;
    private OSSClient ossClient = null;
    /**
     * Held by the open thread around its destroyed check and doOpenCamera, and by onDestroy while
     * it sets destroyed and releases the camera, so the camera cannot be opened after it is
     * released.
     */
    private final Object cameraLock = new Object();
    private boolean destroyed = false;

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Any message re-enables the upload button, which the upload click disables.
            imgTake.setClickable(true);
            switch (msg.what) {
                case MSG_CAMERA_OPENED: {//初始化摄像头成功开始正常预览
                    takeBtn.setVisibility(View.VISIBLE);
                    // Hides the non-cancelable loading dialog shown by openThread.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                break;
                case MSG_PIC_UPLOAD_FAIL: {// 照片上传重传失败
                    Log.d(TAG, "照片上传失败");
                    // Deletes the photo and hides the dialog before the activity closes.
                    uploadPhotoFinish();
                    Toast.makeText(CameraActivity.this, "照片上传失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_camera);
        // The request is asynchronous; the camera is opened below without waiting for the user's
        // answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            permissionCheck();
        }
        mSubject = Subject.valueOf(getIntent().getIntExtra(INTENT_EXTRA_SUBJECT, 1));
        cameraInterface = CameraInterface.getInstance(this);//初始化摄像头
        initUI();
        // openThread runs before initViewParams; see previewRate for why the preview still gets
        // the screen ratio.
        openThread();
        initViewParams();
    }

    /**
     * 开启线程打开摄像头
     */
    private void openThread() {
        isFinish = false;
        // Not cancelable while the camera opens; only MSG_CAMERA_OPENED dismisses it, or
        // onDestroy.
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        Thread openThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Delay before opening the camera; an interrupt skips the open and leaves the
                    // dialog showing.
                    Thread.sleep(2000);
                    synchronized (cameraLock) {
                        // After onDestroy the camera has been released, so opening it here is
                        // skipped, isFinish stays false and no message is sent.
                        if (destroyed) {
                            return;
                        }
                        cameraInterface.doOpenCamera(new CameraInterface.CamOpenOverCallback() {
                            @Override
                            public void cameraHasOpened() {
                                // Read into a local because onDestroy sets surfaceView to null; a
                                // null view means the activity is gone, so the preview is not
                                // started.
                                CameraSurfaceView view = surfaceView;
                                if (view == null) {
                                    return;
                                }
                                SurfaceHolder holder = view.getSurfaceHolder();
                                cameraInterface.doStartPreview(holder, previewRate);
                            }
                        });
                    }
                    // Set once doOpenCamera returns; the message then shows the shutter button and
                    // hides the dialog.
                    isFinish = true;
                    handler.sendMessage(handler.obtainMessage(MSG_CAMERA_OPENED));
                    Log.i("messon", "线程打开摄像头完毕" + Thread.activeCount());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        openThread.start();
    }

    @Override
    protected void onResume() {
        isFirst++;
        Log.i("xxxxxxxxxx", isFirst + "");
        Log.i("flag", CameraInterface.flag + "");
        // Reopens when returning to the activity after the first resume, when no open is pending
        // and CameraInterface.flag is 0; the dismiss button also resets flag to 0.
        if (isFirst > 2 && isFinish && CameraInterface.flag == 0) {
            openThread();
        }
        super.onResume();
        // Hides the floating study window while the camera is on screen.
        FloatWindowManager.hideFloatWindow();
    }

    private void initUI() {
        loadingDialog = new LoadingDialog(this);
        surfaceView = findViewById(R.id.camera_surfaceview);
        takeBtn = findViewById(R.id.btn_take);
        img = findViewById(R.id.myPhoto);
        imgDiss = findViewById(R.id.dismiss);
        imgTake = findViewById(R.id.takePhoto);
        relativeLayout = findViewById(R.id.layout);
        imgTake.setOnClickListener(new BtnListeners());
        imgDiss.setOnClickListener(new BtnListeners());
        takeBtn.setOnClickListener(new BtnListeners());
        // Hidden until MSG_CAMERA_OPENED arrives so no photo can be taken before the camera is
        // open.
        takeBtn.setVisibility(View.GONE);
    }

    private void initViewParams() {
        // Sizes the preview surface to the full screen and takes the preview ratio from the
        // screen.
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = Utils.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        previewRate = Utils.getScreenRate(this); //默认全屏的比例预览
        surfaceView.setLayoutParams(params);
    }


    /**
     * 随机生成oss文件名称
     */
    private String getOSSFileName(String path) {
        // Math.random() * 900 lies in [0, 900), so the cast gives 0 to 899 and the suffix is 100
        // to 999; the name is the current milliseconds followed by those three digits.
        int i = (int) (Math.random() * 900) + 100;
        String fileName = path + File.separator + String.valueOf(System.currentTimeMillis()) + String.valueOf(i);
        return fileName;
    }

    /**
     * 将图片上传到阿里云OSS服务器中
     */
    private void uploadPicture(UploadType uploadType) {
        // Allows two token retries: an initial call with 2 fails to 1, then 0, and the third
        // failure shows the error, so at most three token requests are made.
        uploadPicture(uploadType, 2);
    }

    /**
     * 将图片上传到阿里云OSS服务器中
     */
    private void uploadPicture(UploadType uploadType, final int retryTimes) {
        AppModel.model().getUploadToken(uploadType, new ErrorSubscriber<TemporaryTokenData>() {
            @Override
            protected void onError(ApiException ex) {
                if (retryTimes > 0) {
                    Log.d(TAG, "再次请求获取临时token");
                    // Each retry requests UploadType(2), the same type the upload button passes.
                    uploadPicture(new UploadType(2), retryTimes - 1);
                } else {
                    Log.d(TAG, "请求获取临时token失败");
                    Toast.makeText(CameraActivity.this, "获取临时token信息失败：" + ex.message, Toast.LENGTH_LONG).show();
                    uploadPhotoFinish();
                    finish();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(TemporaryTokenData temporaryTokenData) {
                if (temporaryTokenData != null) {
                    // A new OSS client is built from each token before any upload with it.
                    ossClient = OSSClientHelper.getInstance().createOssClientWithUrl(CameraActivity.this, temporaryTokenData);
                    if (ossClient != null) {
                        // One upload retry, so at most two put attempts per token.
                        uploadPicture(temporaryTokenData, 1);
                    } else {
                        Toast.makeText(CameraActivity.this, "初始化oss客户端失败", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    Toast.makeText(CameraActivity.this, "获取临时token信息数据异常", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * 将图片上传到阿里云OSS服务器中
     */
    private void uploadPicture(final TemporaryTokenData temporaryTokenData, final int retryTimes) {
        // Object key has the form pic/<getCurrentDate1>/train/<millis><three digits>.jpg.
        String ossPath = getOSSFileName("pic" + File.separator + DateTimeUtils.getCurrentDate1() + File.separator + "train") + ".jpg";
        Log.i(TAG, "ossPath：" + ossPath);
        // Built before the put so the success callbacks can send it to the server.
        mUploadPicPath = getUploadedFileUrl(temporaryTokenData.getPreurl(), temporaryTokenData.getBucket(), ossPath);
        Log.i(TAG, "uploadPicPath：" + mUploadPicPath);

        OSSClientHelper.getInstance().AsyncHttp(ossClient, imgPath, temporaryTokenData.getBucket(), ossPath, new OSSClientHelper.ResultProgressCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The same photo flow serves both ends: with no session running it starts one,
                // otherwise it ends the current one.
                if (!StudyHttpHelper.getInstance().isStudying()) {
                    Log.i(TAG, "开始培训照片上传成功，科目：" + mSubject.getKeMuName());
                    beginStudy();
                } else {
                    Log.i(TAG, "结束培训照片上传成功");
                    endStudy();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (retryTimes > 0) {
                    Log.e(TAG, "上传照片失败，剩余重传次数" + retryTimes);
                    // The retry keeps the token but builds a new random key and URL, because
                    // getOSSFileName runs again.
                    uploadPicture(temporaryTokenData, retryTimes - 1);
                } else {
                    Log.e(TAG, "上传照片重传失败");
                    handler.sendEmptyMessage(MSG_PIC_UPLOAD_FAIL);
                }
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
    }

    /**
     * 开始培训
     */
    private void beginStudy() {
        // Sends the subject and photo URL; on success opens the last tried lesson and closes, and
        // on error shows the server's message and closes.
        StudyHttpHelper.getInstance().beginStudy(mSubject, mUploadPicPath, new ErrorSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                uploadPhotoFinish();
                Toast.makeText(CameraActivity.this, ex.message, Toast.LENGTH_LONG).show();
                CameraActivity.this.finish();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String response) {
                uploadPhotoFinish();
                Toast.makeText(CameraActivity.this, "已开始培训计时", Toast.LENGTH_LONG).show();
                LessonHelper.enterLastTryLesson(CameraActivity.this);
                CameraActivity.this.finish();
            }
        });
    }

    public void endStudy() {
        // On success returns home and posts EndStudyEvent with UploadPhotoFinished, which makes
        // EndStudyDialog dismiss itself.
        StudyHttpHelper.getInstance().endStudy(mUploadPicPath, new ErrorSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                uploadPhotoFinish();
                Toast.makeText(CameraActivity.this, ex.message, Toast.LENGTH_LONG).show();
                CameraActivity.this.finish();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String response) {
                uploadPhotoFinish();
                exitToHome();
                EventManager.sendEvent(new EndStudyEvent(EndStudyEvent.EndState.UploadPhotoFinished));
            }
        });
    }

    /**
     * 生成可直接访问的oss图片地址
     */
    private String getUploadedFileUrl(String baseUrl, String bucketName, String ossPath) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://");
        sb.append(bucketName).append(".");
        sb.append(baseUrl.replace("http://", ""));
        if (!baseUrl.endsWith("/")) {
            sb.append("/");
        }
        sb.append(ossPath);
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (surfaceView != null) {
            // A null field makes a later cameraHasOpened callback skip starting the preview.
            surfaceView = null;
        }
        if (img != null) {
            ImageUtil.recycleImageView(img);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (handler != null) {
            // Drops a pending upload-failure message so it does not toast or call finish after
            // destroy.
            handler.removeMessages(MSG_PIC_UPLOAD_FAIL);
        }
        synchronized (cameraLock) {
            // Set under the lock so a waiting open thread sees it before calling doOpenCamera.
            destroyed = true;
            cameraInterface.onDestroy();
        }
        // Removes the captured photo so no file is left after the activity closes.
        deleteImageFile();
    }

    /**
     * 删除图片文件
     */
    private void deleteImageFile() {
        // Skips the delete when no photo was saved or the file is already gone.
        if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
            new File(imgPath).delete();
        }
    }

    /**
     * 上传结束化(隐藏加载框,删除图片)
     */
    private void uploadPhotoFinish() {
        deleteImageFile();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 6.0动态申请权限
     */
    private void permissionCheck() {
        // Requests all three permissions together if any one of them is missing.
        boolean authority = true;
        for (String item : permissionManifest) {
            if (PermissionChecker.checkSelfPermission(this, item) != PermissionChecker.PERMISSION_GRANTED) {
                authority = false;
            }
        }
        if (!authority) {
            ActivityCompat.requestPermissions(this, permissionManifest, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // One toast per denied permission; both storage permissions use the same text, so
                // denying both shows it twice.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        String toastTip = null;
                        if (Manifest.permission.CAMERA.equals(permissions[i])) {
                            toastTip = "尚未打开摄像头权限";
                        }
                        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])
                                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                            toastTip = "尚未打开手机读写权限";
                        }
                        if (toastTip != null) {
                            Toast.makeText(this, toastTip, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A separate instance is set on each button, but all of them share the activity's
     * lastClickTime.
     */
    private class BtnListeners implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take:
                    long currentTime = System.currentTimeMillis();
                    // Debounce: presses at 0 ms and 800 ms accept only the first; rejected presses
                    // do not update lastClickTime, so a press at 1001 ms is accepted.
                    if (currentTime - lastClickTime > 1000) {
                        lastClickTime = currentTime;
                        if (CameraInterface.isNoCamera) {
                            Toast.makeText(CameraActivity.this, "亲，摄像头还没打开，拍不了照片,请打开摄像头吧", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Shows relativeLayout and hides the shutter while the captured image is
                        // on screen.
                        relativeLayout.setVisibility(View.VISIBLE);
                        takeBtn.setVisibility(View.GONE);
                        try {
                            // Any exception from the capture closes the activity.
                            cameraInterface.doTakePicture(surfaceView, img);
                        } catch (Exception e) {
                            Toast.makeText(CameraActivity.this, "拍照失败，请重新尝试", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(CameraActivity.this, "亲，别点击太快哦，摄像头正在补抓图像", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.dismiss://照相后但不上传
                    // Returns to the live preview, releases the captured picture and reopens the
                    // camera unless an open is still pending.
                    relativeLayout.setVisibility(View.GONE);
                    surfaceView.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                    CameraInterface.flag = 0;
                    cameraInterface.cleanMemory();
                    if (isFinish) {
                        openThread();
                    }
                    break;
                case R.id.takePhoto://照相并上传图片
                    loadingDialog.show();
                    // Unlike during the camera open, the user may cancel this dialog; the upload
                    // button stays disabled to block a second upload until a failure path or a
                    // handler message re-enables it.
                    loadingDialog.setCancelable(true);
                    imgTake.setClickable(false);
                    File file = cameraInterface.savePicture();
                    if (file != null && file.exists()) {
                        imgPath = file.getAbsolutePath();
                        // An empty path is treated like a failed save: hide the dialog and let the
                        // user try again.
                        if (imgPath == null || "".equals(imgPath)) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(CameraActivity.this, "照片获取失败，请重新拍照！", Toast.LENGTH_SHORT).show();
                            imgTake.setClickable(true);
                        } else {
                            relativeLayout.setVisibility(View.GONE);
                            Log.i(TAG, "图片路径：" + imgPath);
                            // Starts the token, upload and begin/end chain; its final step closes
                            // the activity.
                            uploadPicture(new UploadType(2));
                        }
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(CameraActivity.this, "照片保存失败，请重新拍照！", Toast.LENGTH_SHORT).show();
                        imgTake.setClickable(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
