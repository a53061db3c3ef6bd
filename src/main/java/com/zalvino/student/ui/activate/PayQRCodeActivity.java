/*
 * Shows a QR code for a proxy payment and waits for the order to be paid through two paths. A
 * Handler polls the order status every 2 seconds, and an EventBus subscriber listens for a
 * QRCodePaySuccessEvent. Either path shows a success toast, re-runs auto login and finishes. Back
 * press returns RESULT_CANCELED to the caller.
 */
package com.zalvino.student.ui.activate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.qrcode.create.GenerateQrCodeHelp;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponsePayOrderStatus;
import com.zalvino.student.enums.OrderStatus;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.QRCodePaySuccessEvent;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.util.LoginHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayQRCodeActivity extends BaseActivity {

    private static final String EXTRA_ORDER_ID = "extra_order_id";
    private static final String EXTRA_QR_CODE_VALUE = "extra_qr_code_value";

    private Handler handler;
    private Runnable runnable;

    public static Intent actionView(Context context, String orderId, String qrCodeValue) {
        return new Intent(context, PayQRCodeActivity.class).
                putExtra(EXTRA_ORDER_ID, orderId).
                putExtra(EXTRA_QR_CODE_VALUE, qrCodeValue);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_pay_qrcode);
        final String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        final String qrCodeValue = getIntent().getStringExtra(EXTRA_QR_CODE_VALUE);
        // The QR bitmap encodes the string passed as EXTRA_QR_CODE_VALUE.
        Bitmap bitmap = GenerateQrCodeHelp.getInstance().generateQRImage(qrCodeValue, false);
        ((ImageView) findViewById(R.id.pay_qrcode_iv)).setImageBitmap(bitmap);
        handler = new Handler();
        // The runnable reschedules itself after sending each request, so polling runs every 2000
        // ms until onDestroy removes it; a request does not wait for the previous response.
        runnable = new Runnable() {
            @Override
            public void run() {
                requestOrderStatus(orderId);
                handler.postDelayed(this, 2 * 1000);
            }
        };
        handler.postDelayed(runnable, 2 * 1000);
        EventManager.register(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the callbacks stops polling and unregistering stops events once the activity is
        // gone.
        handler.removeCallbacks(runnable);
        EventManager.unregister(this);
        super.onDestroy();
    }

    private void requestOrderStatus(String orderId) {
        AppModel.model().payOrderStatus(orderId, new NoneProgressSubscriber<ResponsePayOrderStatus>() {
            // Errors are ignored; the next poll simply asks again.
            @Override
            protected void onError(ApiException ex) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ResponsePayOrderStatus responsePayOrderStatus) {
                OrderStatus orderStatus = responsePayOrderStatus.status;
                // Only PAYED acts; any other status leaves polling running.
                if (orderStatus == OrderStatus.PAYED) {
                    AppToast.makeText(PayQRCodeActivity.this, "支付激活成功");
                    LoginHelper.reAutoLogin(PayQRCodeActivity.this);
                    // No result is set, so the caller receives Android's default RESULT_CANCELED
                    // and StudentActivateActivity finishes as well.
                    finish();
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so the toast and finish() can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(QRCodePaySuccessEvent updateUserInfoEvent) {
        AppToast.makeText(PayQRCodeActivity.this, "支付激活成功");
        LoginHelper.reAutoLogin(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The caller treats RESULT_CANCELED as a reason to close itself too.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
