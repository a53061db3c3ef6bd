/*
 * Starts a WeChat payment from order fields issued elsewhere, using the Tencent open SDK. One
 * eagerly created instance keeps the caller's callback and exposes it through getCallBack. pay
 * reads the app id from a string resource and registers it with a new API object. If the WeChat
 * client is missing, pay cancels at once. Otherwise it fills a PayReq and sends it. The request,
 * API object and callback are replaced on every pay call, so only the latest callback is kept.
 */
package com.xw.ext.wxpay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import timber.log.Timber;

public class WXPay {
    private static WXPay instance = new WXPay();

    public static WXPay getInstance() {
        return instance;
    }

    /**
     * Overwritten by each pay call, even with null. Within this class only onCancel is ever
     * invoked on it.
     */
    private OnPayCallBack callBack;
    /**
     * 微信支付相关
     */
    private PayReq req;
    private IWXAPI msgApi;

    public interface OnPayCallBack {
        void onSuccess();

        void onFailure();

        void onCancel();
    }

    public OnPayCallBack getCallBack() {
        return callBack;
    }

    public void pay(Activity activity, String partnerId, String prepayId,
                    String packageValue, String nonceStr, String timeStamp, String sign,
                    OnPayCallBack callBack) {

        String appId = activity.getString(R.string.wx_app_id);

        // Stored before the install check, so getCallBack returns this callback whichever branch
        // runs.
        this.callBack = callBack;
        req = new PayReq();
        msgApi = WXAPIFactory.createWXAPI(activity, null);
        msgApi.registerApp(appId);


        // With no client installed the user sees a toast and the callback gets onCancel. The new
        // PayReq is never sent.
        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            if (callBack != null) {
                callBack.onCancel();
            }
        } else {
            sendPayReq(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
        }
    }

    /**
     * Fills the PayReq that pay has just created, so it must only run after pay. mchId receives
     * pay's partnerId argument.
     */
    private void sendPayReq(String appId, String mchId, String prepayId, String packageValue,
                            String noncestr, String timestamp, String sign) {
        Timber.v("WX_PAY::appId:: %s", appId);
        Timber.v("WX_PAY::mchId:: %s", mchId);
        Timber.v("WX_PAY::prepayId:: %s", prepayId);
        Timber.v("WX_PAY::packageValue:: %s", packageValue);
        Timber.v("WX_PAY::noncestr:: %s", noncestr);
        Timber.v("WX_PAY::timestamp:: %s", timestamp);
        Timber.v("WX_PAY::sign:: %s", sign);
        req.appId = appId;
        req.partnerId = mchId;  //商户ID
        req.prepayId = prepayId;      //预支付码
        req.packageValue = packageValue;
        req.nonceStr = noncestr;      //随机字符串
        req.timeStamp = timestamp;    //时间戳
        req.sign = sign;              //签名
        // Nothing here reports the payment outcome; no callback is invoked after sending.
        msgApi.sendReq(req);
    }
}
