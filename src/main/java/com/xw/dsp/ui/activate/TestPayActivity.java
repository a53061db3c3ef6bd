/*
 * Submits a payment for the student and product ids the screen was launched with, then passes the
 * server's signed parameters to the WeChat pay wrapper. newIntent packs the ids, and onCreate
 * reads them once into fields. Each tap on the pay button sends a new submit request built from
 * those fields.
 */
package com.xw.dsp.ui.activate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xw.common.AppToast;
import com.xw.dsp.AppModel;
import com.xw.dsp.api.data.ResponsePaySubmit;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.wxpay.WXPay;
import com.zalvino.student.R;

public class TestPayActivity extends AppCompatActivity {

    private static final String KEY_STU_ID = "stuId";
    private static final String KEY_PRODUCT_ID = "productId";

    /**
     * Packs both ids as long extras under the same keys that onCreate reads back.
     */
    public static Intent newIntent(Context context, long stuId, long productId) {
        Intent intent = new Intent(context, TestPayActivity.class);
        intent.putExtra(KEY_STU_ID, stuId);
        intent.putExtra(KEY_PRODUCT_ID, productId);
        return intent;
    }

    long stuId;
    long productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pay);
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPay();
            }
        });

        // If an extra is missing, the id falls back to -1, and that value is sent as-is to
        // submitPay.
        stuId = getIntent().getLongExtra(KEY_STU_ID, -1);
        productId = getIntent().getLongExtra(KEY_PRODUCT_ID, -1);
    }

    private void onClickPay() {
        String s = ((EditText) findViewById(R.id.et_price)).getText().toString();
        if (!TextUtils.isEmpty(s)) {
            Float.parseFloat(s);
        }

        // Uses the ids held in the fields, and the response carries every value that WXPay.pay
        // needs.
        AppModel.model().submitPay(stuId, productId, null, new ProgressSubscriber<ResponsePaySubmit>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(TestPayActivity.this, ex.message);
            }

            @Override
            public void onNext(ResponsePaySubmit responsePaySubmit) {
                String partnerId = responsePaySubmit.partnerId;
                String prepayId = responsePaySubmit.prepayId;
                String packageValue = responsePaySubmit.packageValue;
                String nonceStr = responsePaySubmit.nonceStr;
                // Concatenating with an empty string turns the timestamp into the String that pay
                // takes, so 42 becomes "42".
                String timeStamp = "" + responsePaySubmit.timeStamp;
                String sign = responsePaySubmit.sign;

                // The argument order matches the call in StudentActivateActivity: partner id,
                // prepay id, package, nonce, timestamp, signature.
                WXPay.getInstance().pay(TestPayActivity.this,
                        partnerId,
                        prepayId,
                        packageValue,
                        nonceStr,
                        timeStamp,
                        sign,
                        new WXPay.OnPayCallBack() {
                            // All three outcomes have empty bodies, so the screen shows nothing
                            // and stays open whatever WeChat reports.
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }
}
