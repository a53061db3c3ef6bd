// Stand-in for the CloudWalk face SDK: live detection on the camera preview. There is no camera
// or detector here: no faces are reported and there is no live face image.
package cn.cloudwalk;

import android.content.Context;
import android.text.TextUtils;

import cn.cloudwalk.callback.FaceInfoCallback;

public class CloudwalkSDK {
    /** Returned by cwInit without a licence. */
    private static final int CW_ERR_LICENCE = 26001;

    private static CloudwalkSDK instance;
    private FaceInfoCallback faceInfoCallback;
    private boolean initialised;

    public static synchronized CloudwalkSDK getInstance(Context context) {
        if (instance == null) {
            instance = new CloudwalkSDK();
        }
        return instance;
    }

    public int cwInit(String licence) {
        initialised = !TextUtils.isEmpty(licence);
        return initialised ? 0 : CW_ERR_LICENCE;
    }

    public void cwFaceInfoCallback(FaceInfoCallback callback) {
        faceInfoCallback = callback;
    }

    /** The last live face image; null, as no camera frames arrive here. */
    public byte[] cwGetRealtimeFace() {
        return null;
    }
}
