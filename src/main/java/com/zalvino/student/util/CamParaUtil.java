package com.zalvino.student.util;

import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks camera picture and preview sizes and logs what the camera supports.
 */
public class CamParaUtil {
    private static final String TAG = "CamParaUtil";

    /**
     * Two sizes count as the same shape when their long/short ratios differ by at most this.
     */
    private static final float RATE_TOLERANCE = 0.03f;

    private static CamParaUtil instance;

    private CamParaUtil() {
    }

    public static synchronized CamParaUtil getInstance() {
        if (instance == null) {
            instance = new CamParaUtil();
        }
        return instance;
    }

    public Camera.Size getPropPictureSize(List<Camera.Size> list, float th, int minWidth) {
        return getPropSize(list, th, minWidth);
    }

    public Camera.Size getPropPreviewSize(List<Camera.Size> list, float th, int minWidth) {
        return getPropSize(list, th, minWidth);
    }

    /**
     * The smallest size at least minWidth wide whose width/height ratio matches th (the screen's
     * long side over its short side; camera sizes are landscape). Without such a size the largest
     * one is used.
     */
    private Camera.Size getPropSize(List<Camera.Size> list, float th, int minWidth) {
        List<Camera.Size> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return lhs.width == rhs.width ? lhs.height - rhs.height : lhs.width - rhs.width;
            }
        });
        for (Camera.Size size : sorted) {
            if (size.width >= minWidth && equalRate(size, th)) {
                Log.i(TAG, "chosen size w = " + size.width + " h = " + size.height);
                return size;
            }
        }
        return sorted.get(sorted.size() - 1);
    }

    private boolean equalRate(Camera.Size size, float rate) {
        float r = (float) size.width / (float) size.height;
        return Math.abs(r - rate) <= RATE_TOLERANCE;
    }

    public void printSupportPreviewSize(Camera.Parameters params) {
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            Log.i(TAG, "previewSizes: width = " + size.width + " height = " + size.height);
        }
    }

    public void printSupportPictureSize(Camera.Parameters params) {
        for (Camera.Size size : params.getSupportedPictureSizes()) {
            Log.i(TAG, "pictureSizes: width = " + size.width + " height = " + size.height);
        }
    }

    public void printSupportFocusMode(Camera.Parameters params) {
        for (String mode : params.getSupportedFocusModes()) {
            Log.i(TAG, "focusModes: " + mode);
        }
    }
}
