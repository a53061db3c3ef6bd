/*
 * Drives one shared camera for a capture screen: it opens a device, configures and starts preview
 * on a surface, takes a JPEG, shows it in an ImageView and saves it to a file. getInstance keeps
 * one object for the whole process, so every caller shares the camera, its parameters, the views
 * and the last photo. The expected order is doOpenCamera, then doStartPreview, then doTakePicture,
 * which records the views that the JPEG callback and the handler use later; savePicture and
 * doStopCamera come after. The JPEG callback decodes the bytes into photoBitmap and posts a
 * rotated copy to the handler, which swaps the preview surface for the image.
 */
package com.xw.dsp.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.xw.dsp.treevideo.utils.CamParaUtil;
import com.xw.dsp.treevideo.utils.ImageUtil;
import com.xw.dsp.treevideo.utils.VideoUtils;

import java.io.File;
import java.io.IOException;

/**
 * 本类主要是控制摄像头，获取摄像头实例、释放资源和拍照等功能。
 */
public class CameraInterface {
	private static final String TAG = "messon";
	private Camera mCamera;
	private Parameters mParams;
	private boolean isPreviewing = false;
	/**
	 * Holds the rate last passed to doStartPreview and goes back to -1 when the camera stops.
	 */
	private float mPreviwRate = -1f;
	/**
	 * Created on the first getInstance call; later calls ignore their context.
	 */
	private static CameraInterface mCameraInterface;
	private CameraSurfaceView surfaceView;
	private Bitmap photoBitmap;
	public boolean finishPhoto = false;
	private int cameraId;
	/**
	 * Holds View.VISIBLE or View.GONE; doStopCamera reads it to decide whether to increase flag or
	 * reset it.
	 */
	private int isVis = 0;//记录控件显示状态
	public static int flag = 0;//照片显示时停止摄像头则加1，否则归0
	private Context context;
	private ImageView imageView;
	/**
	 * Set true when the loop opened no camera and camera 0 was opened as a fallback, or when
	 * opening threw.
	 */
	public static boolean isNoCamera = false;
	/**
	 * Becomes true only after a one-camera device is opened; doOpenCamera never sets it back to
	 * false, so the reset in savePicture is what clears it.
	 */
	private boolean isOneCamera = false;
	
	/**
	 * doOpenCamera calls this right after a camera opens inside its loop; it is not called on the
	 * fallback or failure paths.
	 */
	public interface CamOpenOverCallback{
		public void cameraHasOpened();
	}
     
    private CameraInterface(Context context){
    	this.context = context;
    }
    
	/**
	 * Synchronized so two threads cannot both see null and build two instances; the context from
	 * the first call is kept for good.
	 */
	public synchronized static CameraInterface getInstance(Context context){
		if (mCameraInterface == null) {
			mCameraInterface = new CameraInterface(context);
		}
		return mCameraInterface;
	}
	
