/*
 * Runs a selfie screen that opens or closes a theory study session. The camera is opened on a
 * worker thread after a two-second delay. The user then captures a photo, retakes it, or confirms
 * it. A confirmed photo is uploaded to Alibaba OSS using a temporary token. The photo's URL is
 * then sent in a begin-study or end-study request, chosen by the "first" and "isLearnOver" extras.
 * Every outcome comes back to a main-thread Handler as a message code; the handler deletes the
 * photo, shows a toast, sets the result and finishes. For the end-of-session photo, a five-minute
 * countdown plus EventBus and broadcast receivers watch for inactivity, heartbeat trouble or a
 * login on another device.
 */
package com.xw.dsp.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.KeyEvent;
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
import com.util.XLog;
import com.xw.common.AppUtil;
import com.xw.common.util.DateTimeUtils;
import com.xw.dialog.lib.LoadingDialog;
import com.xw.dsp.AppModel;
import com.xw.dsp.api.theory.StudyBeginRequest;
import com.xw.dsp.api.theory.StudyEndRequest;
import com.xw.dsp.api.theory.UploadType;
import com.xw.dsp.camera.CameraInterface;
import com.xw.dsp.camera.CameraSurfaceView;
import com.xw.dsp.enums.TestType;
import com.xw.dsp.event.TimeOutEvent;
import com.xw.dsp.module.Chapter;
import com.xw.dsp.service.HeartbeatService;
import com.xw.dsp.treevideo.utils.DisplayUtil;
import com.xw.dsp.treevideo.utils.VideoUtils;
import com.xw.dsp.ui.theory.StudyHttpHelper;
import com.xw.dsp.utils.ViewUtils;
import com.xw.dsp.widget.MyCustomDialog;
import com.xw.dsp.widget.MyPromptDialog;
import com.xw.dsp.widget.TipDialogFactory;
import com.xw.ext.ali.oss.OSSClientHelper;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.R;

import java.io.File;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拍照页面
 *
 */
public class CameraActivity extends Activity implements CameraInterface.CamOpenOverCallback {

    private static final String TAG = "CameraActivity";

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0X01;

    /**
     * permissionCheck requests all three entries together whenever any one is missing; a denial of
     * either storage entry produces the same file-permission toast.
     */
    private static final String[] permissionManifest = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 自主评测拍照
     */
    public final static String SUBJECT_MYTEST_PHOTO = "自主评测";

    /**
     * 全真模拟拍照
     */
    public final static String SUBJECT_SIMULATE_PHOTO = "全真模拟";

    /**
     * 错题练习拍照
     */
    public final static String SUBJECT_ERRORTITLE_PHOTO = "错题练习";

    /**
     * 章节练习拍照
     */
    public final static String SUBJECT_CHARPTER_PHOTO = "章节练习";

    public final static String VIDEO_PHOTO = "视频拍照";

    /**
     * Singleton from CameraInterface.getInstance; it opens, previews, captures and saves, and it
     * is torn down in onDestroy.
     */
    private CameraInterface cameraInterface;

    private CameraSurfaceView surfaceView = null;
    private ImageView img;
    private ImageView imgDiss;
    private ImageView imgTake;
    private RelativeLayout relativeLayout;
    private ImageButton takeBtn;
    /**
     * Set to false when openThread starts and to true on the worker thread once doOpenCamera
     * returns; onResume and the retake button reopen the camera only when a previous open has
     * completed.
     */
    private Boolean isFinish = false;//摄像头是否打开完成
    /**
     * Stays -1 until initViewParams runs right after openThread starts its worker; the worker
     * sleeps two seconds first, so the rate is normally set before cameraHasOpened passes it to
     * doStartPreview.
     */
    private float previewRate = -1f;
    /**
     * Counts onResume calls starting from 1, so the first resume after onCreate yields 2 and only
     * later resumes (value 3 or more) may reopen the camera.
     */
    private int isFirst = 1;
    /**
     * When true, the confirmed photo closes the session through endStudyRequest, most outcomes
     * report result 0x003, and onCreate builds the timeout timer and receivers.
     */
    private boolean isLearnOver = false;//理论学习是否结束
    private boolean isSuccess = true;
    private boolean isFirstSuccess = true;
    /**
     * Absolute path of the last saved photo; every handler outcome and the Back key delete this
     * file.
     */
    private String imgPath = null;
    /**
     * Time of the last accepted shutter click; starting at 0 lets the first click pass the
     * one-second debounce.
     */
    private long lastClickTime = 0;
    private static long REPEAT_TIME = 30 * 1000;


