/*
 * Shows an existing teaching-product order and lets the user pay it either through the WeChat app
 * SDK or with a WeChat QR code. onCreate reads the order id and the allowed pay methods from the
 * Intent, fetches the order detail for display, and pre-selects a pay method. The app path hands
 * server-issued payment parameters to WXPay and reacts to its callback. The QR path shows a dialog
 * and polls the order status through a Handler until the status leaves WaitForPay or the dialog
 * closes. Every outcome ends in onPaySuccess, onPayFailure or onPayCancel, and only success
 * returns RESULT_OK and finishes.
 */
package com.zalvino.student.ui.product;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Texts;
import com.xw.common.util.Units;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.ext.qrcode.create.GenerateQrCodeHelp;
import com.xw.ext.wxpay.WXPay;
import com.xw.lib.custom.view.ExpandedRadioGroup;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.PaidCourseOrderDetail;
import com.zalvino.student.entity.PayTeachOrderResult;
import com.zalvino.student.entity.TeachOrderStatus;
import com.zalvino.student.entity.TeachProductDetails;
import com.zalvino.student.enums.ChannelType;
import com.zalvino.student.enums.PayChannel;
import com.zalvino.student.ui.BaseActivity;

import java.util.Locale;

import timber.log.Timber;

public class ProductPayActivity extends BaseActivity {
    private static final String EXTRA_ORDER_ID = "orderId";
    /**
     * 支付方式，按位组合：
     * 1：微信支付
     * 16：其他支付（二维码）
     */
    private static final String EXTRA_PAY_TYPE = "payType";
    /**
     * Evaluates to 17, the union of both flags; it is also the default when the extra is absent.
     */
    private static final int PAY_TYPE_ALL = 1 | 16;
    private static final int PAY_TYPE_WECHAT = 1;
    private static final int PAY_TYPE_OTHER_PAY = 1 << 4;


    /**
     * Delay in milliseconds between order-status polls while the QR dialog is open.
     */
    private static final long CHECK_AUTH_INFO_PERIOD = 2000;

    private String mOrderId;
    /**
     * Set when displayInfo runs; the QR dialog reads the amount from it and leaves its price empty
     * while this is still null.
     */
    private PaidCourseOrderDetail mOrderDetail;

    private ImageView ivPhoto;
    private TextView tvName;
    private TextView tvCoachName;
    private TextView tvProductCode;
    private TextView tvPrice;
    private TextView tvValidDayTip;
    private TextView tvValidDay;
    private TextView tvDuration;
    private TextView tvPrice2;
    private ViewGroup layDuration;
    private ImageView ivExpand;
    private TextView tvDescription;
    private ViewGroup layExpand;
    private RecyclerView rvSubData;
    private SubProductAdapter subProductAdapter;
    private ExpandedRadioGroup rgPayType;

    /**
     * The productId argument is stored under the order-id extra, so initData later reads it back
     * as mOrderId for every order request. This factory allows both pay methods.
     */
    public static Intent newIntent(Context context, String productId) {
        Intent intent = new Intent(context, ProductPayActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, productId);
        intent.putExtra(EXTRA_PAY_TYPE, PAY_TYPE_ALL);
        return intent;
    }

    /**
     * Same as newIntent, but limits the screen to the WeChat app method.
     */
    public static Intent newIntentWechatPay(Context context, String productId) {
        Intent intent = new Intent(context, ProductPayActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, productId);
        intent.putExtra(EXTRA_PAY_TYPE, PAY_TYPE_WECHAT);
        return intent;
    }

