/*
 * Shows a student activation order and lets the student pay for it through WeChat, either inside
 * the app or by a QR code for scanning. The caller builds the launch intent with actionView, which
 * carries the price and an HTML product intro. onCreate binds the views from those extras and then
 * asks AppModel to create the order. The order id returned by the server is kept in orderId and
 * shown on screen, and each pay button sends that id to its own AppModel call. A successful in-app
 * payment sends the user to the login screen through its logout intent and closes this screen,
 * while the QR path opens PayQRCodeActivity instead.
 */
package com.xw.dsp.ui.activate;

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
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.api.data.ResponseWXPayData;
import com.xw.dsp.api.data.ResponseWXProxyPayData;
import com.xw.dsp.ui.ActivityLogin;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.wxpay.WXPay;
import com.zalvino.student.R;

public class StudentActivateActivity extends BaseActivity {

    /**
     * Keys that initViews reads back, so both must be set by actionView before this screen starts.
     */
    private static final String EXTRA_ORDER_PRICE = "extra_order_price";
    private static final String EXTRA_PRODUCT_INTRO = "extra_product_intro";

    private TextView activate_order_id;
    private TextView production_price;
    private TextView production_intro;
    private TextView wx_pay;
    private TextView wx_proxy_pay;
    /**
     * Server-issued order id, which stays null until createStudentActivateOrder's onNext runs, so
     * a pay click before then sends null to the pay call.
     */
    private String orderId;

    /**
     * Builds the only intent shape this screen reads: the price in fen as a double and the product
     * intro as an HTML string.
     */
    public static Intent actionView(Context context, double payPriceFen, String productIntro) {
        return new Intent(context, StudentActivateActivity.class)
                .putExtra(EXTRA_ORDER_PRICE, payPriceFen)
                .putExtra(EXTRA_PRODUCT_INTRO, productIntro);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs. initViews must come next because it looks up the views, and the order
        // request comes last so its result has activate_order_id to write into.
        setContentView(R.layout.student__activity_student_activate);
        super.onCreate(savedInstanceState);
        initViews();
        createStudentActivateOrder();
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {
    }

    private void initViews() {
        activate_order_id = (TextView) findViewById(R.id.activate_order_id);
        production_price = (TextView) findViewById(R.id.activate_production_price);
        production_intro = (TextView) findViewById(R.id.activate_production_intro);
        wx_pay = (TextView) findViewById(R.id.activate_wx_pay);
        wx_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                studentActivateOrderWXPay();
            }
        });

        wx_proxy_pay = (TextView) findViewById(R.id.activate_wx_proxy_pay);
        wx_proxy_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentActivateOrderWXProxyPay();
            }
        });

        // getDouble returns 0.0 when the key is missing, and getExtras() is null when the intent
        // has no extras at all, so the intent must come from actionView.
        double orderPrice = getIntent().getExtras().getDouble(EXTRA_ORDER_PRICE);
        production_price.setText(Units.wrapFenToYuan(orderPrice));
        // The intro is parsed as HTML, so any tags in it become styling rather than visible text.
        production_intro.setText(Html.fromHtml(getIntent().getExtras().getString(EXTRA_PRODUCT_INTRO)));
    }

    /**
     * 生成学员激活订单
     */
    private void createStudentActivateOrder() {
        AppModel.model().createStudentActivateOrder(new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException ex) {
                // The error dialog's button calls this method again, so each retry sends a fresh
                // create request with a new subscriber, and nothing limits how many retries can
                // happen.
                WarnDialog.networkError(StudentActivateActivity.this, ex.message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createStudentActivateOrder();
                    }
                }).show();
            }

            @Override
            public void onNext(String s) {
                // Stores the id for both pay buttons before showing it after the order-number
                // label.
                orderId = s;
                activate_order_id.setText("订单号：" + orderId);
            }
        });
    }

    /**
     * 学员激活订单微信支付
     */
    private void studentActivateOrderWXPay() {
        // Asks the server for WeChat app-pay parameters for the current order. An error only shows
        // a toast, so the user can tap again.
        AppModel.model().studentActivateOrderWXPay(orderId, new ProgressSubscriber<ResponseWXPayData>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(StudentActivateActivity.this, ex.message);
            }

            @Override
            public void onNext(ResponseWXPayData response) {
                // Hands the server-signed fields to the WeChat wrapper unchanged, in the order
                // partner id, prepay id, package, nonce, timestamp, signature.
                WXPay.getInstance()
                        .pay(StudentActivateActivity.this,
                                response.partnerid,
                                response.prepayid,
                                response._package,
                                response.noncestr,
                                response.timestamp,
                                response.sign,
                                new WXPay.OnPayCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        AppToast.makeText(StudentActivateActivity.this, "激活成功，请重新登录");
                                        // On success the user is routed to login through the
                                        // logout intent, and this screen is finished so it is not
                                        // left on the back stack.
                                        startActivity(ActivityLogin.actionLogout(StudentActivateActivity.this));
                                        finish();
                                    }

                                    @Override
                                    public void onFailure() {
                                        AppToast.makeText(StudentActivateActivity.this, "支付失败，请稍候重试");
                                    }

                                    @Override
                                    public void onCancel() {
                                        AppToast.makeText(StudentActivateActivity.this, "支付已取消");
                                    }
                                });
            }
        });
    }

    /**
     * 学员激活订单微信代扫支付
     */
    private void studentActivateOrderWXProxyPay() {
        // Requests a QR code for the same order. On success it opens PayQRCodeActivity with the
        // order id and code URL, and this screen stays on the back stack behind it.
        AppModel.model().studentActivateOrderWXProxyPay(orderId, new ProgressSubscriber<ResponseWXProxyPayData>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(StudentActivateActivity.this, ex.message);
            }

            @Override
            public void onNext(ResponseWXProxyPayData responseWXProxyPayData) {
                startActivity(PayQRCodeActivity.actionView(StudentActivateActivity.this, orderId, responseWXProxyPayData.qrCodeUrl));
            }
        });
    }
}
