// Stand-in for the CloudWalk face SDK: the camera preview view; no camera here, so it shows a
// plain black area and keeps the camera and detection state.
package cn.cloudwalk.local.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraPreview extends FrameLayout {
    private boolean cameraStarted;
    private boolean previewShown;
    private boolean detecting;
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

    public CameraPreview(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void cwStartCamera() {
        cameraStarted = true;
    }

    public void cwStopCamera() {
        stopCameraPreview();
        cameraStarted = false;
    }

    /** Shows the preview only once the camera is started. */
    public void showCameraPreview() {
        previewShown = cameraStarted;
    }

    public void stopCameraPreview() {
        stopDetect();
        previewShown = false;
    }

    public void startDetect() {
        detecting = true;
    }

    public void stopDetect() {
        detecting = false;
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }
}
