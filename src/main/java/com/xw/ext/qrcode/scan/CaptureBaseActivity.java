/*
 * Decodes one preview frame at a time. requestFrame asks for a single frame, onPreviewFrame hands
 * it to a background decode thread, and the result returns on the main thread in onFrameDecoded,
 * which reports the text or asks for the next frame. The camera opens in onResume once the surface
 * exists, or else in surfaceCreated, and it closes in onPause along with the decode thread.
 */
package com.xw.ext.qrcode.scan;

import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import timber.log.Timber;

/**
 * A QR scanning screen: shows the back camera on the subclass's surface, decodes preview frames
 * inside the subclass's scan window and hands the text to handleResult (state 1; any other state
 * means the camera could not be used). Decoding stops at the first result and starts again when
 * the screen gets its focus back (a dialog over it closed). With setNeedLightIntensity(true) the
 * frames' brightness is reported through onFocusDark / onFocusLight.
 */
public abstract class CaptureBaseActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback {

    protected static final int STATE_SUCCESS = 1;
    protected static final int STATE_CAMERA_ERROR = 0;

    // average luma (0-255) under which the scene counts as dark
    private static final int DARK_LUMA = 60;

    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; kept across pauses so onResume can open
     * the camera at once.
     */
    private boolean hasSurface;
    /**
     * True while a frame is requested or being decoded; stops onWindowFocusChanged from starting a
     * second frame loop.
     */
    private boolean decoding;
    private boolean needLightIntensity;
    /**
     * Null until the first frame, so the first brightness is always reported and afterwards only
     * changes are.
     */
    private Boolean lastDark;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Handler mainHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    protected abstract SurfaceView getSurfaceView();

    public abstract int getScanAreaWidth();

    public abstract int getScanAreaHeight();

    public abstract int getScanAreaPointX();

    public abstract int getScanAreaPointY();

    public abstract int getContainerWidth();

    public abstract int getContainerHeight();

    protected abstract void handleResult(int state, String content);

    /**
     * The scene is bright; suggestTextColor reads well over it.
     */
    public abstract void onFocusLight(int suggestTextColor);

    public abstract void onFocusDark();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so decode results posted to it run there.
        mainHandler = new Handler();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Restricts decoding to QR codes and reads their text as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    public void setNeedLightIntensity(boolean needLightIntensity) {
        this.needLightIntensity = needLightIntensity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh decode thread on each resume, since onPause quits the old one.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = getSurfaceView().getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // While the surface exists the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface after a pause.
        if (!hasSurface) {
            getSurfaceView().getHolder().removeCallback(this);
        }
        decodeThread.quit();
        decodeThread = null;
        decodeHandler = null;
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restarts the frame loop stopped by a result once focus returns; the decoding check
        // avoids a second loop when focus returns mid-scan.
        if (hasFocus && camera != null && !decoding) {
            requestFrame();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            // Turns the landscape preview upright on a portrait screen; decodeFrame swaps axes to
            // match.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Timber.e(e, "CaptureBaseActivity::openCamera");
            // Releases whatever was opened before the failure, then reports state 0 with no text.
            closeCamera();
            handleResult(STATE_CAMERA_ERROR, null);
            return;
        }
        requestFrame();
    }

    private void closeCamera() {
        decoding = false;
        if (camera != null) {
            // Clears the callback before release so no frame reaches a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        decoding = true;
        // One-shot: each further frame needs another call.
        camera.setOneShotPreviewCallback(this);
    }

    /**
     * Turns the camera's torch on or off.
     */
    protected void toggleLight(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Null once onPause has quit the thread; a late frame is dropped.
        if (decodeHandler == null) {
            return;
        }
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // Brightness is only measured when it was asked for.
                final boolean dark = needLightIntensity && averageLuma(data, width, height) < DARK_LUMA;
                final String text = decodeFrame(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFrameDecoded(dark, text);
                    }
                });
            }
        });
    }

    private void onFrameDecoded(boolean dark, String text) {
        // A result arriving after closeCamera is dropped, and no new frame is requested.
        if (CaptureBaseActivity.this.camera == null) {
            return;
        }
        if (needLightIntensity && (lastDark == null || lastDark != dark)) {
            lastDark = dark;
            if (dark) {
                onFocusDark();
            } else {
                onFocusLight(Color.BLACK);
            }
        }
        if (text != null) {
            decoding = false;
            handleResult(STATE_SUCCESS, text);
        } else {
            requestFrame();
        }
    }

    /**
     * Decodes the QR code in the scan window of an NV21 preview frame, or returns null. The frame
     * is the sensor's landscape image, shown turned by 90 degrees, so the window's x runs along
     * the frame's height and its y along the frame's width.
     */
    protected String decodeFrame(byte[] data, int width, int height) {
        int left = 0;
        int top = 0;
        int cropWidth = width;
        int cropHeight = height;
        int containerWidth = getContainerWidth();
        int containerHeight = getContainerHeight();
        // Without valid container and window sizes the whole frame is decoded.
        if (containerWidth > 0 && containerHeight > 0 && getScanAreaWidth() > 0 && getScanAreaHeight() > 0) {
            // Scales screen positions to frame pixels with axes swapped. For a 1920×1080 frame in
            // a 1080×1920 container, a window at (240, 480) sized 600×600 gives left 480, top 240,
            // crop 600×600.
            left = getScanAreaPointY() * width / containerHeight;
            top = getScanAreaPointX() * height / containerWidth;
            cropWidth = Math.min(getScanAreaHeight() * width / containerHeight, width - left);
            cropHeight = Math.min(getScanAreaWidth() * height / containerWidth, height - top);
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                left, top, cropWidth, cropHeight, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Clears the reader's state after every frame, found or not.
            reader.reset();
        }
    }

    /**
     * Samples every tenth byte of the NV21 luma plane (its first width × height bytes); e.g.
     * 1920×1080 gives 207,360 samples. It returns 0 for an empty frame.
     */
    private static int averageLuma(byte[] data, int width, int height) {
        long sum = 0;
        int count = 0;
        int pixels = width * height;
        for (int i = 0; i < pixels; i += 10) {
            sum += data[i] & 0xff;
            count++;
        }
        return count == 0 ? 0 : (int) (sum / count);
    }
}
