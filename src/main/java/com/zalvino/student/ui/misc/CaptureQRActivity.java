/*
 * The home screen's QR scanner: CaptureBaseActivity runs the camera and decoding on the preview
 * surface of student__activity_capture_qr; this screen gives it the scan-window geometry, a torch
 * switch for dark scenes, and shows the decoded text on QRScanResultActivity. A terminal's login
 * code (LOGIN_QR_PREFIX + code) logs the student in on that PC or simulator instead; a simulator's
 * code (SIMULATOR_QR_PREFIX + imei) opens the products for that simulator.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.qrcode.scan.CaptureBaseActivity;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseQRScanLogin;
import com.zalvino.student.ui.simulator.product.ProductOrderListActivity;
import com.zalvino.student.ui.widget.QRScanLoginSuccessPopupWindow;

public class CaptureQRActivity extends CaptureBaseActivity {

    /**
     * 终端（云镜、单锭机、驾培机器人）登录二维码的内容：前缀 + 登录码
     */
    public static final String LOGIN_QR_PREFIX = "login-qr:";

    /**
     * 模拟器二维码的内容：前缀 + 模拟器IMEI（同 StartEndSimulatorFromOrderActivity）
     */
    public static final String SIMULATOR_QR_PREFIX = "20||";

    /**
     * The container is the full capture area whose size is reported with the scan window, and the
     * anchor for the login popup.
     */
    private RelativeLayout mContainer;
    private RelativeLayout mCropLayout;

    private CheckBox cbLight;
    private ViewGroup layLight;
    private TextView tvLight;

    /**
     * A plain intent with no extras; the scan result is handled here and never returned to the
     * caller.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, CaptureQRActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_capture_qr);

        // The scan line sweeps down to 90% of the scan window and back, 1500 ms each way.
        ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.90f);
        mAnimation.setDuration(1500);
        // A repeat count of -1 equals Animation.INFINITE, so with REVERSE the line keeps sweeping
        // for as long as the view is shown.
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.setAnimation(mAnimation);

        mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        mContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        initLightViews();
        setNeedLightIntensity(true);
    }

    private void initLightViews() {
        layLight = (ViewGroup) findViewById(R.id.layLight);
        cbLight = (CheckBox) findViewById(R.id.cbLight);
        tvLight = (TextView) findViewById(R.id.tvLight);
        cbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turns the torch on or off first, then swaps the label between the
                // tap-to-turn-off and tap-to-turn-on prompts to match the new state.
                toggleLight(isChecked);
                tvLight.setText(isChecked ? "轻触关闭" : "轻触打开");
            }
        });
        layLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row goes through the checkbox, so its change listener
                // fires and the torch and label stay in step.
                cbLight.performClick();
            }
        });
    }

    /**
     * In a bright scene the switch is hidden unless the torch is on, so it can still be turned off.
     */
    @Override
    public void onFocusLight(int suggestTextColor) {
        if (tvLight != null) {
            tvLight.setTextColor(suggestTextColor);
        }
        // The row is hidden only when the torch is off. A bright scene with the torch on keeps it
        // visible, while a bright scene with the torch off sets it INVISIBLE once.
        if (layLight != null && cbLight != null && !cbLight.isChecked()
                && layLight.getVisibility() == View.VISIBLE) {
            layLight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFocusDark() {
        if (tvLight != null) {
            tvLight.setTextColor(getResources().getColor(R.color.white));
        }
        // A dark scene always brings the row back, whatever the torch state.
        if (layLight != null && layLight.getVisibility() != View.VISIBLE) {
            layLight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected SurfaceView getSurfaceView() {
        return (SurfaceView) findViewById(R.id.capture_preview);
    }

    /**
     * These read the laid-out crop view in pixels, left and top relative to its parent, and they
     * are all 0 until layout has run.
     */
    @Override
    public int getScanAreaWidth() {
        return mCropLayout.getWidth();
    }

    @Override
    public int getScanAreaHeight() {
        return mCropLayout.getHeight();
    }

    @Override
    public int getScanAreaPointX() {
        return mCropLayout.getLeft();
    }

    @Override
    public int getScanAreaPointY() {
        return mCropLayout.getTop();
    }

    @Override
    public int getContainerWidth() {
        return mContainer.getWidth();
    }

    @Override
    public int getContainerHeight() {
        return mContainer.getHeight();
    }

    /**
     * A decoded text opens the result screen in place of the scanner; a camera error or an
     * unreadable code leaves through back.
     */
    @Override
    protected void handleResult(int state, String content) {
        // Any state other than 1 counts as a failure; only state 1 goes on to examine the content.
        if (state != 1) {
            AppToast.makeText(this, "二维码扫描异常，请重试");
            onBackPressed();
        } else if (TextUtils.isEmpty(content)) {
            WarnDialog.normal(this, "提示", "未能识别此二维码", "确定", "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                }
            }).show();
        } else if (content.startsWith(LOGIN_QR_PREFIX)) {
            // The login prefix is tested before the simulator prefix and everything after it is
            // sent as the code: "login-qr:" followed by X sends X, even when X is empty.
            qrScanLogin(content.substring(LOGIN_QR_PREFIX.length()));
        } else if (content.startsWith(SIMULATOR_QR_PREFIX)) {
            // Only the prefix is removed: "20||" followed by 12345 passes 12345 as the simulator
            // id.
            startActivity(ProductOrderListActivity.newIntent(this, content.substring(SIMULATOR_QR_PREFIX.length())));
            // The scanner finishes, so back from the next screen skips it.
            finish();
        } else {
            startActivity(QRScanResultActivity.actionView(this, content));
            finish();
        }
    }

    /**
     * The terminal logs in as this student; the success popup closes the scanner when it goes.
     */
    private void qrScanLogin(String code) {
        // The scanner stays open while the request runs. On failure, the server's message is shown
        // and its button leaves through back; on success, the popup decides when to close.
        AppModel.model().qrScanLogin(code, new ProgressSubscriber<ResponseQRScanLogin>(this) {
            @Override
            protected void onError(ApiException ex) {
                WarnDialog.normal(CaptureQRActivity.this, "提示", ex.message, "确定", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                }).show();
            }

            @Override
            public void onNext(ResponseQRScanLogin response) {
                QRScanLoginSuccessPopupWindow popupWindow = new QRScanLoginSuccessPopupWindow(CaptureQRActivity.this)
                        .setContent(response);
                popupWindow.setDismissListener(new QRScanLoginSuccessPopupWindow.DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                // Anchored to the container with no offset; its dismiss listener, set above, is
                // what finishes this screen.
                popupWindow.showAsDropDown(mContainer, 0, 0, Gravity.NO_GRAVITY);
            }
        });
    }
}
