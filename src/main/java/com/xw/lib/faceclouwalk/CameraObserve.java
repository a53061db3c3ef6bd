/*
 * Ties a CameraPreview to lifecycle events. The camera starts on create, the preview shows on
 * resume and stops on pause, and the camera stops on destroy. Each event is then forwarded to an
 * optional extra LifeCallback. That forwarding happens only after the camera call returns.
 */
package com.xw.lib.faceclouwalk;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;

import cn.cloudwalk.local.camera.CameraPreview;

public class CameraObserve extends LifeCallback implements LifecycleObserver {

    /**
     * Must be non-null, because the create, resume, pause and destroy handlers call it without
     * checking.
     */
    private CameraPreview mCameraPreview;

    private LifeCallback extLifeCallback;


    @Override
    public void onCreate(LifecycleOwner owner) {
        mCameraPreview.cwStartCamera();
        if (extLifeCallback != null) {
            extLifeCallback.onCreate(owner);
        }

    }

    @Override
    public void onResume(LifecycleOwner owner) {
        mCameraPreview.showCameraPreview();
        if (extLifeCallback != null) {
            extLifeCallback.onResume(owner);
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        mCameraPreview.stopCameraPreview();
        if (extLifeCallback != null) {
            extLifeCallback.onPause(owner);
        }

    }

    /**
     * Start and stop have no camera work of their own and are only forwarded.
     */
    @Override
    public void onStop(LifecycleOwner owner) {
        if (extLifeCallback != null) {
            extLifeCallback.onStop(owner);
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        if (extLifeCallback != null) {
            extLifeCallback.onStart(owner);
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        mCameraPreview.cwStopCamera();
        if (extLifeCallback != null) {
            extLifeCallback.onDestroy(owner);
        }
    }

    @Override
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {
        if (extLifeCallback != null) {
            extLifeCallback.onAny(owner, event);
        }
    }

    /**
     * With this constructor extLifeCallback stays null, so events only drive the camera.
     */
    public CameraObserve(CameraPreview cameraPreview) {
        mCameraPreview = cameraPreview;
    }

    public CameraObserve(CameraPreview cameraPreview, LifeCallback extLifeCallback) {
        mCameraPreview = cameraPreview;
        this.extLifeCallback = extLifeCallback;
    }
}