    /** 
	 * 打开Camera 
	 */  
	public void doOpenCamera(CamOpenOverCallback callback){
		Log.i(TAG, "Camera open....");
		try {
			 CameraInfo cameraInfo = new CameraInfo();
			 int cameraCount = Camera.getNumberOfCameras();
			 // Reads every camera's info; with one camera it opens that camera whatever way it
			 // faces, otherwise it opens and reports each front-facing camera.
			 for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
				 Camera.getCameraInfo(camIdx, cameraInfo);
				 if (cameraCount==1) {
					 mCamera = Camera.open(camIdx);
					 cameraId = camIdx;
					 Log.i(TAG, "Camera open over....只有一个摄像头");
					 isNoCamera = false;
					 isOneCamera = true;
					 callback.cameraHasOpened();
				 }else{
					 if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
						 mCamera = Camera.open(camIdx);
						 cameraId = camIdx;
						 Log.i(TAG, "Camera open over....");
						 isNoCamera = false;
						 callback.cameraHasOpened();
					 }
				 }
			 }
			 // With two or more cameras and none facing front, camera 0 is opened anyway and
			 // isNoCamera records that no front camera was found.
			 if (mCamera == null) {
				 mCamera = Camera.open(0);
				 isNoCamera = true;
			 }
		} catch (Exception e) {
			isNoCamera = true;
		}
		
	}  
	
	/** 
	 * 开启预览 
	 * @param holder 
	 * @param previewRate 
	 */  
	public void doStartPreview(SurfaceHolder holder, float previewRate) {
		Log.i(TAG, "doStartPreview...");  
		// A call made while preview is running stops the preview, then configures and restarts
		// it.
		if (isPreviewing) {
            mCamera.stopPreview();
            isPreviewing = false;
        }
		
        if (mCamera != null) {  
        	Log.i(TAG, "创建camera");
            mParams = mCamera.getParameters();
            // 设定相机格式
            mParams.setPictureFormat(ImageFormat.JPEG);  
            CamParaUtil.getInstance().printSupportPictureSize(mParams);
            CamParaUtil.getInstance().printSupportPreviewSize(mParams);
            // 设定相片大小
            Size pictrueSize = CamParaUtil.getInstance().getPropPictureSize(
            		mParams.getSupportedPictureSizes(), previewRate, 800);  
            // Picture and preview sizes are each picked by CamParaUtil from the supported lists
            // using previewRate and 800, then applied by width and height.
            mParams.setPictureSize(pictrueSize.width, pictrueSize.height);
            // 设定预览大小
            Size previewSize = CamParaUtil.getInstance().getPropPreviewSize(
            		mParams.getSupportedPreviewSizes(), previewRate, 800);  
            mParams.setPreviewSize(previewSize.width, previewSize.height);
            
            // 设定jpg质量
            mParams.setJpegQuality(70);
            
            //设置预览方向
            mCamera.setDisplayOrientation(getDisplayOrientation(context, cameraId));
            
            // 设置对焦模式
            CamParaUtil.getInstance().printSupportFocusMode(mParams);
            // Continuous video focus is requested only if the camera lists it, since an
            // unsupported value would make setParameters throw.
            if (mParams.getSupportedFocusModes().contains(
            		Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            
            // All settings go to the camera in one setParameters call, before the surface is
            // attached and preview starts.
            mCamera.setParameters(mParams);
            try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
            // Set after the try block, so it becomes true whether or not attaching the surface
            // succeeded.
            isPreviewing = true;
            mPreviwRate = previewRate;
            
            // GONE and VISIBLE are static View constants, so reading them through imageView works
            // even before doTakePicture has assigned the view.
            isVis = imageView.GONE;

            // Read again so mParams reflects the camera's current settings after setParameters.
            mParams = mCamera.getParameters(); 
        } 
	}  
	
	/** 
	 * 停止预览，释放Camera 
	 */  
	public void doStopCamera() {
        if (null != mCamera) {
        	Log.i(TAG, "doStopCamera");
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            isPreviewing = false;  
            mPreviwRate = -1f; 
            mCamera.release();
            mCamera = null;
            // If the captured photo was on screen when the camera stopped, flag counts one more
            // stop; otherwise it returns to 0. For example, two stops while the photo is shown
            // leave flag at 2.
            if (isVis == imageView.VISIBLE) {
            	flag++;
            }else{
            	flag = 0;
            }
            
            
            if (surfaceView!=null) {
            	surfaceView = null;
            }
        }
    }
	
	/**
	 * Turns the sensor's mount angle and the screen rotation into the angle for
	 * setDisplayOrientation. A front camera with orientation 270 at ROTATION_0 gives (270+0)%360 =
	 * 270, then (360-270)%360 = 90, where the second step offsets the front camera's mirroring. A
	 * back camera with orientation 90 at ROTATION_90 gives (90-90+360)%360 = 0.
	 */
	public int getDisplayOrientation(Context context,int caremaId) {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(caremaId, info);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
        case Surface.ROTATION_0:
            degrees = 0;
            break;
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        }
        int result;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }
	
	/** 
	 * 销毁拍照界面的视频显示、拍照图片显示内存
	 */  
	public void onDestroy(){
		// Recycles the shown image and the stored photo and drops the surface view; the isRecycled
		// check keeps a second call from recycling the photo again.
		if (imageView!=null) {
			VideoUtils.recycleImageView(imageView);
		}
		if (surfaceView!=null) {
			surfaceView = null;
		}
		
        
        if (photoBitmap!=null && !photoBitmap.isRecycled()) {
        	photoBitmap.recycle();
        	photoBitmap = null;
		}
        
	}
	
	/** 
	 * 释放拍照图片显示及照片内存
	 */  
	public void cleanMemory(){
		// Frees the image and the photo like onDestroy does, but leaves surfaceView in place.
		if (imageView!=null) {
			VideoUtils.recycleImageView(imageView);
		}
        if (photoBitmap!=null) {
        	photoBitmap.recycle();
        	photoBitmap = null;
		}
	}
	
	/** 
	 * 拍照 
	 */  
	public void doTakePicture(CameraSurfaceView surfaceView,ImageView imageView){
		// The views are stored first because the handler later shows imageView and hides
		// surfaceView; a shot is taken only while preview runs on an open camera, and only the
		// JPEG callback is passed in.
		this.imageView = imageView;
		this.surfaceView = surfaceView;
        if (isPreviewing && (mCamera != null)){
            mCamera.takePicture(null, null, mJpegPictureCallback);
        }
    }
	
    /** 
	 * 控制预览播放
	 */ 
	public void controlPreview(){
        // Restarts preview, which the camera stops after takePicture; does nothing unless
        // doStartPreview has already run.
        if (isPreviewing && (mCamera != null)){
        	mCamera.startPreview();
        	isPreviewing = true;
        }
    }
    
	/*取得的原始图片的处理回调变量名：mRawCallback*/  
    Camera.PictureCallback mRawCallback = new Camera.PictureCallback(){
		// Only logs; takePicture here gets null for the raw callback.
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.i(TAG, "myRawCallback:" + "onPictureTaken...");
		}
    };
    
    Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback(){
		public void onShutter() {
			Log.i(TAG, "myShutterCallback:" + "onShutter...");
		}
    };
    
	/*取得的jpg图片的处理回调变量名：mJpegPictureCallback*/  
    Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback(){
		// Runs after takePicture; the full-size decoded bitmap stays in photoBitmap for
		// savePicture, and only a rotated copy is sent for display. One-camera devices rotate by
		// 90 with third argument 2, others by -90 with third argument 1.
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.i(TAG, "myJpegCallback:onPictureTaken...");
			Bitmap b = null;
			if(null != data){
				b = BitmapFactory.decodeByteArray(data, 0, data.length);//data是字节数据，将其解析成位图
				
				photoBitmap = b;
				if (isOneCamera) {
					handler.sendMessage(handler.obtainMessage(1,
							ImageUtil.getRotateBitmap(photoBitmap, 90, 2)));
				}else{
					handler.sendMessage(handler.obtainMessage(1,
							ImageUtil.getRotateBitmap(photoBitmap, -90, 1)));
				}
			}
		}
    };
    
    /**
     * Built with the default constructor, so it handles messages on the looper of the thread that
     * created this object; message 1 carries the rotated bitmap.
     */
    Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Swaps the views and records VISIBLE in isVis so doStopCamera knows a photo was
				// on screen.
				imageView.setVisibility(View.VISIBLE);
				isVis = imageView.VISIBLE;
				surfaceView.setVisibility(View.GONE);
				imageView.setImageBitmap((Bitmap)msg.obj);
			    break;

			default:
				break;
			}
			
		}
    };
    
    /**
     * 保存拍摄的照片
     * @return 保存的照片文件，没有照片时为null
     */
    public File savePicture(){
    	// Rotates the stored photo again, by the same angle as the display path but with the other
    	// third argument, scales it with compressScale and writes it out; returns null if no photo
    	// was taken.
    	Bitmap rotaBitmap = null;
    	File photo = null;
    	if (photoBitmap!=null) {
    		if (isOneCamera) {
    			rotaBitmap = VideoUtils.compressScale(ImageUtil.getRotateBitmap(photoBitmap, 90, 1));
    		}else{
    			rotaBitmap = VideoUtils.compressScale(ImageUtil.getRotateBitmap(photoBitmap, -90, 2));
    		}
    		
			photo = VideoUtils.savePhotoToSDCard(rotaBitmap);
		}
    	// Cleared on every call, even when nothing was saved.
    	isOneCamera = false;
    	return photo;
    }
    
}
