/*
 * Shows one order's details and pays it through WeChat Pay. onCreate reads the order id from the
 * intent built by newIntent and, when it is not empty, fetches the order. onGetOrderSuccess fills
 * the views and stores the order, and onClickPay needs that stored order before it does anything.
 * Paying is a two-step chain: payByWechat asks the server for prepay data, then performWXPay hands
 * it to the WXPay SDK. The SDK's callback either finishes the activity, shows a reused failure
 * dialog, or shows a cancel toast.
 */
package com.zalvino.student.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Units;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.wxpay.WXPay;
import com.xw.lib.custom.view.ExpandedRadioGroup;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseWXPayData;
import com.zalvino.student.entity.SimulatorOrder;
import com.zalvino.student.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OrderPayActivity extends BaseActivity {
    /**
     * Extra key shared by newIntent and onCreate; if the two differ, the id arrives null and no
     * order is loaded.
     */
    private static final String KEY_ORDER_ID = "orderId";
    private ExpandedRadioGroup rgPayType;
    private TextView tvName;
    private TextView tvCode;
    private TextView tvExpiredTime;
    private TextView tvTrainTime;
    private TextView tvPrice;
    private TextView tvPayPrice;
    private String orderId;
    private TextView tvTrainPart;
    /**
     * Set only by onGetOrderSuccess; while it is null the pay button does nothing, and payByWechat
     * reads its id.
     */
    SimulatorOrder order;
    /**
     * Failure dialog, built on the first payment failure and reused for every later one.
     */
    Dialog dialog;

    public static Intent newIntent(Context context, String orderId) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_product_pay);
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra(KEY_ORDER_ID);
        }
        initViews();
        // A missing or empty id skips the request, so the layout's default texts stay and order
        // stays null, which makes paying impossible.
        if (!TextUtils.isEmpty(orderId)) {
            getOrderInfo(orderId);
        }
    }

    private void getOrderInfo(String orderId) {
        // Errors only show a toast; the + "" turns a null message into the text "null". A failed
        // load leaves order null.
        AppModel.model().getOrderData(orderId,
                new ProgressSubscriber<SimulatorOrder>(this) {
                    @Override
                    protected void onError(ApiException ex) {
                        AppToast.makeText(OrderPayActivity.this, ex.message + "");
                    }

                    @Override
                    public void onNext(SimulatorOrder order) {
                        onGetOrderSuccess(order);
                    }
                });
    }

    private void onGetOrderSuccess(SimulatorOrder order) {
        this.order = order;
        TextViewUtils.setTextOrEmpty(tvName, order.productName);
        TextViewUtils.setTextOrEmpty(tvCode, order.id);
        // A non-positive createTime leaves the expiry view with its layout text.
        if (order.createTime > 0) {
            String dateStr = getExpiredDate(order.createTime, order.expirationDate);
            tvExpiredTime.setText(dateStr);
        }
        // Zero service time shows the no-limit text; otherwise the minute count is shown in the
        // primary colour followed by the minutes unit, so 90 shows a coloured "90" and then the
        // unit.
        if (order.serviceTime != 0) {
            CharSequence colorCharSequence = TextViewUtils.getColorCharSequence(String.valueOf(order.serviceTime),
                    getResources().getColor(R.color.colorPrimary));
            tvTrainTime.setText("");
            tvTrainTime.setText(colorCharSequence);
            tvTrainTime.append("分钟");
        } else {
            tvTrainTime.setText("无限制");
        }
        // price goes to tvPrice and amount, the figure actually charged, to tvPayPrice; both are
        // converted to Double and formatted by Units.formatPriceFenToRmb.
        tvPrice.setText(Units.formatPriceFenToRmb(this, Double.valueOf(order.price)));
        tvPayPrice.setText(Units.formatPriceFenToRmb(this, Double.valueOf(order.amount)));
        if (order.subjectPart != null) {
            tvTrainPart.setText(order.subjectPart.getKMText());
        }
    }

    /**
     * Returns the no-limit text when expirationDate is 0. Otherwise it adds expirationDate days to
     * createTime, read as epoch milliseconds in the device time zone, and formats the result as
     * yyyy-MM-dd, so creation plus 30 gives the day 30 days later, rolling into later months or
     * years as needed.
     */
    private String getExpiredDate(long createTime, int expirationDate) {
        String s;
        if (expirationDate == 0) {
            s = "无限期";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(createTime);
            calendar.add(Calendar.DAY_OF_YEAR, expirationDate);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            s = sdf.format(calendar.getTime());
        }
        return s;
    }

    private void initViews() {
        tvName = (TextView) findViewById(R.id.tvName);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvExpiredTime = (TextView) findViewById(R.id.tvExpiredTime);
        tvTrainTime = (TextView) findViewById(R.id.tvTrainTime);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPayPrice = (TextView) findViewById(R.id.tvPayPrice);
        rgPayType = (ExpandedRadioGroup) findViewById(R.id.rgPayType);
        findViewById(R.id.btnConfirmPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPay();
            }
        });
        tvTrainPart = (TextView) findViewById(R.id.tvTrainPart);
    }

    private void onClickPay() {
        // A non-null message from requestOperation blocks payment and is shown with a cannot-pay
        // suffix; null lets payment go on.
        String msg = AppModel.model().requestOperation();
        if (msg != null) {
            AppToast.makeText(this, msg + "，无法支付");
            return;
        }
        if (order != null) {
            // -1 means no button is checked; any checked id other than rbWechat does nothing.
            switch (rgPayType.getCheckedRadioButtonId()) {
                case -1:
                    AppToast.makeText(this, "请选择支付方式");
                    break;
                case R.id.rbWechat:
                    //微信支付
                    payByWechat();
                    break;
            }
        }
    }

    private void payByWechat() {
        // Only a successful prepay reply reaches performWXPay; errors just show a toast.
        AppModel.model().requestPreWXPay(order.id, new ProgressSubscriber<ResponseWXPayData>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(OrderPayActivity.this, ex.message + "");
            }

            @Override
            public void onNext(ResponseWXPayData responseWXPayData) {
                performWXPay(responseWXPayData);
            }
        });
    }

    private void performWXPay(ResponseWXPayData response) {
        // The seven prepay fields are passed through unchanged, and the result arrives later
        // through the callback rather than as a return value.
        WXPay.getInstance().pay(this, response.partnerid, response.prepayid, response._package, response.noncestr, response.timestamp, response.sign, new WXPay.OnPayCallBack() {
            @Override
            public void onSuccess() {
                onPaySuccess();
            }

            @Override
            public void onFailure() {
                onPayFailure();
            }

            @Override
            public void onCancel() {
                AppToast.makeText(OrderPayActivity.this, "支付已取消");
            }
        });
    }

    private void onPayFailure() {
        // The isShowing check below stops a second show call on a dialog that is already on
        // screen.
        if (dialog == null) {
            dialog = WarnDialog.normal(this,
                    "提示",
                    "订单支付失败，请重试",
                    null,
                    "确定",
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void onPaySuccess() {
        AppToast.makeText(this, "支付成功");
        finish();
    }
}
