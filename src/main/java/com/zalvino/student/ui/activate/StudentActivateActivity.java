/*
 * Creates an activation order as soon as the screen opens, and lets the student pay it directly
 * through WXPay or by proxy through a QR code shown in PayQRCodeActivity. The order id returned by
 * createStudentActivateOrder is kept in orderId, and both payment requests send it. The price in
 * fen and the product intro come from the extras set by actionView. Success on either path re-runs
 * auto login and closes the screen.
 */
package com.zalvino.student.ui.activate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.Units;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.wxpay.WXPay;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseWXPayData;
import com.zalvino.student.api.data.ResponseWXProxyPayData;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.util.LoginHelper;

public class StudentActivateActivity extends BaseActivity {

    /**
     * Identifies the PayQRCodeActivity launch in onActivityResult.
     */
    private static final int REQUEST_CODE_PROXY_PAY = 101;

    private static final String EXTRA_ORDER_PRICE = "extra_order_price";
    private static final String EXTRA_PRODUCT_INTRO = "extra_product_intro";

    private TextView activate_order_id;
    private TextView production_price;
    private TextView production_intro;
    private TextView wx_pay;
    private TextView wx_proxy_pay;
    /**
     * Stays null until order creation succeeds; until then both payment buttons only show a toast.
     */
    private String orderId;

    /**
     * The price is in fen and carried as a double; it is converted for display in initViews.
     */
    public static Intent actionView(Context context, double payPriceFen, String productIntro) {
        return new Intent(context, StudentActivateActivity.class).
                putExtra(EXTRA_ORDER_PRICE, payPriceFen).
                putExtra(EXTRA_PRODUCT_INTRO, productIntro);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_student_activate);
        initViews();
        createStudentActivateOrder();
    }

    private void initViews() {
        activate_order_id = (TextView) findViewById(R.id.activate_order_id);
        production_price = (TextView) findViewById(R.id.activate_production_price);
        production_intro = (TextView) findViewById(R.id.activate_production_intro);
        wx_pay = (TextView) findViewById(R.id.activate_wx_pay);
        wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                studentActivateOrderWXPay();
            }
        });
        wx_proxy_pay = (TextView) findViewById(R.id.activate_wx_proxy_pay);
        wx_proxy_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                studentActivateOrderWXProxyPay();
            }
        });
        // getExtras() expects the launch to have come through actionView; Units.wrapFenToYuan
        // turns the fen value into the displayed yuan text.
        double orderPrice = getIntent().getExtras().getDouble(EXTRA_ORDER_PRICE);
        production_price.setText(Units.wrapFenToYuan(orderPrice));
        // The intro is rendered as HTML, matching how ActivateGuideActivity displays it.
        production_intro.setText(Html.fromHtml(getIntent().getExtras().getString(EXTRA_PRODUCT_INTRO)));
    }

    private void createStudentActivateOrder() {
        AppModel.model().createStudentActivateOrder(new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException ex) {
                // The retry button calls createStudentActivateOrder again, so each retry sends a
                // new order-creation request.
                WarnDialog.networkError(StudentActivateActivity.this, ex.message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        createStudentActivateOrder();
                    }
                }).show();
            }

            @Override
            public void onNext(String s) {
                orderId = s;
                activate_order_id.setText("订单号：" + orderId);
            }
        });
    }

    private void studentActivateOrderWXPay() {
        if (orderId == null) {
            AppToast.makeText(StudentActivateActivity.this, "订单尚未生成，请稍候重试");
            return;
        }
        // The server returns the signed payment parameters, which are passed field by field to
        // WXPay.pay.
        AppModel.model().studentActivateOrderWXPay(orderId, new ProgressSubscriber<ResponseWXPayData>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(StudentActivateActivity.this, ex.message);
            }

            @Override
            public void onNext(ResponseWXPayData responseWXPayData) {
                WXPay.getInstance().pay(StudentActivateActivity.this,
                        responseWXPayData.partnerid,
                        responseWXPayData.prepayid,
                        responseWXPayData._package,
                        responseWXPayData.noncestr,
                        responseWXPayData.timestamp,
                        responseWXPayData.sign,
                        new WXPay.OnPayCallBack() {
                            @Override
                            public void onSuccess() {
                                // After payment succeeds, auto login runs again before this screen
                                // closes.
                                AppToast.makeText(StudentActivateActivity.this, "支付激活成功");
                                LoginHelper.reAutoLogin(StudentActivateActivity.this);
                                StudentActivateActivity.this.finish();
                            }

                            @Override
                            public void onFailure() {
                                // On failure the screen stays open, so the student can tap a
                                // payment option again with the same orderId.
                                AppToast.makeText(StudentActivateActivity.this, "支付失败，请稍候重试");
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling closes this screen rather than leaving the order open
                                // for another try.
                                AppToast.makeText(StudentActivateActivity.this, "支付已取消");
                                StudentActivateActivity.this.finish();
                            }
                        });
            }
        });
    }

    private void studentActivateOrderWXProxyPay() {
        if (orderId == null) {
            AppToast.makeText(StudentActivateActivity.this, "订单尚未生成，请稍候重试");
            return;
        }
        AppModel.model().studentActivateOrderWXProxyPay(orderId, new ProgressSubscriber<ResponseWXProxyPayData>(this) {
            @Override
            protected void onError(ApiException ex) {
                // Errors are only toasted; the screen stays open for another attempt.
                AppToast.makeText(StudentActivateActivity.this, ex.message);
            }

            @Override
            public void onNext(ResponseWXProxyPayData responseWXProxyPayData) {
                // PayQRCodeActivity receives the same orderId for status polling and qrCodeUrl as
                // the code to draw.
                startActivityForResult(
                        PayQRCodeActivity.actionView(StudentActivateActivity.this, orderId, responseWXProxyPayData.qrCodeUrl),
                        REQUEST_CODE_PROXY_PAY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PROXY_PAY:
                // RESULT_CANCELED covers both back press and a paid order, because
                // PayQRCodeActivity never sets another result, so this screen closes in both
                // cases.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
            default:
                // Any other request code is passed on to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