    private StopReceiver stopReceiver;
    private Dialog stopDialog;
    private StopCountDownTimer mc;
    private NetWorkErrorReceiver netWorkErrorReceiver;
    private MyPromptDialog netWorkErrorDialog;
    private boolean netWorkError = false;
    private boolean acIsDestroy = false;

    /**
     * True only between registerReceiver in initTimeoutManage and unregisterReceiver in onDestroy,
     * so the receiver is neither registered twice nor unregistered without having been registered.
     */
    private boolean mReceiverTag = false; //广播接受者标识


    //OSS的Bucket
    private String ossBucket = "xwjp";
    /**
     * Public URL built by getUploadedFileUrl; it is sent in the begin or end request as proof of
     * the photo.
     */
    private String uploadPicPath = null;
    /**
     * Object key under which the photo is stored in the bucket; the single upload retry reuses
     * this key.
     */
    private String ossPicPath = null;
    private OSSClient ossClient = null;


    private LoadingDialog loadingDialog;

    private String state;
    private String vid;
    private String heartTokenId = null;
    private String lessonCode;
    private String type;
    private String subject;
    private TestType testType;
    private String questionNum;
    private String chapterId;
    private String title;
    private String version;
    private String time;
    private Chapter chapter;
    private MyCustomDialog dialog;

    private StudyHttpHelper client;


    /**
     * 网络请求异常
     */
    private final static int NETWORK_ERROR = -1200;

    /**
     * 开始/结束心跳及图片上传的结果码
     */
    private static final int BEGIN_HEART_SUCCESS = 1010;
    private static final int BEGIN_HEART_FAIL = -1010;
    private static final int END_HEART_SUCCESS = 1011;
    private static final int END_HEART_FAIL = -1011;
    private static final int PIC_UPLOAD_FAIL = -1012;

    /**
     * True when this photo opens a study session; it is read from the "first" extra and again from
     * the same key in the extras bundle.
     */
    private boolean firstPhoto;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 错误请求数
    private int onErrorNum = 0;

