/*
 * Receives the result WeChat delivers after a payment, in onCreate for a fresh start or in
 * onNewIntent for a reused screen, and routes it through handleIntent to onResp. onResp maps a pay
 * response's error code to the callback held by the WXPay singleton, then closes the screen.
 */
package com.xw.ext.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat returns to after a payment (the app's wxapi.WXPayEntryActivity). It hands the
 * result to the callback of the latest WXPay.pay call and closes.
 */
public class WXPayCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        // An intent the API cannot handle gives nothing to wait for, so the screen closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXPay.OnPayCallBack callBack = WXPay.getInstance().getCallBack();
            if (callBack != null) {
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    callBack.onSuccess();
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    callBack.onCancel();
                } else {
                    callBack.onFailure();
                }
            }
        }
        // Closes for every response, pay or not, and whether or not a callback was set.
        finish();
    }
}
