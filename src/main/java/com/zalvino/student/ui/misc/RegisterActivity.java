/*
 * Registers a student by phone in two server round trips. The user picks a training vehicle type,
 * requests an SMS code, then submits; submitting first checks the code and calls register with the
 * phone and chosen type only if the check succeeds. Every button routes through one onClick. A
 * 60-second countdown disables the code button after each successful send. On success the form is
 * hidden and a success panel is shown in the same activity, with a button that opens ID-card
 * entry and one that goes back to the main screen.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.dialog.lib.BottomSelectDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.register.IDCardActivity;
import com.zalvino.ui.student.details.entity.LicenseType;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    public static Intent actionView(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    private TextView trainType;
    private EditText register_et_phone;
    private EditText register_et_verify;
    private TextView register_tv_request_verify;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_register);
        initViews();
        // 60000 ms in total with a 1000 ms interval gives roughly sixty ticks. The timer is
        // started only from the send-code success callback.
        timeCount = new TimeCount(60000, 1000);
    }

    private void initViews(){
        trainType = (TextView) findViewById(R.id.register_tv_train_type);
        // The label starts with the current user's train type description. Choosing an item in the
        // bottom dialog overwrites this text, and the submit step reads it back as the type
        // string.
        trainType.setText(AppModel.model().getCurrUserTrainType().desc);

        register_et_phone = (EditText) findViewById(R.id.register_et_phone);
        register_et_verify = (EditText) findViewById(R.id.register_et_verify);
        register_tv_request_verify = (TextView) findViewById(R.id.register_tv_request_verify);

        findViewById(R.id.register_lay_select_train_type).setOnClickListener(this);
        register_tv_request_verify.setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.register_lay_back).setOnClickListener(this);
        findViewById(R.id.register_success_btn).setOnClickListener(this);
        findViewById(R.id.register_success_go_home).setOnClickListener(this);

        // The dialog lists every LicenseType value, and the selected item's desc replaces the
        // label text.
        bottomSelectAudio = new BottomSelectDialog<LicenseType>(this, LicenseType.values());
        bottomSelectAudio.setOnItemSelectListener(new BottomSelectDialog.onItemSelectListener<LicenseType>() {
            @Override
            public void onSelect(LicenseType value, int pos) {
                trainType.setText(value.desc);
            }
        });
    }
    private BottomSelectDialog<LicenseType> bottomSelectAudio;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.register_lay_select_train_type) {
            bottomSelectAudio.show();
        } else if (id == R.id.register_tv_request_verify) {
            String str_phone = register_et_phone.getText().toString().trim();
            if(TextUtils.isEmpty(str_phone)){
                AppToast.makeText(this, "请先输入手机号码");
            }else if(str_phone.length() != 11){
                AppToast.makeText(this, "请输入正确的手机号码");
            }else{
                requestVerify(str_phone);
            }
        } else if (id == R.id.register_btn) {
            final String trainTypeStr = trainType.getText().toString().trim();
            final String phone = register_et_phone.getText().toString().trim();
            final String verifyCode = register_et_verify.getText().toString().trim();
            if(TextUtils.isEmpty(trainTypeStr)){
                AppToast.makeText(this, "请先选择培训车型");
            }else if(TextUtils.isEmpty(phone)){
                AppToast.makeText(this, "手机号码不能为空");
            }else if(TextUtils.isEmpty(verifyCode)){
                AppToast.makeText(this, "请输入验证码");
            }else {
                // The code is verified first, and register runs only from this onNext. A failed
                // check shows the server message, and no registration call is made.
                AppModel.model().checkVerifyCode(phone, verifyCode, new ProgressSubscriber<String>(this) {
                    @Override
                    protected void onError(ApiException ex) {
                        AppToast.makeText(RegisterActivity.this, ex.message);
                    }

                    @Override
                    public void onNext(String s) {
                        // phone and trainTypeStr were captured when the button was clicked, so
                        // edits made while the check runs don't change what gets registered.
                        register(phone, trainTypeStr);
                    }
                });
            }
        } else if (id == R.id.register_lay_back) {
            onBackPressed();
        } else if (id == R.id.register_success_btn) {
            startActivity(new Intent(RegisterActivity.this, IDCardActivity.class));
        } else if (id == R.id.register_success_go_home) {
            exitToHome();
        }
    }

    private void requestVerify(String phone) {
        AppModel.model().sendVerifyCode(phone, new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(RegisterActivity.this, ex.message);
            }

            @Override
            public void onNext(String s) {
                // The countdown starts only after the server accepts the send, so a failed request
                // leaves the button clickable for an immediate retry.
                timeCount.start();
                AppToast.makeText(RegisterActivity.this, "验证码已发送");
            }
        });
    }
    private void register(String phone, String trainType) {
        AppModel.model().register(phone, trainType, new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(RegisterActivity.this, ex.message);
            }
            @Override
            public void onNext(String s) {
                showRegisterSuccess();
            }
        });
    }

    /**
     * Swaps the screen in place instead of starting a new activity. The background turns white,
     * the back control and form are hidden, and the success layout is shown; its buttons then open
     * IDCardActivity or go back to the main screen.
     */
    private void showRegisterSuccess() {
        findViewById(R.id.register_layout_parent).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.register_lay_back).setVisibility(View.GONE);
        findViewById(R.id.register_content).setVisibility(View.GONE);
        findViewById(R.id.register_success_layout).setVisibility(View.VISIBLE);
    }

    TimeCount timeCount;
    /**
     * Drives the send-code label. Each tick keeps it unclickable and grey and shows the whole
     * seconds left; onFinish restores the original text, colour and clickability.
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            register_tv_request_verify.setClickable(false);
            register_tv_request_verify.setTextColor(getResources().getColor(R.color.gray_99));
            // Integer division drops the fraction, so 59400 ms remaining shows as "59秒".
            register_tv_request_verify.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            register_tv_request_verify.setText("获取验证码");
            register_tv_request_verify.setClickable(true);
            register_tv_request_verify.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }
}