    /**
     * Created by the field initializer while the Activity is constructed on the main thread, so it
     * is bound to the main looper; the camera worker and network callbacks post here so that all
     * UI work runs on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after destroy are ignored. Every other message, whatever its
            // code, first resets the heartbeat error count and makes the take-photo button
            // clickable again.
            if (acIsDestroy) {
                return;
            }
            HeartbeatService.errorNum = 0;
            imgTake.setClickable(true);
            switch (msg.what) {
                // Posted by openThread once the camera is open; the timeout watch and its
                // five-minute warning start only for the end-of-session photo (not first, learning
                // over).
                case 1005:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!firstPhoto) {
                        if (isLearnOver) {
                            initTimeoutManage();
                            Toast.makeText(CameraActivity.this, "亲，为保证学时能正常统计，请在五分钟之内完成自拍，谢谢！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case BEGIN_HEART_SUCCESS:

                    Log.d(TAG, "开始学习心跳上传成功");
                    if (new File(imgPath).exists()) {
                        new File(imgPath).delete();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Holds the string that beginStudyRequest's onSuccess received; it is
                    // forwarded as heartTokenId to CourseActivity and shadows the field of the
                    // same name.
                    String heartTokenId = (String) msg.obj;
                    Intent intent = new Intent(CameraActivity.this, CourseActivity.class);
                    intent.putExtra("subject", subject);
                    intent.putExtra("heartTokenId", heartTokenId);
                    startActivity(intent);
                    finish();
                    break;
                case BEGIN_HEART_FAIL:
                    Log.d(TAG, "开始学习心跳上传失败");
                    if (new File(imgPath).exists()) {
                        new File(imgPath).delete();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(CameraActivity.this, "网络繁忙，请检测网络重新操作", Toast.LENGTH_SHORT).show();
                    finish();

                    break;
                case END_HEART_SUCCESS:

                    Log.d(TAG, "结束心跳上传成功");
                    if (new File(imgPath).exists()) {
                        new File(imgPath).delete();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(CameraActivity.this, "学时上传成功！", Toast.LENGTH_SHORT).show();
                    // 0x003 (3) is the result set on every learning-over exit path, whether the
                    // end request succeeded or not.
                    setResult(0x003);
                    finish();

                    break;
                case END_HEART_FAIL:
                    Log.d(TAG, "结束心跳上传失败");
                    if (new File(imgPath).exists()) {
                        new File(imgPath).delete();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(CameraActivity.this, "网络繁忙，学时统计将会延迟生成", Toast.LENGTH_SHORT).show();
                    setResult(0x003);
                    finish();

                    break;
                // Posted only after the upload retry also fails; if both firstPhoto and
                // isLearnOver are true, both toasts are shown.
                case PIC_UPLOAD_FAIL:

                    Log.d(TAG, "图片上传失败");
                    if (new File(imgPath).exists()) {
                        new File(imgPath).delete();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (isLearnOver) {
                        Log.i(TAG, "退出拍照失败");
                        Toast.makeText(CameraActivity.this, "登出图片上传失败", Toast.LENGTH_SHORT).show();
                        setResult(0x003);
                    }
                    if (firstPhoto) {
                        Toast.makeText(CameraActivity.this, "登入图片上传失败，无法进行理论学习。", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                    break;

                case NETWORK_ERROR:
                    Log.i(TAG, "网络异常");
                    if (new File(imgPath).exists()) {
                        new File(imgPath).delete();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (isLearnOver) {
                        setResult(0x003);
                    }
                    Toast.makeText(CameraActivity.this, "操作失败，网络或服务器出现异常。", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Runtime permission requests exist only from Android M onward; on earlier versions,
        // permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck();
        }

        cameraInterface = CameraInterface.getInstance(this);

        // Must run before openThread, which shows the loadingDialog created here.
        initUI();
        openThread();
        initViewParams();
        client = StudyHttpHelper.getInstanse();

        this.version = AppUtil.getAppVersionName(this);

        firstPhoto = getIntent().getBooleanExtra("first", false);
        heartTokenId = getIntent().getStringExtra("heartTokenId");
        isLearnOver = getIntent().getBooleanExtra("isLearnOver", false);
        Bundle b = getIntent().getExtras();
        if (null != b) {
            this.state = b.getString("state");
            this.vid = b.getString("vid");
            this.lessonCode = b.getString("lessonCode");
            this.firstPhoto = b.getBoolean("first", false);
            this.type = b.getString("type");
            this.chapter = (Chapter) b.getSerializable("chapter");
            this.subject = b.getString("subject");
            this.questionNum = b.getString("questionNum");
            this.chapterId = b.getString("chapterId");
            testType = (TestType) b.getSerializable("testType");
        }
        XLog.i(TAG, "vid:" + vid
                + "---lessonCode:"
                + lessonCode
                + "---type:"
                + type
                + "subject:"
                + subject
                + "---questionNum:"
                + questionNum
                + "---chapterId:"
                + chapterId);

        if (firstPhoto) {
            Toast.makeText(CameraActivity.this, "正进行" + subject + "登入拍照", Toast.LENGTH_SHORT).show();
        }


        // The timer and receivers are only built here; initTimeoutManage starts and registers them
        // once the camera has opened.
        if (isLearnOver) {
            // 1000 * 60 * 5 = 300000 ms, ticking each second; onTick does nothing, so only
            // onFinish matters.
            mc = new StopCountDownTimer(1000 * 60 * 5, 1000);

            stopReceiver = new StopReceiver();
            netWorkErrorReceiver = new NetWorkErrorReceiver();
        }
    }

    /**
     * Can run again after each camera reopen, because every open posts 1005. The isRegistered and
     * mReceiverTag checks prevent double registration, while mc.start restarts the five-minute
     * countdown from the beginning.
     */
    private void initTimeoutManage() {
        if (mc != null) {
            mc.start();
        }

        if (stopReceiver != null && !EventBus.getDefault().isRegistered(stopReceiver)) {
            EventBus.getDefault().register(stopReceiver);
        }
        if (!mReceiverTag) {
            IntentFilter filter = new IntentFilter();
            // The update action carries a heartbeat network error and the offline action a login
            // elsewhere; NetWorkErrorReceiver branches on these two names.
            filter.addAction("com.xxx.dsp.service.HeartbeatService.update");
            filter.addAction("com.xxx.dsp.service.HeartbeatService.offline");
            mReceiverTag = true;
            registerReceiver(netWorkErrorReceiver, filter);
        }
    }

