/*
 * Wraps the legacy android.hardware.Camera API in one shared instance. It opens a camera, runs its
 * preview into a SurfaceHolder, takes a JPEG, and shows a rotated copy in an ImageView while
 * hiding the preview surface. Calls go in order: doOpenCamera, doStartPreview, doTakePicture, then
 * controlPreview to resume or savePicture to write the photo, and doStopCamera to release the
 * camera. The decoded photo stays in photoBitmap between the JPEG callback and savePicture. isVis
 * and the static flag together count the stops made while a photo was on screen.
 */
package com.zalvino.student.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalvino.student.util.CamParaUtil;
import com.zalvino.student.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraInterface
{
    private static final String TAG = "messon";
    private Camera mCamera;
    private Camera.Parameters mParams;
    private boolean isPreviewing = false;
    /**
     * Set to the rate passed to doStartPreview, and back to -1 by doStopCamera.
     */
    private float mPreviwRate = -1f;
    private static CameraInterface mCameraInterface;

    /**
     * Full-size decoded JPEG of the last shot; savePicture rotates and saves it, and cleanMemory
     * or onDestroy recycle it.
     */
    private Bitmap photoBitmap;
    private ImageView imageView;
    private CameraSurfaceView surfaceView;
    public static int flag = 0;//拍照次数标记，照片显示时停止相机会累加
    private Context context;
    /**
     * Index of the camera opened by the search loop, read by getDisplayOrientation; the fallback
     * open of camera 0 leaves it unchanged.
     */
    private int cameraId;

    public boolean finishPhoto = false;//判断是否拍摄完毕
    /**
     * View.GONE after a preview starts and View.VISIBLE once a photo is shown; doStopCamera reads
     * it to update flag.
     */
    private int isVis = 0;
    /**
     * True after doOpenCamera found exactly one camera, or after savePicture recounts one camera;
     * it picks the rotation applied to the photo.
     */
    private boolean isOneCamera=false;

    public interface CamOpenOverCallback
    {
        public void cameraHasOpened();
    }

    private CameraInterface(Context context)
    {
        this.context = context;
    }

    /**
     * The Context from the first call is kept for the life of the instance, and later callers'
     * contexts are ignored; synchronized so two threads cannot each build an instance.
     */
    public static synchronized CameraInterface getInstance(Context context)
    {
        if (mCameraInterface == null)
        {
            mCameraInterface = new CameraInterface(context);
        }
        return mCameraInterface;
    }

    /**
     * Static, so it is shared by all callers; it is also set true when doOpenCamera falls back to
     * camera 0 or throws.
     */
    public static boolean isNoCamera = false; // 表示手机没有camera

    /**
     * 打开Camera，有多个摄像头时优先使用前置摄像头
     *
     * @param callback
     */
    public void doOpenCamera(CamOpenOverCallback callback)
    {
        Log.i(TAG, "Camera open....");
        try
        {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            int cameraCount = Camera.getNumberOfCameras();

            // With one camera that camera is opened; with more, the first front-facing one is
            // opened and the search stops there.
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.getCameraInfo(camIdx, cameraInfo);
                if(cameraCount==1){
                    mCamera = Camera.open(camIdx);
                    cameraId = camIdx;
                    Log.i(TAG, "Camera open over....只有一个摄像头");
                    isNoCamera = false ;
                    this.isOneCamera=true;
                    // The callback runs once, for the camera that was opened.
                    callback.cameraHasOpened();
                }else {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera =  Camera.open(camIdx);
                        cameraId = camIdx;
                        Log.i(TAG, "Camera open over....");
                        isNoCamera = false ;
                        callback.cameraHasOpened();
                        break;
                    }
                }
            }
            // With several cameras but none front-facing, or with zero cameras, the loop opens
            // nothing and camera 0 is tried here. The callback is not called, cameraId keeps its
            // old value, and isNoCamera is set true even if this open succeeds; if it throws, the
            // catch handles it.
            if(mCamera == null){
                mCamera = Camera.open(0);
                isNoCamera = true ;
            }
        }
        catch (Exception e)
        {
            // Any exception in the try block, from an open or from the callback, is swallowed and
            // only sets isNoCamera true; mCamera may still hold a camera opened before it.
            isNoCamera = true;
        }
    }

    /**
     * 预览相机
     */
    public void doStartPreview(SurfaceHolder holder, float previewRate)
    {
        Log.i(TAG, "doStartPreview...");
        // When already previewing, the preview is stopped first and then set up again.
        if (isPreviewing)
        {
            mCamera.stopPreview();
            isPreviewing = false;
        }
        // With no open camera nothing is configured, but the isPreviewing reset above has already
        // happened.
        if (mCamera != null)
        {
            Log.i(TAG, "创建camera");
            mParams = mCamera.getParameters();
            mParams.setPictureFormat(ImageFormat.JPEG);// 设置拍照后存储的图片格式
            CamParaUtil.getInstance().printSupportPictureSize(mParams);
            CamParaUtil.getInstance().printSupportPreviewSize(mParams);
            // 设置PreviewSize和PictureSize
            Camera.Size pictureSize = CamParaUtil.getInstance().getPropPictureSize(
                    mParams.getSupportedPictureSizes(), previewRate, 800);
            mParams.setPictureSize(
                    pictureSize.width,pictureSize.height);
            Camera.Size previewSize = CamParaUtil.getInstance().getPropPreviewSize(
                    mParams.getSupportedPreviewSizes(), previewRate, 800);
            mParams.setPreviewSize(
                    previewSize.width,
                    previewSize.height);
            // JPEG quality is on the Camera API's 1 to 100 scale.
            mParams.setJpegQuality(70);

            // The rotation comes from cameraId and the current display rotation; see
            // getDisplayOrientation.
            mCamera.setDisplayOrientation(getDisplayOrientation(context, cameraId));
            CamParaUtil.getInstance().printSupportFocusMode(mParams);

            List<String> focusModes = mParams.getSupportedFocusModes();
            // Continuous-video focus is set only when it is listed as supported; otherwise the
            // camera keeps its current focus mode.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
            {
                mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);// 支持连续自动对焦
            }
            // Parameters are applied before setPreviewDisplay and startPreview, so the sizes and
            // focus mode hold for this preview.
            mCamera.setParameters(mParams);
            try
            {
                mCamera.setPreviewDisplay(holder);

                mCamera.startPreview();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            isPreviewing = true;
            mPreviwRate = previewRate;
            // isVis goes back to GONE, so a stop before the next photo is shown resets flag to 0.
            isVis = View.GONE;
            // After this, mParams holds the camera's current parameters rather than the object
            // built above.
            mParams = mCamera.getParameters(); // 重新get一次
        }
    }

    public void doStopCamera()
    {
        if (null != mCamera)
        {
            Log.i(TAG, "doStopCamera");
            // The preview callback is cleared and the preview stopped before release; mCamera is
            // then nulled so later calls see no camera and do nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            isPreviewing = false;
            mPreviwRate = -1f;
            mCamera.release();
            mCamera = null;
            // If a photo was shown since the last preview start, flag counts up; otherwise it
            // resets. For example, showing a photo then stopping gives 1, reopening and stopping
            // again without a preview gives 2, and starting a preview then stopping gives 0.
            if (isVis == View.VISIBLE) flag++;
            else
                flag = 0;

            // Only the reference is dropped; the view itself is left as it is, and imageView is
            // kept.
            if (surfaceView != null)
            {

                surfaceView = null;
            }
        }
    }

    /**
     * 获取相机预览的显示方向
     *
     * @param context
     */

    public int getDisplayOrientation(Context context, int caremaId ) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(caremaId, info);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getRotation returns 0 to 3 for quarter turns, which the switch maps to degrees.
        int rotation = display.getRotation();
        final int degrees;
        switch (rotation) {
            case 0:
                degrees = 0;
                break; // Natural orientation
            case 1:
                degrees = 90;
                break; // Landscape left
            case 2:
                degrees = 180;
                break;// Upside down
            case 3:
                degrees = 270;
                break;// Landscape right
            default:
                degrees = 0;
                break;
        }
        int result;
        // Front example: sensor orientation 270 with rotation 0 gives 270, which is mirrored to
        // (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            //compensate for mirror
            result = (360 - result) % 360;
        } else {
            // Back example: orientation 90 with rotation 1 gives (90 - 90 + 360) % 360 = 0; the +
            // 360 keeps the result from going negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;

    }

    /**
     * Frees the image resources and drops the surface view but does not release the camera, which
     * is left to doStopCamera; the photo is recycled only if it is not already recycled.
     */
    public void onDestroy()
    {
        if (imageView != null)
        {
            ImageUtil.recycleImageView(imageView);
        }
        if (surfaceView != null)
        {

            surfaceView = null;
        }
        if(photoBitmap!=null&&!photoBitmap.isRecycled())
        {
            photoBitmap.recycle();
            photoBitmap=null;
        }
    }

    /**
     * Like onDestroy but keeps the surfaceView reference and recycles photoBitmap without the
     * isRecycled check; after it, savePicture finds no photo and returns null.
     */
    public void cleanMemory()
    {
        if (imageView != null)
        {
            ImageUtil.recycleImageView(imageView);
        }
        if(photoBitmap!=null)
        {
            photoBitmap.recycle();
            photoBitmap=null;
        }
    }

    /**
     * The views are stored before the check, so they are kept even when no picture is taken. The
     * shutter and raw arguments are null, so only mJpegPictureCallback gets data. The camera stops
     * its preview after a shot while isPreviewing stays true, which is what lets controlPreview
     * restart it.
     */
    public void doTakePicture(CameraSurfaceView surfaceView, ImageView imageView)
    {
        this.imageView = imageView;
        this.surfaceView = surfaceView;
        if (isPreviewing && (mCamera != null))
            mCamera.takePicture(null, null, mJpegPictureCallback);
    }

    Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback()
    // 快门按下的回调
    {
        public void onShutter()
        {
            Log.i(TAG, "myShutterCallback:onShutter...");
        }
    };

    Camera.PictureCallback mRawCallback = new Camera.PictureCallback()
    // 拍摄的未压缩原数据的回调
    {
        public void onPictureTaken(byte[] data, Camera camera)
        {
            Log.i(TAG, "myRawCallback:onPictureTaken...");
        }
    };

    Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback()
    // 对jpeg图像数据的回调
    {
        public void onPictureTaken(byte[] data, Camera camera)
        {
            Log.i(TAG, "myJpegCallback:onPictureTaken...");
            if (null != data)
            {

                // The full decoded bitmap is kept in photoBitmap for savePicture, and only the
                // rotated result is sent for display.
                photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                // A single camera rotates by 90 and otherwise by -90, each with its own third
                // argument to ImageUtil; the message uses what = 1, the only case the handler acts
                // on.
                if(isOneCamera) {
                    handler.sendMessage(handler.obtainMessage(1,
                            ImageUtil.getRotateBitmap(photoBitmap, 90.0f, 2)));//拍照旋转
                }else {
                    handler.sendMessage(handler.obtainMessage(1,
                            ImageUtil.getRotateBitmap(photoBitmap, -90.0f, 1)));//拍照旋转

                }
            }
        }
    };

    /**
     * Built without a Looper, so it uses the Looper of the thread that created the instance and
     * runs handleMessage there; that thread has to be one allowed to touch the views.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                case 1:
                    //显示到ImageView控件上
                    imageView.setVisibility(isVis= View.VISIBLE);//拍照成功图片显示
                    surfaceView.setVisibility(View.GONE);
                    imageView.setImageBitmap((Bitmap) msg.obj);

                    break;
            }
        }
    };

    /**
     * 保存图片并返回文件
     */
    public File savePicture()
    {
        // Returns null when there is no photo, such as before any shot or after cleanMemory;
        // photoBitmap is not recycled here, so a second call saves the same photo again.
        File file = null;
        if(photoBitmap!=null) {
            Bitmap rotaBitmap;

            //根据摄像头做不同的处理
            if (isOneCamera){
                rotaBitmap = ImageUtil.getRotateBitmap(photoBitmap, 90.0f,1);
                Bitmap bitmap = ImageUtil.compressScale(rotaBitmap);
                file = ImageUtil.savePhotoToSDCard(bitmap);
            }else {
                rotaBitmap = ImageUtil.getRotateBitmap(photoBitmap, -90.0f,2);
                Bitmap bitmap= ImageUtil.compressScale(rotaBitmap);
                file = ImageUtil.savePhotoToSDCard(bitmap);
            }
        }
        // Set again from the camera count after every save.
        isOneCamera=Camera.getNumberOfCameras()==1;
        return file;
    }

    /**
     * Restarts the preview after doTakePicture; it does nothing after doStopCamera, which clears
     * isPreviewing.
     */
    public void controlPreview()
    {
        if (isPreviewing && (mCamera != null))
        {
            mCamera.startPreview();
            isPreviewing = true;
        }
    }
}
