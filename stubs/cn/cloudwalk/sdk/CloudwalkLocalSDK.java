// Stand-in for the CloudWalk face SDK: the local feature engine. There is no face engine here:
// without a licence and model folder init fails, and extraction and comparison answer with an error.
package cn.cloudwalk.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import cn.cloudwalk.sdk.bean.FeatureBean;
import cn.cloudwalk.sdk.bean.VerifyBean;

public class CloudwalkLocalSDK {
    /** Returned by cwInit without a licence. */
    private static final int CW_ERR_LICENCE = 26001;
    /** Returned by cwInit when the model folder is missing. */
    private static final int CW_ERR_MODEL = 26002;
    /** Returned by every call before a successful cwInit. */
    private static final int CW_ERR_NOT_INIT = 26003;
    /** Returned by extraction and comparison: no face engine in this stand-in. */
    private static final int CW_ERR_NO_ENGINE = 26004;

    private static CloudwalkLocalSDK instance;
    private boolean initialised;

    public static synchronized CloudwalkLocalSDK getInstance(Context context) {
        if (instance == null) {
            instance = new CloudwalkLocalSDK();
        }
        return instance;
    }

    public int cwInit(String licence, int faceMinSize, int faceMaxSize, String modelPath) {
        initialised = false;
        if (TextUtils.isEmpty(licence)) {
            return CW_ERR_LICENCE;
        }
        if (modelPath == null || !new File(modelPath).isDirectory()) {
            return CW_ERR_MODEL;
        }
        initialised = true;
        return 0;
    }

    public FeatureBean cwGetFeature(byte[] imageData) {
        FeatureBean bean = new FeatureBean();
        bean.ret = initialised ? CW_ERR_NO_ENGINE : CW_ERR_NOT_INIT;
        return bean;
    }

    public VerifyBean cwVerify(byte[] feature1, byte[] feature2) {
        VerifyBean bean = new VerifyBean();
        bean.ret = initialised ? CW_ERR_NO_ENGINE : CW_ERR_NOT_INIT;
        return bean;
    }
}