    private void openThread() {
        isFinish = false;
        // Non-cancelable so the user cannot act during the two-second wait and the open; the 1005
        // message dismisses it.
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        Thread openThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Delay before opening; doOpenCamera is given this Activity as the callback,
                    // so cameraHasOpened starts the preview.
                    Thread.sleep(2 * 1000);
                    cameraInterface.doOpenCamera(CameraActivity.this);
                    isFinish = true;
                    // The camera is opened off the main thread, so completion is reported through
                    // the handler instead of touching views here.
                    handler.sendMessage(handler.obtainMessage(1005));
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
        // A resume reopens the camera only when it is not the first resume, a previous open
        // finished, and CameraInterface.flag is 0; the retake button also sets flag to 0.
        if (isFirst > 2 && isFinish && CameraInterface.flag == 0) {
            openThread();
        }
        super.onResume();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        loadingDialog = new LoadingDialog(CameraActivity.this);
        dialog = new MyCustomDialog(this);
        surfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        takeBtn = (ImageButton) findViewById(R.id.btn_take);
        img = (ImageView) findViewById(R.id.myPhoto);
        imgDiss = (ImageView) findViewById(R.id.dismiss);
        imgTake = (ImageView) findViewById(R.id.takePhoto);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout);
        netWorkErrorDialog = new MyPromptDialog(this);

