/*
 * Wraps two face SDK entry points behind a lazily created singleton. A local SDK extracts and
 * compares features, and a preview SDK supplies live face data and detection callbacks. Local
 * setup first makes sure model files are on disk, then initialises with the license, face size
 * limits and model path read from SDKConfig. File reads, extraction and verification run through
 * executeTask on a BackgroundTask and report through OnResultCallback. Preview verification chains
 * getPreviewFaceData, getFeature and verifyFeature, so both SDKs must be set up before it is
 * called.
 */
package com.xw.lib.faceclouwalk;

import android.content.Context;

import cn.cloudwalk.CloudwalkSDK;
import cn.cloudwalk.callback.FaceInfoCallback;
import cn.cloudwalk.local.util.FileUtil;
import cn.cloudwalk.sdk.CloudwalkLocalSDK;
import cn.cloudwalk.sdk.bean.FeatureBean;
import cn.cloudwalk.sdk.bean.VerifyBean;

import java.io.File;
import java.io.IOException;

public class FaceSDK {

    private static FaceSDK instance = null;

    private CloudwalkLocalSDK cloudwalkLocalSDK;

    private CloudwalkSDK previewSDK;

    public static final int SUGGEST_DETECT_NUM = 20;

    public static final int SUGGEST_DETECT_MAX_ABS_YAW = 25;

    public static final float SUGGEST_VERIFY_MIN_SCORE = 0.8F;

    /**
     * A feature bean counts as usable only when its ret equals this value.
     */
    public static final int SUCCESS_RET = 0;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static FaceSDK getInstance() {
        if (instance == null) {
            synchronized (FaceSDK.class) {
                if (instance == null) {
                    instance = new FaceSDK();
                }
            }
        }
        return instance;
    }

    private FaceSDK() {

    }

    /**
     * When the model must be unpacked, ModelFileLoader reports from its own thread, so cwInit and
     * the caller's onSuccess run there. When the model already exists, both run on the calling
     * thread, and the object passed on is null.
     */
    public void initLocalSDK(final Context context, final OnResultCallback callback) {
        checkModelOrLoad(context, new OnResultCallback() {
            @Override
            public void onSuccess(Object object) {
                initLocalSDK(context);
                callback.onSuccess(object);
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.onFailed(errorMsg);
            }
        });
    }

    /**
     * Replaces cloudwalkLocalSDK on every call and reads the SDKConfig settings at that moment, so
     * configuration must be written before this runs.
     */
    public CloudwalkLocalSDK initLocalSDK(Context context) {
        cloudwalkLocalSDK = CloudwalkLocalSDK.getInstance(context);
        cloudwalkLocalSDK.cwInit(SDKConfig.getLicense(context), SDKConfig.getFaceMinSize(context), SDKConfig.getFaceMaxSize(context),
                SDKConfig.getModelPath(context));
        return cloudwalkLocalSDK;
    }

    public static void checkModelOrLoad(
            Context context, OnResultCallback callback) {
        if (!ModelFileLoader.isModelLoaded(context)) {
            ModelFileLoader.loadFile(context, callback);
        } else {
            callback.onSuccess(null);
        }
    }

    public static boolean isModelLoaded(Context context) {
        return ModelFileLoader.isModelLoaded(context);
    }


    /**
     * Falls back to initialising synchronously, skipping the model check, when initLocalSDK has
     * not run yet.
     */
    public CloudwalkLocalSDK getLocalSDK(Context context) {
        return cloudwalkLocalSDK == null ? initLocalSDK(context) : cloudwalkLocalSDK;
    }

    public void setFaceDetectCallback(Context context, FaceInfoCallback faceInfoCallback) {
        getPreviewSDK(context).cwFaceInfoCallback(faceInfoCallback);
    }

    public CloudwalkSDK getPreviewSDK(Context context) {
        if (previewSDK == null) {
            previewSDK = initPreviewSDK(context);
        }
        return previewSDK;
    }

    /**
     * Only the first call initialises. Later calls return the existing object, so a license
     * changed afterwards in SDKConfig does not reach the preview SDK.
     */
    public CloudwalkSDK initPreviewSDK(Context context) {
        if (previewSDK == null) {
            previewSDK = CloudwalkSDK.getInstance(context);
            previewSDK.cwInit(SDKConfig.getLicense(context));
        }
        return previewSDK;
    }

