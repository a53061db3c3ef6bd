package com.xw.ext.qrcode.scan;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvino.student.R;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/** The camera of a scanner screen (R.id.capture_preview) as tests feed it: a frame holding a QR code */
public final class ScanFrames {

    private static final int SIZE = 480;

    private ScanFrames() {
    }

    /**
     * An NV21 preview frame (luma, then neutral chroma) with the text as a QR code inside the scan
     * window: the sensor's frame is shown turned by 90 degrees, so the window's x runs along the
     * frame's height
     */
    private static byte[] frameShowing(CaptureBaseActivity capture, String text) throws Exception {
        int left = 0;
        int top = 0;
        int side = SIZE;
        if (capture.getContainerWidth() > 0 && capture.getContainerHeight() > 0 && capture.getScanAreaWidth() > 0) {
            left = capture.getScanAreaPointY() * SIZE / capture.getContainerHeight();
            top = capture.getScanAreaPointX() * SIZE / capture.getContainerWidth();
            side = Math.min(Math.min(capture.getScanAreaHeight() * SIZE / capture.getContainerHeight(), SIZE - left),
                    Math.min(capture.getScanAreaWidth() * SIZE / capture.getContainerWidth(), SIZE - top));
        }
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int i = 0; i < SIZE * SIZE; i++) {
            frame[i] = (byte) 255;
        }
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    frame[(top + y) * SIZE + left + x] = 0;
                }
            }
        }
        for (int i = SIZE * SIZE; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }

    /**
     * Shows the scanner's camera the text as a QR code, as a camera in one-shot mode does: a new
     * frame each time the scanner asks for one, until it has read the code (thirty seconds at most)
     */
    public static void showQrCode(CaptureBaseActivity capture, String text) throws Exception {
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadows.shadowOf(preview)).getFakeSurfaceHolder();
        capture.surfaceCreated(holder);
        Field field = CaptureBaseActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        Field asked = ShadowCamera.class.getDeclaredField("previewCallback");
        asked.setAccessible(true);
        Field decoding = CaptureBaseActivity.class.getDeclaredField("decoding");
        decoding.setAccessible(true);
        ShadowCamera shadow = Shadows.shadowOf(camera);
        long end = System.currentTimeMillis() + 30000;
        while (decoding.getBoolean(capture) && System.currentTimeMillis() < end) {
            Camera.PreviewCallback callback = (Camera.PreviewCallback) asked.get(shadow);
            if (callback != null) {
                asked.set(shadow, null);
                callback.onPreviewFrame(frameShowing(capture, text), camera);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
