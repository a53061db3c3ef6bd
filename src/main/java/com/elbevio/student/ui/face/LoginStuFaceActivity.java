/*
 * Checks a student's live face against a stored reference photo, then uploads the matched face
 * image and starts or ends a training session. initData reads the photo path, subject and language
 * from the intent and starts two SDK parts: preview detection, which feeds faceInfoCallback, and
 * local identification, which extracts a feature from the reference photo. Detected faces are
 * ignored until that feature exists and identification is switched on. After 20 good frames in a
 * row, detection stops and the preview is verified against the feature. On success the face crop
 * is saved, and confirm uploads it with a temporary token before calling begin or end study.
 */
package com.elbevio.student.ui.face;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cloudwalk.callback.FaceInfoCallback;
import cn.cloudwalk.jni.FaceInfo;
import cn.cloudwalk.local.camera.CameraPreview;
import cn.cloudwalk.local.util.ImgUtil;
import cn.cloudwalk.sdk.bean.FeatureBean;
import cn.cloudwalk.sdk.bean.VerifyBean;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elbevio.student.ui.study.subject14.UighurActivity;
import com.xw.common.AppToast;
import com.xw.common.util.DateTimeUtils;
import com.xw.ext.ali.oss.OSSClientHelper;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.lib.custom.view.BannerView;
import com.xw.lib.faceclouwalk.CameraObserve;
import com.xw.lib.faceclouwalk.FaceSDK;
import com.xw.lib.faceclouwalk.LifeCallback;
import com.xw.lib.faceclouwalk.ModelFileLoader;
import com.xw.lib.faceclouwalk.OnResultCallback;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.entity.UploadType;
import com.zalvino.student.event.EndStudyEvent;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.study.utils.LessonHelper;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;
import com.zalvino.student.util.ImageUtil;

import java.io.File;

import timber.log.Timber;

public class LoginStuFaceActivity extends BaseActivity
{

    /**
     * newIntent stores the reference photo path under this key, and initData reads it back.
     */
    private static final String EXTRA_PHOTO_PATH = "extra_photoPath";

    /**
     * 连续检测到合格人脸的次数达到该值后开始验证
     */
    private final int LIMIT_NUM = 20;

    /**
     * 是否显示实时检测人脸的框，主要用于测试框是否准确
     */
    private final boolean IS_DISPLAY_DETECT_FACE = false;

    /**
     * 初始化本地识别SDK成功，则识别功能可用
     */
    private boolean isIdentifyEnable = false;

    /**
     * 开始识别
     */
    private boolean isStartIdentify = false;

    /**
     * 预览人脸次数
     */
    private int detectNum = 0;

    /**
     * 学员预留人脸提取的特征
     */
    private byte[] basicFeature = null;

    private String ossBucket = "xwjp";

    /**
     * Public URL of the uploaded photo, passed to beginStudy or endStudy; it is rebuilt before
     * each upload attempt and is null before the first one.
     */
    private String mUploadPicPath = null;
    /**
     * Created again from each fetched token in onNext and then used by the upload that follows.
     */
    private OSSClient ossClient = null;

    private TextView tvConfirm;
    private TextView tvRetry;
    private CameraPreview mCameraView;
    private ImageView ivPhoto;
    private ImageView ivPhoto2;
    private ViewGroup layResult;
    private ViewGroup layResultBtns;
    private ViewGroup layDetectHint;
    private ViewGroup layResultHint;
    private TextView tvResultHint;

    /**
     * 截取人脸图片
     */
    private  String imgPath=null;

    /**
     * 当前正在学习的科目
     */
    private Subject mSubject;

    /**
     * 调用学员面部验证所需基准照片
     */
    public static Intent newIntent(Context context, String basicphotoPath)
    {
        // Only the photo path is set here; initData also reads "lan" and "intent_extra_subject",
        // so the caller must add them or lan becomes null and the subject falls back to value 1.
        Intent intent = new Intent(context, LoginStuFaceActivity.class);
        intent.putExtra(EXTRA_PHOTO_PATH, basicphotoPath);
        return intent;
    }