    /**
     * An uninitialised SDK fails at once on the calling thread. Otherwise the file is read on one
     * background task, and extraction runs on a second task started from the first one's result. A
     * failed read arrives as onFailed(null).
     */
    public void getFeature(String path, final OnResultCallback<FeatureBean> callback) {
        if (cloudwalkLocalSDK == null) {
            callback.onFailed("SDK未初始化成功");
        } else {
            asynGetFileBytes(path, new OnResultCallback<byte[]>() {
                @Override
                public void onSuccess(byte[] data) {
                    getFeature(data, callback);
                }

                @Override
                public void onFailed(String errorMsg) {
                    callback.onFailed(errorMsg);
                }
            });
        }
    }

    /**
     * Any exception from extraction is caught and becomes a null result, which the callback sees
     * as onFailed(null).
     */
    public void getFeature(byte[] imgData, final OnResultCallback<FeatureBean> callback) {
        executeTask(imgData, new BackgroundTask.Callable<byte[], FeatureBean>() {
            @Override
            public FeatureBean call(byte[] arg) {
                FeatureBean featureBean = null;
                try {
                    featureBean = cloudwalkLocalSDK.cwGetFeature(arg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return featureBean;
            }
        }, callback);
    }

    public void verifyPreviewToFeature(final byte[] feature, final OnResultCallback<VerifyBean> callback) {
        getPreviewFeature(new OnResultCallback<FeatureBean>() {
            @Override
            public void onSuccess(FeatureBean data) {
                // A bean can come back with a non-zero ret, so a successful task alone does not
                // mean a usable feature.
                if (data.ret == SUCCESS_RET) {
                    verifyFeature(feature, data.fea, callback);
                } else {
                    callback.onFailed("预览人脸特征提取失败");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (callback != null) {
                    callback.onFailed(errorMsg);
                }
            }
        });
    }

    public void verifyFeature(final byte[] feature1, final byte[] feature2, final OnResultCallback<VerifyBean> callback) {
        if (cloudwalkLocalSDK == null) {
            callback.onFailed("SDK未初始化");
            return;
        }
        executeTask(new byte[][]{feature1, feature2},
                new BackgroundTask.Callable<byte[][], VerifyBean>() {
                    @Override
                    public VerifyBean call(byte[][] arg) {
                        return arg.length == 2 ? cloudwalkLocalSDK.cwVerify(arg[0], arg[1]) : null;
                    }
                }, callback);
    }


    public void getPreviewFeature(final OnResultCallback<FeatureBean> callback) {
        byte[] previewFaceData = getPreviewFaceData();
        if (previewFaceData != null) {
            getFeature(previewFaceData, callback);
        } else {
            if (callback != null) {
                callback.onFailed("没有拿到图片数据");
            }
        }

    }

    /**
     * Returns null until getPreviewSDK or initPreviewSDK has created the preview SDK; in that case
     * getPreviewFeature fails without starting a task.
     */
    public byte[] getPreviewFaceData() {
        return previewSDK == null ? null : previewSDK.cwGetRealtimeFace();
    }

    public void asynGetFileBytes(String path, final OnResultCallback<byte[]> callback) {
        executeTask(path, new BackgroundTask.Callable<String, byte[]>() {
            @Override
            public byte[] call(String arg) {
                byte[] imgData = null;
                try {
                    imgData = FileUtil.file2byte(new File(arg));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return imgData;
            }
        }, callback);
    }

    /**
     * A new task is built for every call because an AsyncTask instance can execute only once;
     * execute must be called from the main thread.
     */
    private <P, R> void executeTask(
            P param, BackgroundTask.Callable<P, R> callable, OnResultCallback<R> callback) {
        BackgroundTask<P, R> task = new BackgroundTask<>(callable, callback);
        task.execute(param);
    }

    /**
     * Only detaches the face-info callback; both SDK objects and the singleton stay in place.
     */
    public void destroy() {
        if (previewSDK != null) {
            previewSDK.cwFaceInfoCallback(null);
        }
    }


}