    public static Intent newIntentOtherPay(Context context, String productId) {
        Intent intent = new Intent(context, ProductPayActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, productId);
        intent.putExtra(EXTRA_PAY_TYPE, PAY_TYPE_OTHER_PAY);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_teach_product_pay);
        // The handler must exist before anything can call startLoop. It runs handlerCallback for
        // MSG_LOOP on the thread that creates it.
        mHandler = new Handler(handlerCallback);
        initViews();
        initData();
        // setPayType runs after initViews because it needs rgPayType. With no Intent, the pay rows
        // keep their layout visibility and nothing is pre-checked.
        if (getIntent() != null) {
            int payType = getIntent().getIntExtra(EXTRA_PAY_TYPE, PAY_TYPE_ALL);
            setPayType(payType);
        }
    }

    /**
     * Shows each pay row whose flag is set and hides the others, then checks WeChat if it is
     * allowed, otherwise the other method. For example, payType 16 hides layWechat, shows
     * layOtherPay and checks rbOtherPay.
     */
    private void setPayType(int payType) {
        if (hasType(payType, PAY_TYPE_WECHAT)) {
            findViewById(R.id.layWechat).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layWechat).setVisibility(View.GONE);
        }

        if (hasType(payType, PAY_TYPE_OTHER_PAY)) {
            findViewById(R.id.layOtherPay).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layOtherPay).setVisibility(View.GONE);
        }

        // 设置默认选中的支付方式
        if (hasType(payType, PAY_TYPE_WECHAT)) {
            rgPayType.check(R.id.rbWechat);
        } else if (hasType(payType, PAY_TYPE_OTHER_PAY)) {
            rgPayType.check(R.id.rbOtherPay);
        }
    }

    /**
     * True only when every bit of the mask is present: payType 17 with mask 16 gives 16 == 16,
     * while payType 1 with mask 16 gives 0.
     */
    private boolean hasType(int payType, int payTypeWechat) {
        return (payType & payTypeWechat) == payTypeWechat;
    }

    private Handler mHandler;
    /**
     * isLooping gates rescheduling, so clearing it ends the chain even when a message is already
     * being handled.
     */
    private boolean isLooping = false;
    private static final int MSG_LOOP = 1;
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOOP:
                    // Each tick queries the status and schedules the next tick. Polling therefore
                    // continues every CHECK_AUTH_INFO_PERIOD until stopLoop clears the flag or the
                    // activity reaches DESTROYED.
                    if (isLooping && ProductPayActivity.this.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                        checkPayStatus();
                        mHandler.sendEmptyMessageDelayed(MSG_LOOP, CHECK_AUTH_INFO_PERIOD);
                    }
                    break;
            }
            return true;
        }
    };

    private void startLoop() {
        // Removing pending messages first keeps at most one polling chain alive when a new dialog
        // starts polling.
        stopLoop();
        isLooping = true;
        mHandler.sendEmptyMessageDelayed(MSG_LOOP, CHECK_AUTH_INFO_PERIOD);
    }

    private void stopLoop() {
        isLooping = false;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_LOOP);
        }
    }

    /**
     * Keeps at most one status request in flight; a tick that arrives while a request is pending
     * does nothing. The flag is reset on both error and completion.
     */
    private boolean isChecking = false;

    private void checkPayStatus() {
        if (mOrderId != null && !isChecking) {
            isChecking = true;
            AppModel.model().requestTeachOrderStatus(mOrderId, new ErrorSubscriber<TeachOrderStatus>() {

                @Override
                protected void onError(ApiException ex) {
                    isChecking = false;
                    Timber.d("查询订单状态异常:: %s", ex.message);
                }

                @Override
                public void onCompleted() {
                    isChecking = false;
                }

                @Override
                public void onNext(TeachOrderStatus orderStatus) {
                    // A null status or WaitForPay is ignored so polling continues; any other
                    // status ends it.
                    if (orderStatus != null && TeachOrderStatus.WaitForPay != orderStatus) {
                        onChangeStatus(orderStatus);
                    }
                }
            });
        }
    }

    private void onChangeStatus(TeachOrderStatus newOrderStatus) {
        // Polling stops and the QR dialog closes before the outcome handler runs, so no dialog
        // remains when onPaySuccess finishes the activity. Payed maps to success, PayTimeOut to
        // cancel, and every other status to failure.
        stopLoop();
        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
            qrCodeDialog.dismiss();
        }
        switch (newOrderStatus) {
            case WaitForPay:
                break;
            case Payed:
                onPaySuccess();
                break;
            case PayTimeOut:
                onPayCancel();
                break;
            default:
                onPayFailure();
                break;
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mOrderId = intent.getStringExtra(EXTRA_ORDER_ID);
        }

        requestOrderDetail();
    }

    /**
     * With no order id nothing is fetched and the fields stay empty. An error or a null body shows
     * a toast; a body goes to displayInfo.
     */
    private void requestOrderDetail() {
        if (mOrderId != null) {
            AppModel.model().requestTeachOrderDetail(mOrderId, new ProgressSubscriber<PaidCourseOrderDetail>(this) {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(ProductPayActivity.this, "" + ex.message);
                }

                @Override
                public void onNext(PaidCourseOrderDetail paidCourseOrderDetail) {
                    if (paidCourseOrderDetail != null) {
                        displayInfo(paidCourseOrderDetail);
                    } else {
                        AppToast.makeText(ProductPayActivity.this, "获取订单信息失败");
                    }
                }
            });
        }
    }

    private void displayInfo(PaidCourseOrderDetail orderDetail) {
        mOrderDetail = orderDetail;
        TextViewUtils.setTextOrEmpty(tvName, orderDetail.productname);
        // Texts.ellipsizedAfterLen shortens the description at length 15, and an empty result
        // shows "-".
        TextViewUtils.setTextOrDefault(tvDescription, Texts.ellipsizedAfterLen(orderDetail.description, 15), "-");
        TextViewUtils.setTextOrEmpty(tvCoachName, orderDetail.coachname);
        TextViewUtils.setTextOrEmpty(tvProductCode, orderDetail.orderid);
        CharSequence priceText = Units.formatPriceFenToRmb(this, (double) orderDetail.amount);
        tvPrice.setText(priceText);
        tvPrice2.setText(priceText);
        // Composite orders relabel the validity row as a product type and list every usage entry,
        // which the expand arrow shows or hides.
        if (orderDetail.composite == PaidCourseOrderDetail.Composite.COMPOSITE) {
            layExpand.setVisibility(View.VISIBLE);
            layDuration.setVisibility(View.INVISIBLE);
            tvValidDayTip.setText("产品类型");
            tvValidDay.setText(TeachProductDetails.ProductKind.COMPOSITE.typeName);
            subProductAdapter.clear();
            subProductAdapter.addAll(orderDetail.usage);
        } else if (orderDetail.usage != null && orderDetail.usage.size() > 0) {
            // Non-composite orders read validity and duration from the first usage entry only,
            // where 0 means the fixed 无限制 text; e.g. validdate 30 gives 30天. With no usage entries
            // these fields keep their earlier text.
            PaidCourseOrderDetail.Usage usage = orderDetail.usage.get(0);
            layExpand.setVisibility(View.GONE);
            layDuration.setVisibility(View.VISIBLE);
            tvValidDayTip.setText("有效期限");
            if (usage.validdate == 0) {
                tvValidDay.setText("无限制");
            } else {
                tvValidDay.setText(String.format(Locale.CHINA, "%d天", usage.validdate));
            }
            if (usage.uselimittime == 0) {
                tvDuration.setText("无限制");
            } else {
                tvDuration.setText(String.format(Locale.CHINA, "%d分钟", usage.uselimittime));
            }
        }
        PicassoHelper.loadIntoView(this, orderDetail.productimage, ivPhoto, R.mipmap.student__load_img_def);
    }

    private Dialog qrCodeDialog;

    private void initViews() {
        ivPhoto = findViewById(R.id.ivPhoto);
        tvName = findViewById(R.id.tvName);
        tvCoachName = findViewById(R.id.tvCoachName);
        tvProductCode = findViewById(R.id.tvProductCode);
        tvPrice = findViewById(R.id.tvPrice);
        tvValidDayTip = findViewById(R.id.tvValidDayTip);
        tvValidDay = findViewById(R.id.tvValidDay);
        tvDuration = findViewById(R.id.tvDuration);
        tvPrice2 = findViewById(R.id.tvPrice2);
        layDuration = findViewById(R.id.layDuration);
        ivExpand = findViewById(R.id.ivExpand);
        tvDescription = findViewById(R.id.tvDescription);
        layExpand = findViewById(R.id.layExpand);
        rvSubData = findViewById(R.id.rvSubData);
        ViewGroup layContent = findViewById(R.id.layContent);
        layContent.setLayoutTransition(new LayoutTransition());
        rvSubData.setLayoutManager(new LinearLayoutManager(this));
        subProductAdapter = new SubProductAdapter();
        rvSubData.setAdapter(subProductAdapter);
        ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubExpand();
            }
        });

        rgPayType = findViewById(R.id.rgPayType);
        findViewById(R.id.btnConfirmPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPay();
            }
        });
    }

    private void onClickPay() {
        // The choice group is disabled first, and then the checked id picks the method. If nothing
        // is checked, no request is made.
        rgPayType.setEnabled(false);
        final int type = rgPayType.getCheckedRadioButtonId();
        if (type == R.id.rbWechat) {
            payByWechat();
        } else if (type == R.id.rbOtherPay) {
            payByWechatQRCode();
        }
    }

    private void payByWechatQRCode() {
        if (mOrderId != null) {
            // Requests a QR-code payment for the order. A reply without qrcodeurl shows a toast
            // and starts no polling.
            AppModel.model().requestPayTeachOrder(mOrderId, PayChannel.WX_PAY, ChannelType.QR_CODE, new ProgressSubscriber<PayTeachOrderResult>(this) {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(ProductPayActivity.this, "" + ex.message);
                }

                @Override
                public void onNext(PayTeachOrderResult payTeachOrderResult) {
                    if (payTeachOrderResult.qrcodeurl != null) {
                        showQRCodeDialog(payTeachOrderResult.qrcodeurl);
                    } else {
                        AppToast.makeText(ProductPayActivity.this, "获取支付二维码失败");
                    }
                }
            });
        }
    }

    private void showQRCodeDialog(String qrcodeUrl) {
        // An earlier dialog is dismissed first, and its dismiss listener stops the old polling
        // before startLoop begins a new chain below.
        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
            qrCodeDialog.dismiss();
        }
        /** 生成二维码视图 */
        View centerView = LayoutInflater.from(this).inflate(R.layout.student__lay_dialog_pay_qrcode, null, false);
        TextView tvPrice = centerView.findViewById(R.id.tvPrice);
        if (mOrderDetail != null) {
            tvPrice.setText(Units.formatPriceFenToRmb(this, (double) mOrderDetail.amount));
        }
        ImageView ivQRCode = centerView.findViewById(R.id.ivQRCode);
        // GenerateQrCodeHelp encodes the URL string into a bitmap, which is shown in the dialog's
        // ivQRCode.
        final Bitmap bitmap = GenerateQrCodeHelp
            .getInstance()
            .generateQRImage(qrcodeUrl, false, Color.WHITE);
        ivQRCode.setImageBitmap(bitmap);
        // 弹窗展示二维码
        qrCodeDialog = WarnDialog.withCustomCenterView(this,
            centerView,
            null,
            null,
            "取消",
            null,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The cancel button dismisses the dialog, which stops polling, and reports a
                    // cancel. Nothing here changes the order itself.
                    dialog.dismiss();
                    onPayCancel();
                }
            }
        );
        // Both the dismiss and cancel listeners stop polling, so closing the dialog by any route
        // ends the status checks.
        qrCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopLoop();
            }
        });
        qrCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopLoop();
            }
        });
        // Polling starts before the dialog is shown; the first status check happens one period
        // later.
        startLoop();
        qrCodeDialog.show();
    }

    private void payByWechat() {
        if (mOrderId != null) {
            // 发起支付请求
            AppModel.model().requestPayTeachOrder(mOrderId, PayChannel.WX_PAY, ChannelType.APP, new ProgressSubscriber<PayTeachOrderResult>(this) {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(ProductPayActivity.this, "" + ex.message);
                }

                @Override
                public void onNext(PayTeachOrderResult data) {
                    // Passes the server-issued fields to WXPay and routes its three callbacks to
                    // the shared outcome handlers. No polling runs on this path.
                    WXPay.getInstance().pay(
                        ProductPayActivity.this,
                        data.partnerid,
                        data.prepayid,
                        data.pkg,
                        data.noncestr,
                        data.timestamp,
                        data.sign,
                        new WXPay.OnPayCallBack() {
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
                                onPayCancel();
                            }
                        }
                    );
                }
            });
        }
    }

    private void onPayCancel() {
        AppToast.makeText(this, "支付取消");
    }

    private void onPayFailure() {
        AppToast.makeText(this, "支付失败");
    }

    private void onPaySuccess() {
        AppToast.makeText(this, "支付成功");
        // Only success reports RESULT_OK to the caller and closes the screen; failure and cancel
        // only show a toast and leave it open.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Toggles rvSubData based on its current visibility and swaps the arrow icon to match.
     */
    private void onClickSubExpand() {
        if (rvSubData.getVisibility() == View.VISIBLE) {
            hideSubProductLay();
        } else {
            showSubProductLay();
        }
    }

    private void hideSubProductLay() {
        rvSubData.setVisibility(View.GONE);
        ivExpand.setImageResource(R.mipmap.student_arrow_down);
    }


    private void showSubProductLay() {
        rvSubData.setVisibility(View.VISIBLE);
        ivExpand.setImageResource(R.mipmap.student_arrow_up);
    }
}