    /**
     * 学员照片地址，用于验证用户正确性，会在人机交互界面显示
     */
    private String basicPhotoPath;

    /**
     * When it equals "uyghur", beginStudy opens UighurActivity instead of the last lesson;
     * initData replaces this empty default with the extra, which may be null.
     */
    private String lan   ="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews looks up its views.
        setContentView(R.layout.coach__activity_login_stu_face);
        initViews();
        // initData uses ivPhoto2 and mCameraView, so it must run after initViews.
        initData();
    }

    private void initData()
    {
        if (getIntent() != null)
        {
            lan=getIntent().getStringExtra("lan");
            basicPhotoPath = getIntent().getStringExtra(EXTRA_PHOTO_PATH);
            mSubject = Subject.valueOf(getIntent().getIntExtra("intent_extra_subject", 1));
        }

        // Both SDK parts start only when the reference photo file exists; otherwise the screen
        // closes, so nothing is detected or verified without a baseline.
        if (basicPhotoPath != null && new File(basicPhotoPath).exists())
        {
            initDetectSDK();
            initIdentifySDK();
            ivPhoto2.setImageBitmap(ImgUtil.getBitmapByFile(new File(basicPhotoPath)));
        } else
        {
            AppToast.makeText(this, "学员头像不存在");
            finish();
        }
    }


    //----------------------------------人脸检测----------------------------------//

    private void initDetectSDK()
    {
        // The face callback is registered before the lifecycle observer starts the camera, so the
        // first frames already have a receiver.
        FaceSDK.getInstance().initPreviewSDK(this);
        FaceSDK.getInstance().setFaceDetectCallback(this, faceInfoCallback);
        // The observer drives the preview from the lifecycle: resume clears the white background
        // and starts detection, pause reverses both, and destroy turns identification off before
        // releasing the SDK.
        getLifecycle().addObserver(new CameraObserve(mCameraView, new LifeCallback()
        {
            @Override
            public void onResume(LifecycleOwner owner)
            {
                super.onResume(owner);
                onCameraPrepared();
                mCameraView.startDetect();
            }

            @Override
            public void onPause(LifecycleOwner owner)
            {
                super.onPause(owner);
                onCameraPause();
                mCameraView.stopDetect();
            }

            @Override
            public void onDestroy(LifecycleOwner owner)
            {
                stopIdentify();
                FaceSDK.getInstance().destroy();
            }
        }));
    }

    private FaceInfoCallback faceInfoCallback = new FaceInfoCallback()
    {
        @Override
        public void detectFaceInfo(final FaceInfo[] faceInfos, final int faceNum)
        {
            // Results are posted to the UI thread, where the flags are read and dispatchDetect
            // touches views.
            Timber.d(faceNum +"::faceNum");
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only the first face is used, and frames are dropped until the local SDK is
                    // ready and the reference feature has switched identification on.
                    if (faceNum > 0 && isIdentifyEnable && isStartIdentify)
                    {
                        //有人脸，处理验证
                        dispatchDetect(faceInfos[0]);
                    }
                }
            });
        }
    };

    private synchronized void dispatchDetect(FaceInfo faceInfo)
    {
        // Frames posted just before a pause can still arrive here; they are ignored unless the
        // activity is resumed.
        if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED)
        {
            return;
        }

        //不在圈内 或者 左右摇摆角度太大
        if (!isInsideCircle(faceInfo) || Math.abs(faceInfo.yaw) > 25)
        {
            // Any out-of-bounds face or a yaw magnitude above 25 resets the streak, so the
            // qualifying frames must be consecutive.
            detectNum = 0;
        } else
        {
            //角度不大,进行识别
            detectNum++;

            // Example: 19 good frames followed by one turned face goes back to 0, while 20 good
            // frames in a row trigger verification. stopAll runs first so that a single
            // verification runs; retry restarts both.
            if (detectNum == LIMIT_NUM)
            {
                detectNum = 0;
                stopAll();
                verifyFeature();
            }
        }
    }

    //----------------------------------人脸识别----------------------------------//

    private void verifyFeature()
    {
        if (basicFeature == null)
        {
            // This returns with no feedback, and because dispatchDetect already called stopAll,
            // detection stays off.
            return;
        }
        showProgressDialog("验证中...");
        FaceSDK.getInstance().verifyPreviewToFeature(basicFeature, new OnResultCallback<VerifyBean>()
        {
            @Override
            public void onSuccess(VerifyBean data)
            {
                // A match needs ret 0 and a score strictly above 0.80, so a score of exactly 0.80
                // counts as a failure.
                if (data.ret == 0 && data.score > 0.80f)
                {
                    Timber.d("验证成功：" + data.score);
                    // The face crop the SDK kept from the preview is saved; imgPath then names the
                    // file that confirm uploads and that retry, back or the end of an upload
                    // delete.
                    Bitmap bitmap = ImgUtil.bytesToBimap(FaceSDK.getInstance().getPreviewFaceData());

                    imgPath = savePicture(bitmap);
                    onVerifySuccess();
                } else
                {
                    Timber.d("验证失败：" + data.ret + "," + data.score);
                    onVerifyFailed();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailed(String errorMsg)
            {
                dismissProgressDialog();
                onVerifyFailed();
            }
        });
    }

    private void onVerifyFailed()
    {
        // Failure puts the hint layout into its selected state and hides confirm, so retry is the
        // only button left.
        onVerified();
        layResultHint.setSelected(true);
        tvResultHint.setText("验证失败");
        tvConfirm.setVisibility(View.GONE);
    }

    private void onVerified()
    {
        layResult.setVisibility(View.VISIBLE);
        layDetectHint.setVisibility(View.INVISIBLE);
        layResultBtns.setVisibility(View.VISIBLE);
    }

    private void onClickRetry()
    {
        // This undoes onVerified, deletes the saved crop, and restarts detection and
        // identification with the streak reset.
        layResult.setVisibility(View.INVISIBLE);
        layDetectHint.setVisibility(View.VISIBLE);
        layResultBtns.setVisibility(View.INVISIBLE);
        deleteImageFile();
        retry();
    }

    private void retry()
    {
        startAll();
    }

    private void onVerifySuccess()
    {
        onVerified();
        // Success clears the selected state and shows confirm next to retry.
        layResultHint.setSelected(false);
        tvResultHint.setText("验证成功");
        tvConfirm.setVisibility(View.VISIBLE);
    }


    //----------------------------------初始化----------------------------------//

    private boolean isInsideCircle(FaceInfo faceInfo)
    {
        // Only the vertical extent is checked, comparing the face's bottom edge with the preview
        // width. Example: with width 600, y 350 and height 200 gives 550 and passes, while y 450
        // gives 650 and fails.
        int circleRadius = mCameraView.getWidth();

        return faceInfo.y + faceInfo.height <= circleRadius;
    }

    private void initIdentifySDK()
    {
        if (!ModelFileLoader.isModelLoaded(this))
        {
            // The longer wait message appears when ModelFileLoader reports the models are not
            // loaded yet.
            showProgressDialog("第一次使用，请耐心等候...");
        } else
        {
            showProgressDialog();
        }

        FaceSDK.getInstance().initLocalSDK(this, new OnResultCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The flag is set on the UI thread, which is where faceInfoCallback's
                        // runnable reads it.
                        isIdentifyEnable = true;
                        dismissProgressDialog();
                        onIdentifySDKInitSuccess();
                    }
                });
            }

            @Override
            public void onFailed(String errorMsg)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        isIdentifyEnable = false;
                        dismissProgressDialog();
                        AppToast.makeText(LoginStuFaceActivity.this, "加载失败...");
                    }
                });
            }
        });
    }

    private void onIdentifySDKInitSuccess()
    {
        if (basicPhotoPath != null)
        {
            showProgressDialog("正在提取学员人脸特征...");
            // The feature comes from the reference photo. Only ret 0 stores it and turns
            // identification on; otherwise detection keeps running but every frame is ignored.
            FaceSDK.getInstance().getFeature(basicPhotoPath, new OnResultCallback<FeatureBean>()
            {
                @Override
                public void onSuccess(FeatureBean data)
                {
                    if (data.ret == 0)
                    {
                        //面部基准识别提取成功
                        basicFeature = data.fea;
                        AppToast.makeText(LoginStuFaceActivity.this, "提取特征成功");
                        AppToast.makeText(LoginStuFaceActivity.this, "开始识别人脸");
                        startIdentify(); //开始人脸识别验证
                    } else
                    {
                        AppToast.makeText(LoginStuFaceActivity.this, "提取特征失败");
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailed(String errorMsg)
                {
                    dismissProgressDialog();
                    AppToast.makeText(LoginStuFaceActivity.this, "提取特征失败");
                }
            });
        }
    }

    private void startIdentify()
    {
        // Resetting the counter keeps a streak from before a stop from counting toward the new
        // session.
        detectNum = 0;
        isStartIdentify = true;
    }

    private void stopIdentify()
    {
        isStartIdentify = false;
    }

    private void startAll()
    {
        startDetect();
        startIdentify();
    }

    private void startDetect()
    {
        mCameraView.startDetect();
    }

    private void stopAll()
    {
        stopDetect();
        stopIdentify();
    }

    private void stopDetect()
    {
        mCameraView.stopDetect();
    }

    private void initViews()
    {
        BannerView bannerView = (BannerView) findViewById(R.id.banner);
        bannerView.setBackBtnOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        tvConfirm = findViewById(R.id.tvConfirm);
        tvRetry = findViewById(R.id.tvRetry);
        tvConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirm fetches an upload token of type 2, allowing two extra token requests.
                uploadPicture(new UploadType(2));

            }
        });
        mCameraView = findViewById(R.id.surfaceView);
        // The preview is fixed to portrait.
        mCameraView.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
        layResult = findViewById(R.id.layResult);
        layResultBtns = findViewById(R.id.layResultBtns);
        layDetectHint = findViewById(R.id.layDetectHint);
        layResultHint = findViewById(R.id.layResultHint);
        tvResultHint = findViewById(R.id.tvResultHint);
        tvRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickRetry();
            }
        });
        ivPhoto = findViewById(R.id.ivPhoto);
        ivPhoto2 = findViewById(R.id.ivPhoto2);
    }

    private void onCameraPrepared()
    {
        mCameraView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void onCameraPause()
    {
        mCameraView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void startActivity(Intent intent)
    {
        if (getIntent() != null)
        {
            // Every intent started from here gets all of this screen's extras, including subject
            // and language, and for matching keys this screen's values overwrite the new intent's.
            intent.putExtras(getIntent());
        }
        super.startActivity(intent);
    }


    /**
     * 上传照片到oss
     */
    private void uploadPicture(UploadType uploadType)
    {
        uploadPicture(uploadType, 2);
    }

    private void uploadPicture(UploadType uploadType, final int retryTimes)
    {
        // An upload token is fetched first; onError asks again with UploadType(2) while retryTimes
        // is above 0, so a starting value of 2 allows up to three requests.
        AppModel.model().getUploadToken(uploadType, new ErrorSubscriber<TemporaryTokenData>()
        {
            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onNext(final TemporaryTokenData temporaryTokenData)
            {
                // A null token or client shows a message and closes the screen.
                if (temporaryTokenData != null)
                {
                    // 创建OSSClient实例
                    ossClient = OSSClientHelper.getInstance().createOssClientWithUrl(LoginStuFaceActivity.this, temporaryTokenData);
                    if (ossClient != null)
                    {
                        // Passing 1 allows the first upload plus one re-upload.
                        uploadPicture(temporaryTokenData, 1);
                    } else
                    {
                        Toast.makeText(LoginStuFaceActivity.this, "初始化oss客户端失败", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else
                {
                    Toast.makeText(LoginStuFaceActivity.this, "获取临时token信息数据异常", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            protected void onError(ApiException ex)
            {
                if (retryTimes > 0)
                {
                    Timber.d("再次请求获取临时token");
                    uploadPicture(new UploadType(2), retryTimes - 1);
                } else
                {
                    Timber.d("请求获取临时token失败");
                    Toast.makeText(LoginStuFaceActivity.this, "获取临时token信息失败：" + ex.message, Toast.LENGTH_LONG).show();
                    uploadPhotoFinish();
                    finish();
                }
            }
        });
    }

    /**
     * 上传照片
     *
     */
    private void uploadPicture(final TemporaryTokenData temporaryTokenData, final int retryTimes)
    {
        // bucketName中文件的路径
        String ossPicPath = getOSSFileName("pic" + File.separator + DateTimeUtils.getCurrentDate1() + File.separator + "train") + ".jpg";
        // The path has the form pic/<current date>/train/<epoch millis><three digits>.jpg.
        Timber.i("ossPath：" + ossPicPath);
        // The URL is built before uploading, and each re-upload builds a new path and URL, so
        // mUploadPicPath always matches the latest attempt.
        mUploadPicPath = getUploadedFileUrl(temporaryTokenData.getPreurl(), temporaryTokenData.getBucket(), ossPicPath);
        Timber.i("uploadPicPath：" + mUploadPicPath);

        showProgressDialog();
        // The file at imgPath goes to the token's bucket; a success starts a session if none is
        // running and ends the current one otherwise.
        OSSClientHelper.getInstance().AsyncHttp(ossClient, imgPath, temporaryTokenData.getBucket(), ossPicPath, new OSSClientHelper.ResultProgressCallback<PutObjectRequest, PutObjectResult>()
        {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result)
            {
                // isStudying is read when the upload succeeds, so the same photo can serve either
                // to begin or to end a session.
                if (!StudyHttpHelper.getInstance().isStudying())
                {
                    Timber.i("开始培训照片上传成功");
                    beginStudy();
                } else
                {
                    Timber.i("结束培训照片上传成功");
                    endStudy();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException)
            {
                // Starting from 1, one re-upload runs with 0, and a failure of that attempt
                // reaches the final branch.
                if (retryTimes > 0)
                {
                    Timber.e("上传照片失败，剩余重传次数" + retryTimes);
                    uploadPicture(temporaryTokenData, retryTimes - 1);
                } else
                {
                    // When the final upload attempt fails, the user is told, the local photo is
                    // deleted and the screen closes.
                    Timber.e("上传照片重传失败");
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(LoginStuFaceActivity.this, "上传照片失败", Toast.LENGTH_LONG).show();
                            uploadPhotoFinish();
                            finish();
                        }
                    });
                }
                // This runs after every failed attempt, including one that has already started a
                // re-upload, which opens the dialog again.
                dismissProgressDialog();
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize)
            {
            }
        });
    }

    /**
     * The bitmap is rotated 180, scaled down and written through ImageUtil; the method returns the
     * file's absolute path, or null when the bitmap is null.
     */
    public static String savePicture(Bitmap mBitMap)
    {
        File photofile = null;
        Bitmap mBmRotaPhotoCameraFront = null;
        Bitmap mBmRotaPhotoCameraBack = null;
        Bitmap mBmRotaPhoto = null;
        String path = null;

        if (mBitMap != null)
        {
            //样张拍照
            boolean isOneCamera = true;
            mBmRotaPhotoCameraBack = ImageUtil.compressScale(ImageUtil.getRotateBitmap(mBitMap, 0, 1));

            if (isOneCamera)
            {
                mBmRotaPhotoCameraFront = ImageUtil.compressScale(ImageUtil.getRotateBitmap(mBitMap, 180, 1));
                mBmRotaPhoto = mBmRotaPhotoCameraFront;
            } else
            {
                mBmRotaPhotoCameraFront = ImageUtil.compressScale(ImageUtil.getRotateBitmap(mBitMap, -180, 2));
                mBmRotaPhoto = mBmRotaPhotoCameraFront;
            }

            photofile = ImageUtil.savePhotoToSDCard(mBmRotaPhoto);
            // The input bitmap is recycled here, so callers must not draw it afterwards.
            mBitMap.recycle();
            path = photofile.getAbsolutePath();
        }
        return path;
    }

    /**
     * 结束学习
     */
    public void endStudy()
    {
        //结束学习：当上传照片成功后，调用接口，然后退出学习
        StudyHttpHelper.getInstance().endStudy(mUploadPicPath, new ErrorSubscriber<String>()
        {
            @Override
            protected void onError(ApiException ex)
            {
                // Any failure of the end call deletes the local photo, shows the server message
                // and closes the screen.
                uploadPhotoFinish();
                Toast.makeText(LoginStuFaceActivity.this, ex.message, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onNext(String result)
            {
                // On success the photo is deleted, the app goes home, and an EndStudyEvent tells
                // listeners the upload is finished.
                uploadPhotoFinish();
                exitToHome();
                EventManager.sendEvent(new EndStudyEvent(EndStudyEvent.EndState.UploadPhotoFinished));
            }
        });
    }

    /**
     * 开始学习
     */
    private void beginStudy()
    {
        // The session is started with the current subject and the URL of the photo just uploaded.
        StudyHttpHelper.getInstance().beginStudy(mSubject, mUploadPicPath, new ErrorSubscriber<String>()
        {
            @Override
            protected void onError(ApiException ex)
            {
                // A failure deletes the photo, shows the message and closes the screen without
                // entering a lesson.
                uploadPhotoFinish();
                Toast.makeText(LoginStuFaceActivity.this, ex.message, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onNext(String result)
            {
                uploadPhotoFinish();
                Toast.makeText(LoginStuFaceActivity.this, "已开始培训计时", Toast.LENGTH_LONG).show();
                // With language "uyghur", UighurActivity opens with CLEAR_TOP and the subject
                // value; otherwise the last attempted lesson opens. Both paths go through the
                // startActivity override, which copies this screen's extras.
                if (lan !=null&&  lan.equals("uyghur")){
                    Intent intent1=UighurActivity.newIntent(LoginStuFaceActivity.this,mSubject.value());
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                }else {
                    LessonHelper.enterLastTryLesson(LoginStuFaceActivity.this);
                }

                // The face screen closes in both branches once the next screen has been started.
                finish();
            }
        });
    }

    private String getUploadedFileUrl(String url, String bucketName, String ossPath)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("http://");
        sb.append(bucketName).append(".");
        sb.append(url.replace("http://", ""));
        if (!url.endsWith("/"))
        {
            sb.append("/");
        }
        sb.append(ossPath);
        return sb.toString();
    }

    /**
     * 生成OSS中的文件名
     */
    private String getOSSFileName(String prefix)
    {
        // num always falls between 100 and 999, so the suffix after the millisecond timestamp is
        // exactly three digits and two uploads in the same millisecond still get different names.
        int num = (int) (Math.random() * 900) + 100;
        return prefix + File.separator + String.valueOf(System.currentTimeMillis()) + String.valueOf(num);
    }

    /**
     * 照片上传完成，成功或失败，都要删除本地照片
     */
    private void uploadPhotoFinish()
    {
        // 删除本地照片
        deleteImageFile();
    }
    /**
     * 删除图片文件
     */
    private void deleteImageFile() {
        // Nothing happens when imgPath is null, empty or already gone; the path stays set after
        // the file is deleted.
        if(!TextUtils.isEmpty(imgPath)){
            if(new File(imgPath).exists())
            {
                new File(imgPath).delete();
            }
        }

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // Back also deletes the saved crop, after the normal back handling has run.
        deleteImageFile();
    }
}
