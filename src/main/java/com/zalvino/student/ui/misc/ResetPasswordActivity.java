/*
 * Resets a forgotten password with an SMS code. The user enters a phone number, requests a code,
 * then submits the code with the new password typed twice. getSMSCode and resetPassword each
 * validate the fields locally before calling AppModel, and server errors appear as toasts. After a
 * code request completes, a countdown timer held by the activity disables the get-code button for
 * about a minute, and onDestroy cancels that timer.
 */
package com.zalvino.student.ui.misc;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.R;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.lib.custom.view.text.InputFilterExt.RegexInputFilter;
import com.zalvino.student.AppModel;
import com.zalvino.student.ui.BaseActivity;

public class ResetPasswordActivity extends BaseActivity {

    /**
     * In minutes; the timer below converts it to milliseconds.
     */
    private static final int VERIFY_CODE_EXPIRE_TIME = 1;//获取验证码过期时间,1分钟

    Button btnGetCode;
    EditText mPhoneNumEditText, mCodeEditText, mNewPsw1EditText, mNewPsw2EditText;

    /**
     * The total is (1 * 60 + 0.5) * 1000 = 60500 ms, with a tick every 1000 ms. Integer division
     * drops the half second, so the label starts at "60s" and falls by one each tick.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer((long) ((VERIFY_CODE_EXPIRE_TIME * 60 + 0.5) * 1000), 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setText("(" + millisUntilFinished / 1000 + "s)重新获取");
            // Each tick keeps the button disabled and grey, so repeated taps cannot request
            // another code during the countdown.
            btnGetCode.setEnabled(false);
            btnGetCode.setTextColor(getResources().getColor(R.color.gray_99));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button returns to its enabled state with white text.
            btnGetCode.setText("获取验证码");
            btnGetCode.setEnabled(true);
            btnGetCode.setTextColor(getResources().getColor(R.color.white));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is in place before findView and setListener look up its views.
        setContentView(com.zalvino.student.R.layout.student_activity_reset_password);
        super.onCreate(savedInstanceState);
        // findView and setListener are called here, after the layout is set, and in this order
        // because setListener uses the fields that findView fills.
        findView();
        setListener();
        findViewById(com.zalvino.student.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(com.zalvino.student.R.id.barname)).setText("重置密码");
    }

    protected void findView() {
        btnGetCode = (Button) findViewById(com.zalvino.student.R.id.btn_get_code);
        mPhoneNumEditText = (EditText) findViewById(com.zalvino.student.R.id.et_phoneNum);
        mCodeEditText = (EditText) findViewById(com.zalvino.student.R.id.et_code);
        mNewPsw1EditText = (EditText) findViewById(com.zalvino.student.R.id.et_new_password1);
        mNewPsw2EditText = (EditText) findViewById(com.zalvino.student.R.id.et_new_password2);
    }

    protected void setListener() {

        // Both new-password fields share one filter array. The length filter caps them at 12
        // characters, and resetPassword requires at least 6.
        InputFilter[] newPwdFilter = new InputFilter[2];
        newPwdFilter[0] = new InputFilter.LengthFilter(12);
        newPwdFilter[1] = new RegexInputFilter("[0-9]");
        mNewPsw1EditText.setFilters(newPwdFilter);
        mNewPsw2EditText.setFilters(newPwdFilter);

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSMSCode();
            }
        });
        findViewById(com.zalvino.student.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }


    void getSMSCode() {
        final String phoneNum = mPhoneNumEditText.getText().toString();
        // Only the length is checked, so any 11-character input passes.
        if (phoneNum.length() != 11) {
            AppToast.makeText(ResetPasswordActivity.this, "请输入正确的手机号码");
            return;
        }
        AppModel.model().sendVerifyCode(phoneNum, new ErrorSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(ResetPasswordActivity.this, "" + ex.message);
            }

            @Override
            public void onCompleted() {
                // The timer starts only when the request completes. Under RxJava's contract
                // onCompleted does not follow an error, so after a failed request the button stays
                // usable.
                mCountDownTimer.start();
            }

            @Override
            public void onNext(String s) {
            }
        });

    }

    void resetPassword() {
        // The inputs are not trimmed, so spaces count toward the lengths and the match check.
        String phoneNum = mPhoneNumEditText.getText().toString();
        String code = mCodeEditText.getText().toString();
        String newPassword1 = mNewPsw1EditText.getText().toString();
        String newPassword2 = mNewPsw2EditText.getText().toString();
        // Checks run in order and only the first failure is shown. The request is sent only when
        // all checks pass.
        if (phoneNum.length() != 11) {
            AppToast.makeText(ResetPasswordActivity.this, "请输入正确的手机号码");
        } else if (TextUtils.isEmpty(code)) {
            AppToast.makeText(ResetPasswordActivity.this, "请输入验证码");
        } else if (newPassword1.length() < 6) {
            AppToast.makeText(ResetPasswordActivity.this, "密码至少为6位");
        } else if (!newPassword1.equals(newPassword2)) {
            AppToast.makeText(ResetPasswordActivity.this, "两次输入的密码不一致");
        } else {
            AppModel.model().resetPassword(phoneNum, newPassword1, code,new ErrorSubscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(ResetPasswordActivity.this, ex.message);
                }

                @Override
                public void onNext(String s) {
                    AppToast.makeText(ResetPasswordActivity.this, "重置密码成功");
                    // On success the activity closes. A server error only shows its message and
                    // leaves the form open for another try.
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending ticks so they do not update the button of a destroyed activity.
        mCountDownTimer.cancel();
    }
}
