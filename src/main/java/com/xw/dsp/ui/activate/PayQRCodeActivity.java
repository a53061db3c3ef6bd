/*
 * Shows a QR code for a payment order and polls the order's status until it is paid. onCreate
 * renders the code from the intent's value and schedules a Runnable on a Handler. The Runnable
 * requests the status and reposts itself every 2000 ms, and onDestroy removes it. When a response
 * reports PAYED, the screen shows a toast, starts the login screen through its logout intent and
 * finishes.
 */
package com.xw.dsp.ui.activate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.xw.common.AppToast;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.api.data.OrderStatus;
import com.xw.dsp.api.data.ResponsePayOrderStatus;
import com.xw.dsp.ui.ActivityLogin;
import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.qrcode.create.GenerateQrCodeHelp;
import com.zalvino.student.R;

/**
 * 类描述：支付二维码扫码界面
 */
public class PayQRCodeActivity extends BaseActivity {

    private static final String EXTRA_ORDER_ID = "extra_order_id";
    private static final String EXTRA_QR_CODE_VALUE = "extra_qr_code_value";

    private Handler handler;
    private Runnable runnable;

    public static Intent actionView(Context context, String orderId, String qrCodeValue) {
        return new Intent(context, PayQRCodeActivity.class)
                .putExtra(EXTRA_ORDER_ID, orderId)
                .putExtra(EXTRA_QR_CODE_VALUE, qrCodeValue);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.student__activity_pay_qrcode);
        super.onCreate(savedInstanceState);

        // final so the Runnable below can capture it.
        final String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        String qrCodeValue = getIntent().getStringExtra(EXTRA_QR_CODE_VALUE);
        Bitmap bitmap = GenerateQrCodeHelp.getInstance().generateQRImage(qrCodeValue, false);
        ((ImageView) findViewById(R.id.pay_qrcode_iv)).setImageBitmap(bitmap);

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                requestOrderStatus(orderId);
                // Reposts right after starting the request, without waiting for it, so a request
                // goes out every two seconds whatever each one returns.
                handler.postDelayed(this, 2000); //每两秒请求一次
            }
        };
        // The first check happens two seconds after creation, not immediately.
        handler.postDelayed(runnable, 2000);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops the self-reposting loop; without it, polling would continue
        // after the screen is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void requestOrderStatus(String orderId) {
        AppModel.model().payOrderStatus(orderId, new NoneProgressSubscriber<ResponsePayOrderStatus>() {
            @Override
            protected void onError(ApiException ex) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ResponsePayOrderStatus responsePayOrderStatus) {
                OrderStatus orderStatus = responsePayOrderStatus.status;
                if (orderStatus == OrderStatus.PAYED) {
                    AppToast.makeText(PayQRCodeActivity.this, "支付激活成功，请重新登录");
                    startActivity(ActivityLogin.actionLogout(PayQRCodeActivity.this));
                    // finish leads to onDestroy, which stops further polling.
                    finish();
                }
            }
        });
    }
}
