/*
 * Scans a QR code with the camera and uses its content to start or end simulator training for an
 * order. CaptureBaseActivity runs the scanning; this subclass gives it the preview surface, the
 * scan-window and container geometry, and a torch toggle for its light-level callbacks, and
 * receives the decoded text in handleResult. handleResult extracts a device identifier and, by the
 * isStart flag set through actionView, calls startSimulatorTrain or endSimulatorTrain. Each server
 * reply replaces the single dialog field. Start and end failures raise one shared counter, and
 * from the third failure on the dialog cannot be cancelled and closes the screen.
 */
package com.zalvino.student.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class StartEndSimulatorFromOrderActivity extends CaptureBaseActivity {
    private static final String KEY_ORDER_ID = "simulatorOrderID";
    private static final String KEY_IS_START = "isStart";
    private String mOrderID;
    private boolean mIsStart;

    private RelativeLayout mContainer;
    private RelativeLayout mCropLayout;

    private CheckBox cbLight;
    private ViewGroup layLight;
    private TextView tvLight;
    /**
     * Counts start and end failures together; it is only ever incremented, so the count carries
     * across every attempt within this activity instance.
     */
    private int failedTime = 0;
    private Dialog dialog;
    /**
     * The first two failures keep the screen open; the third and later ones end the activity.
     */
    private final int MAX_FAILED_TIME = 3;

    public static Intent actionView(Context context, String orderID, boolean isStart) {
        Intent intent = new Intent(context, StartEndSimulatorFromOrderActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderID);
        intent.putExtra(KEY_IS_START, isStart);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_capture_qr);

        // 背景Scan线
        ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        // Moves the scan line from the top of its parent to 90% of the parent's height. A repeat
        // count of -1 repeats forever, and REVERSE makes the line sweep down and back up, 1500 ms
        // each way.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.90f);
        mAnimation.setDuration(1500);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.setAnimation(mAnimation);

        /* =====截取屏幕的宽高===== */
        mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        mContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        initLightViews();
        setNeedLightIntensity(true);
        Intent intent = getIntent();
        if (intent != null) {
            mOrderID = intent.getStringExtra(KEY_ORDER_ID);
            // Without the extra, mIsStart defaults to false, so a scan ends training rather than
            // starting it; a missing order id stays null and is handed to AppModel as it is.
            mIsStart = intent.getBooleanExtra(KEY_IS_START, false);
        }
    }

    private void initLightViews() {
        layLight = (ViewGroup) findViewById(R.id.layLight);
        cbLight = (CheckBox) findViewById(R.id.cbLight);
        tvLight = (TextView) findViewById(R.id.tvLight);
        // Checking the box switches the torch through toggleLight and swaps the label between the
        // tap-to-close and tap-to-open texts.
        cbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleLight(isChecked);
                tvLight.setText(isChecked ? "轻触关闭" : "轻触打开");
            }
        });
        layLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the checkbox, so a tap anywhere on the panel goes through
                // the same listener.
                cbLight.performClick();
            }
        });
    }

    @Override
    public void onFocusLight(int suggestTextColor) {
        if (tvLight != null) {
            tvLight.setTextColor(suggestTextColor);
        }
        // The panel hides only while the torch is off, so a user who turned the torch on can still
        // reach the switch.
        if (cbLight != null && !cbLight.isChecked()) {
            hideLightLay();
        }
    }

    private void hideLightLay() {
        if (layLight != null && layLight.getVisibility() == View.VISIBLE) {
            layLight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFocusDark() {
        if (tvLight != null) {
            // The label turns white and the panel is shown so the torch can be switched on.
            tvLight.setTextColor(getResources().getColor(R.color.white));
        }
        showLightLay();
    }

    private void showLightLay() {
        if (layLight != null) {
            if (layLight.getVisibility() != View.VISIBLE) {
                layLight.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected SurfaceView getSurfaceView() {
        return (SurfaceView) findViewById(R.id.capture_preview);
    }

    @Override
    public int getScanAreaWidth() {
        // The scan-area and container getters read the current layout, so they return 0 until the
        // views have been laid out; left and top are relative to the crop layout's parent.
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

    @Override
    protected void handleResult(int state, String content) {
        // Any state other than 1 is treated as a scan error: a toast, then leaving through
        // onBackPressed.
        if (state != 1) {
            AppToast.makeText(this, "二维码扫描异常，请重试");
            onBackPressed();
        } else {
            if (TextUtils.isEmpty(content)) {
                // Empty content shows an unrecognised-code dialog whose button also backs out.
                WarnDialog.normal(this, "提示", "未能识别此二维码", "确定", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                }).show();
            } else {
                String iMeiValue = "";
                // Content of the form 20||value yields value, so "20||ABC123" gives "ABC123".
                // "20||" splits into just "20", because split drops trailing empty strings, so the
                // identifier stays empty. Any other prefix, or content without ||, is used whole,
                // so "30||X" is sent unchanged.
                if (content.contains("||")) {
                    String[] split = content.split("\\|\\|");
                    String start = split[0];
                    if (start.equals("20")) {
                        if (split.length >= 2) {
                            iMeiValue = split[1];
                        }
                    } else {
                        iMeiValue = content;
                    }
                } else {
                    iMeiValue = content;
                }
                if (mIsStart) {
                    startSimulatorTrain(iMeiValue);
                } else {
                    endSimulatorTrain(iMeiValue);
                }
            }
        }
    }

    private void startSimulatorTrain(String imei) {
        // Sends the order id and the scanned identifier; the reply body is ignored, and only
        // success or failure decides the next step.
        AppModel.model().startSimulatorTrain(mOrderID, imei,
                new ProgressSubscriber<String>(this) {
                    @Override
                    protected void onError(ApiException ex) {
                        onStartFailed(ex.message);
                    }

                    @Override
                    public void onNext(String s) {
                        onStartSuccess();
                    }
                });
    }

    private void onStartSuccess() {
        // Closes any earlier dialog before the field is overwritten, so no old dialog is left on
        // screen with no reference to it.
        dismissWarnDialog();
        dialog = WarnDialog.normal(this,
                "模拟器开启成功", "请上机练习", null, "确定", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming success closes the scanner and returns to the previous
                        // screen.
                        finish();
                    }
                });
        dialog.show();
    }

    private void endSimulatorTrain(String imei) {
        AppModel.model().endSimulatorTrain(mOrderID,
                new ProgressSubscriber<String>(this) {
                    @Override
                    protected void onError(ApiException ex) {
                        onEndFailed(ex.message);
                    }

                    @Override
                    public void onNext(String s) {
                        onEndSuccess();
                    }
                });
    }

    private void onEndSuccess() {
        // Same pattern as onStartSuccess: clear the old dialog, then show one whose button
        // finishes the activity.
        dismissWarnDialog();
        dialog = WarnDialog.normal(this,
                "提示", "已结束培训", null, "确定", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * Does nothing when no dialog exists yet or the current one is already hidden.
     */
    private void dismissWarnDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void onStartFailed(String message) {
        dismissWarnDialog();
        // The first and second failures give a dialog that only dismisses, leaving the scanner
        // open. The third gives a non-cancelable dialog whose button finishes the activity, so the
        // back key cannot skip it. The server message is appended in brackets.
        failedTime++;
        if (failedTime < MAX_FAILED_TIME) {
            dialog = WarnDialog.normal(this,
                    "提示", "模拟器开启失败，请尝试重新开启。（" + message + "）", null, "确定", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            dialog = WarnDialog.normal(this,
                    "提示", "模拟器开启失败已超过三次，请更换模拟器并扫码重试！（" + message + "）", null, "确定", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    private void onEndFailed(String message) {
        dismissWarnDialog();
        // Shares failedTime with onStartFailed, so two start failures followed by one end failure
        // already reach the third-failure branch.
        failedTime++;
        if (failedTime < MAX_FAILED_TIME) {
            dialog = WarnDialog.normal(this,
                    "提示", "结束培训失败，请重新尝试。（" + message + "）", null, "确定", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            dialog = WarnDialog.normal(this,
                    "提示", "结束培训失败已超过三次，请稍后扫码重试！（" + message + "）", null, "确定", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.setCancelable(false);
        }
        dialog.show();
    }
}