        imgTake.setOnClickListener(new BtnListeners());
        imgDiss.setOnClickListener(new BtnListeners());
        takeBtn.setOnClickListener(new BtnListeners());
    }

    private void initViewParams() {
        // Stretches the preview surface to the full screen size from DisplayUtil and keeps the
        // screen ratio for doStartPreview.
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = DisplayUtil.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        previewRate = DisplayUtil.getScreenRate(this);
        surfaceView.setLayoutParams(params);
    }

    /**
     * 配置OSS上的文件名，格式：路径前缀/当前毫秒数+3位随机数
     *
     * @param pathPrefix 路径前缀
     * @return OSS上的文件名
     */
    private String getOSSFileName(String pathPrefix) {
        // Math.random() * 900 truncates to 0..899, so rannum falls in 100..999; with prefix "p",
        // millis 1000 and rannum 100, the name is "p/1000100".
        int rannum = (int) (Math.random() * (999 - 100 + 1)) + 100;// 产生3位随机数
        return pathPrefix + File.separator + String.valueOf(System.currentTimeMillis()) + String.valueOf(rannum);

    }

    /**
     * 上传图片到OSS
     */
    private void uploadPicture(UploadType uploadType, final String subjectCode) {
        // Fetches a temporary OSS token, uploads imgPath with one retry, then issues the begin or
        // end request. Failures end the screen through a toast and finish or through
        // PIC_UPLOAD_FAIL.
        AppModel.model().getUploadToken(uploadType, new ErrorSubscriber<TemporaryTokenData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(TemporaryTokenData temporaryTokenData) {
                if (null != temporaryTokenData) {
                    // The OSS client is built from the temporary token data, so each upload uses
                    // the credentials just fetched.
                    ossClient = OSSClientHelper.getInstance().createOssClientWithUrl(CameraActivity.this, temporaryTokenData);
                    if (null != ossClient) {
                        // Key form: pic/<current date>/train/<millis><3 digits>.jpg.
                        ossPicPath = getOSSFileName("pic" + File.separator + DateTimeUtils.getCurrentDate1() + File.separator + "train") + ".jpg";
                        Log.e(TAG, "ossPath：" + ossPicPath);
                        uploadPicPath = getUploadedFileUrl(temporaryTokenData.getPreurl(), temporaryTokenData.getBucket(), ossPicPath);
                        Log.e(TAG, "uploadPicPath：" + uploadPicPath);
                        // The upload is asynchronous; success starts the begin request for a first
                        // photo and the end request when learning is over, and both run if both
                        // flags are set.
                        OSSClientHelper.getInstance().AsyncHttp(ossClient, imgPath,
                                temporaryTokenData.getBucket(), ossPicPath, new OSSClientHelper.ResultProgressCallback<PutObjectRequest, PutObjectResult>() {
                                    @Override
                                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                                        if (firstPhoto) {
                                            Log.e(TAG, "登入照片上传成功，科目编码：" + subjectCode);
                                            StudyBeginRequest studyBeginRequest = new StudyBeginRequest(subjectCode, uploadPicPath);
                                            beginStudyRequest(studyBeginRequest);
                                        }

                                        if (isLearnOver) {
                                            Log.e(TAG, "登出照片上传成功");
                                            StudyEndRequest studyEndRequest = new StudyEndRequest(heartTokenId, uploadPicPath);
                                            endStudyRequest(studyEndRequest);
                                        }
                                    }

                                    @Override
                                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                                        // One retry with the same client, bucket and key; only a
                                        // second failure reports PIC_UPLOAD_FAIL.
                                        OSSClientHelper.getInstance().AsyncHttp(ossClient, imgPath,
                                                temporaryTokenData.getBucket(), ossPicPath, new OSSClientHelper.ResultProgressCallback<PutObjectRequest, PutObjectResult>() {
                                                    @Override
                                                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                                                        if (firstPhoto) {
                                                            Log.e(TAG, "登入照片上传成功，科目编码：" + subjectCode);
                                                            StudyBeginRequest studyBeginRequest = new StudyBeginRequest(subjectCode, uploadPicPath);
                                                            beginStudyRequest(studyBeginRequest);
                                                        }

                                                        if (isLearnOver) {
                                                            Log.e(TAG, "登出照片上传成功");
                                                            StudyEndRequest studyEndRequest = new StudyEndRequest(heartTokenId, uploadPicPath);
                                                            endStudyRequest(studyEndRequest);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                                                        if (firstPhoto) {
                                                            Log.e(TAG, "登入照片重传失败");
                                                            handler.sendEmptyMessage(PIC_UPLOAD_FAIL);
                                                        }

                                                        if (isLearnOver) {
                                                            Log.e(TAG, "登出照片重传失败");
                                                            handler.sendEmptyMessage(PIC_UPLOAD_FAIL);
                                                        }
                                                    }

                                                    @Override
                                                    public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

                                                    }
                                                });
                                    }

                                    @Override
                                    public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                                    }
                                });

                    } else {
                        // The client could not be built from the token, so the screen closes
                        // directly; a learning-over caller still receives 0x003.
                        if (isLearnOver) {
                            setResult(0x003);
                            Toast.makeText(CameraActivity.this, "请求异常", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CameraActivity.this, "请求异常，请重试", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                } else {
                    if (isLearnOver) {
                        setResult(0x003);
                        Toast.makeText(CameraActivity.this, "请求异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CameraActivity.this, "请求异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            }

            @Override
            protected void onError(ApiException ex) {
                // onErrorNum starts at 0 and counts retries, so token requests run at most three
                // times (first try plus two retries) before giving up; it is reset to 0 after
                // giving up. Retries always pass UploadType(2).
                if (onErrorNum < 2) {
                    Log.d(TAG, "再次请求获取临时token");
                    uploadPicture(new UploadType(2), subjectCode);
                    onErrorNum++;
                } else {
                    Log.d(TAG, "请求获取临时token失败");
                    if (isLearnOver) {
                        setResult(0x003);
                        Toast.makeText(CameraActivity.this, "网络请求异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CameraActivity.this, "网络请求异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                    onErrorNum = 0;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }


    /**
     * 拼接文件URL路径
     */
    private String getUploadedFileUrl(String url, String bucketName, String objectKey) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://");
        sb.append(bucketName).append(".");
        sb.append(url.replace("http://", ""));
        if (!url.endsWith("/")) {
            sb.append("/");
        }
        sb.append(objectKey);
        return sb.toString();
    }


    private void beginStudyRequest(StudyBeginRequest body) {
        // Uses 3 as the repeat argument for the begin request; the end request below uses 2.
        beginStudyRequest(body, 3);
    }

    private void beginStudyRequest(StudyBeginRequest body, int repeat) {
        StudyHttpHelper.beginStudyRequest(body, repeat, new StudyHttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                isFirstSuccess = true;
                Log.d(TAG, "开始心跳发送成功");
                handler.sendMessage(handler.obtainMessage(BEGIN_HEART_SUCCESS, result));
            }

            @Override
            public void onFailed(int code, String message) {
                // Because the flag is set to false first, the check reduces to firstPhoto, which
                // is the only case in which BEGIN_HEART_FAIL is posted.
                isFirstSuccess = false;
                if (firstPhoto && !isFirstSuccess) {
                    handler.sendEmptyMessage(BEGIN_HEART_FAIL);
                }
            }
        });
    }

    /**
     * 结束学习
     *
     * @param body 结束学习参数
     */
    private void endStudyRequest(StudyEndRequest body) {
        endStudyRequest(body, 2);
    }

    private void endStudyRequest(StudyEndRequest body, int repeat) {
        StudyHttpHelper.endStudyRequest(body, repeat, new StudyHttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Success and failure both lead the handler to set 0x003 and finish; only the
                // toast differs.
                handler.sendEmptyMessage(END_HEART_SUCCESS);
            }

            @Override
            public void onFailed(int code, String message) {
                handler.sendEmptyMessage(END_HEART_FAIL);
            }
        });
    }

    /**
     * 当Camera打开后，会回调这个接口
     */
    @Override
    public void cameraHasOpened() {
        // Reads the field once so that the null check and its use see the same value, since
        // onDestroy clears surfaceView.
        CameraSurfaceView view = surfaceView;
        if (view == null) {
            return;
        }
        SurfaceHolder holder = view.getSurfaceHolder();
        cameraInterface.doStartPreview(holder, previewRate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so the handler ignores any message still in flight, including 1005, which is
        // not removed below.
        acIsDestroy = true;
        if (surfaceView != null) {
            surfaceView = null;
        }
        if (img != null) {
            VideoUtils.recycleImageView(img);
        }
        if (dialog != null) {
            dialog.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (handler != null) {
            handler.removeMessages(BEGIN_HEART_SUCCESS);
            handler.removeMessages(BEGIN_HEART_FAIL);
            handler.removeMessages(END_HEART_SUCCESS);
            handler.removeMessages(END_HEART_FAIL);
            handler.removeMessages(PIC_UPLOAD_FAIL);
            handler.removeMessages(NETWORK_ERROR);

        }
        // Releases the shared camera so the next screen can open it.
        cameraInterface.onDestroy();
        // The timer, EventBus subscriber, receiver and dialogs are created only when isLearnOver,
        // so only then are they torn down.
        if (isLearnOver) {
            if (netWorkErrorDialog != null) {
                netWorkErrorDialog.dismiss();
            }
            if (mc != null) {
                mc.cancel();
                mc = null;
            }
            if (stopReceiver != null) {
                EventBus.getDefault().unregister(stopReceiver);
            }
            // Unregisters only when initTimeoutManage actually registered the receiver, as tracked
            // by mReceiverTag.
            if (netWorkErrorReceiver != null && mReceiverTag) {
                mReceiverTag = false;
                unregisterReceiver(netWorkErrorReceiver);
                netWorkErrorReceiver = null;
            }
            if (stopDialog != null && stopDialog.isShowing()) {
                stopDialog.dismiss();
            }
            if (timeOutDialog != null && timeOutDialog.isShowing()) {
                timeOutDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Discards the captured photo on Back in both branches.
            if (imgPath != null && !"".equals(imgPath) && new File(imgPath).exists()) {
                new File(imgPath).delete();
            }
            // For a non-first photo, Back asks for confirmation and consumes the key. Confirming
            // returns 0x003 when learning is over and 1001 otherwise.
            if (!firstPhoto) {
                MyCustomDialog dialog = new MyCustomDialog(this);
                dialog.setText("       亲，为了准确地计算您的学时，请用心地自拍^ ^。现在退出将会影响学时的正确计算哦，考虑清楚要退出了吗？");
                dialog.setButtonListener(new MyCustomDialog.OnButtonListener() {

                    @Override
                    public void finishCa(MyCustomDialog dialog) {
                        dialog.cancel();
                        if (isLearnOver) {
                            setResult(0x003);
                            finish();
                        } else {
                            setResult(1001);
                            finish();
                        }
                    }
                });
                dialog.show();
                return true;
            } else {
                Toast.makeText(CameraActivity.this, "亲，自拍完成才可以进行学习哦！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class BtnListeners implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener class serves the shutter button, the retake (dismiss) icon and the
            // confirm (takePhoto) icon, dispatching on the view id.
            switch (v.getId()) {
                case R.id.btn_take:
                    long currentTime = System.currentTimeMillis();
                    // Debounce: with lastClickTime 5000, a click at 5800 gives 800, which is not
                    // over 1000, so it is rejected and only a toast is shown.
                    if (currentTime - lastClickTime > 1000) {
                        lastClickTime = currentTime;
                        if (CameraInterface.isNoCamera) {
                            Toast.makeText(CameraActivity.this, "亲，摄像头还没打开，拍不了照片,请打开摄像头吧", Toast.LENGTH_SHORT).show();
                        } else {
                            // Shows the confirm/retake overlay and hides the shutter while
                            // doTakePicture puts the captured image into img.
                            relativeLayout.setVisibility(View.VISIBLE);
                            takeBtn.setVisibility(View.GONE);
                            cameraInterface.doTakePicture(surfaceView, img);
                        }
                    } else {
                        Toast.makeText(CameraActivity.this, "亲，别点击太快哦，摄像头正在补抓图像", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.dismiss:
                    // Retake: restores the live preview layout, resets CameraInterface.flag to 0,
                    // frees the capture via cleanMemory and reopens the camera if the last open
                    // finished.
                    relativeLayout.setVisibility(View.GONE);
                    takeBtn.setVisibility(View.VISIBLE);
                    surfaceView.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                    CameraInterface.flag = 0;
                    cameraInterface.cleanMemory();

                    if (isFinish) {
                        openThread();
                    }
                    break;
                case R.id.takePhoto:
                    loadingDialog.show();
                    loadingDialog.setCancelable(false);
                    // Disabled to prevent a second upload; every handler message re-enables it,
                    // and so do the two local failure branches below.
                    imgTake.setClickable(false);
                    // Saves the shown capture to a file; a null or missing file goes to the "save
                    // failed" branch.
                    File file = cameraInterface.savePicture();
                    if (file != null && file.exists()) {
                        imgPath = file.getAbsolutePath();
                        if (imgPath != null && !"".equals(imgPath)) {
                            relativeLayout.setVisibility(View.GONE);


                            // 按科目确定课程编码
                            if (subject != null && !"".equals(subject)) {
                                if ("科目一".equals(subject)) {
                                    lessonCode = "4211000000";
                                } else if ("科目四".equals(subject)) {
                                    lessonCode = "4214000000";
                                } else if ("科目二".equals(subject)) {
                                    lessonCode = "3212000000";
                                } else if ("科目三".equals(subject)) {
                                    lessonCode = "3213000000";
                                }
                            }
                            Log.i(TAG, "图片路径：" + imgPath);
                            uploadPicture(new UploadType(2), lessonCode);
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(CameraActivity.this, "照片获取失败，请重新拍照！", Toast.LENGTH_SHORT).show();
                            imgTake.setClickable(true);
                        }
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(CameraActivity.this, "照片保存失败，请重新拍照！", Toast.LENGTH_SHORT).show();
                        imgTake.setClickable(true);
                    }

                    break;
            }
        }
    }

    private void permissionCheck() {
        boolean permissionCheck = true;
        // Scans every permission without stopping early; one missing grant is enough to request
        // the whole set again.
        for (String permission : permissionManifest) {
            if (PackageManager.PERMISSION_GRANTED != PermissionChecker.checkSelfPermission(this, permission)) {
                permissionCheck = false;
            }
        }
        if (!permissionCheck) {
            ActivityCompat.requestPermissions(this, permissionManifest, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // Each denied entry gets its own toast; the screen keeps running and nothing is
                // requested again here.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        int toastTip = 0;
                        if (Manifest.permission.CAMERA.equals(permissions[i])) {
                            toastTip = R.string.no_camera_permission;
                        }
                        if (Manifest.permission.READ_EXTERNAL_STORAGE
                                .equals(permissions[i])
                                || Manifest.permission.WRITE_EXTERNAL_STORAGE
                                .equals(permissions[i])) {
                            toastTip = R.string.no_file_permission;
                        }
                        if (0 != toastTip) {
                            Toast.makeText(this, getString(toastTip), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
        }
    }

    private void showTimeOutDialog() {
        // Built once and reused on later timeouts; confirming restarts the five-minute countdown
        // from the beginning.
        if (timeOutDialog == null) {
            timeOutDialog = TipDialogFactory
                    .createTimerTip(CameraActivity.this, "为保证学时正常统计，点击确认签到继续学习。", 60, "确   认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mc != null) {
                                mc.start();
                            }
                        }
                    });
        }
        timeOutDialog.show();
    }

    private Dialog timeOutDialog;

    /**
     * Fires five minutes after start; each restart comes from initTimeoutManage or from confirming
     * the timeout dialog.
     */
    class StopCountDownTimer extends CountDownTimer {

        public StopCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Log.i("messon", "拍照页面停留计时器开启了");
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Showing a dialog on a destroyed Activity would fail, so a late finish is dropped.
            if (ViewUtils.checkActivityDestroy(CameraActivity.this)) {
                return;
            }
            showTimeOutDialog();
        }

    }


    /**
     * 关闭心跳服务通知
     */
    private void stopHeartService() {
        // Sends the stop action to HeartbeatService as a service start intent rather than stopping
        // the service directly.
        Intent intentService = new Intent(this, HeartbeatService.class);
        intentService.setAction("com.xxx.dsp.service.HeartbeatService.stop");
        startService(intentService);
    }

    /**
     * 培训结束
     *
     * @param activity 弹窗的activity
     * @param msg      消息内容
     */
    private void stopTrain(final Activity activity, String msg) {

        // Runs before the destroy check, so the heartbeat stop is sent even when no dialog can be
        // shown.
        stopHeartService();

        if (ViewUtils.checkActivityDestroy(activity)) {
            return;
        }
        stopDialog = TipDialogFactory
                .createError(activity, msg,
                        "", null,
                        "确    定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming sends the user to CourseActivity with isTimeOut set
                                // and closes this screen.
                                dialog.dismiss();
                                // 跳转到课程页面
                                Intent intent = new Intent(activity, CourseActivity.class);
                                intent.putExtra("isTimeOut", true);
                                startActivity(intent);
                                finish();
                            }
                        });
        stopDialog.show();
    }


    /**
     * EventBus subscriber registered in initTimeoutManage; MAIN thread mode lets stopTrain build
     * its dialog directly from a TimeOutEvent.
     */
    private class StopReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void showStopDialog(TimeOutEvent event) {
            Log.e(TAG, "超时弹窗StopReceiver");
            stopTrain(CameraActivity.this, "由于您长时间未操作，系统自动结束培训。本次培训学时请到“学车进度”中查询（学时统计更新可能会有半小时延迟）。");
        }
    }

    private class NetWorkErrorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A heartbeat network error cancels the countdown so the timeout dialog cannot stack
            // on top of this prompt.
            if ("com.xxx.dsp.service.HeartbeatService.update".equals(intent.getAction())) {
                if (acIsDestroy) return;
                netWorkError = true;
                if (mc != null) {
                    mc.cancel();
                }
                netWorkErrorDialog.setText("网络繁忙，为准确地计算学时，请在的良好网络环境下学习，谢谢！");
                // Only the right button remains, so the prompt can be closed only by leaving for
                // CourseActivity.
                netWorkErrorDialog.setLeftButtonGone();
                netWorkErrorDialog.setRightButtonText("确定");
                netWorkErrorDialog.setButtonListener(new MyPromptDialog.OnMyButtonListener() {
                    @Override
                    public void onLeftListener(MyPromptDialog dialog) {
                    }

                    @Override
                    public void onRightListener(MyPromptDialog dialog) {
                        // Clears the heartbeat error count before leaving, as the handler does on
                        // each message.
                        HeartbeatService.errorNum = 0;
                        dialog.cancel();
                        // 跳转到课程页面
                        Intent intent = new Intent(CameraActivity.this, CourseActivity.class);
                        intent.putExtra("isTimeOut", true);
                        startActivity(intent);
                        finish();
                    }
                });
                netWorkErrorDialog.show();
            } else if ("com.xxx.dsp.service.HeartbeatService.offline".equals(intent.getAction())) {
                // A login on another device ends training through the same stopTrain path as a
                // timeout.
                if (acIsDestroy) return;

                stopTrain(CameraActivity.this, "您的账号已在其他设备上线培训，本次培训结束！");
            }
        }
    }
}
