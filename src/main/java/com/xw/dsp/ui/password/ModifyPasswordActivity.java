/*
 * Lets a logged-in student change their password. findView reads the stored student's phone,
 * limits both new-password fields with input filters, and binds the submit button. A submit runs
 * checkData on the trimmed inputs, then modifyPwd sends the phone, old password and new password
 * to the server behind a progress dialog. On success the saved password is cleared and the login
 * screen opens, so the user must sign in again with the new password.
 */
package com.xw.dsp.ui.password;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.common.prefs.LoginInfoPrefs;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.entity.Student;
import com.xw.dsp.prefs.StudentInfoPrefs;
import com.xw.dsp.ui.ActivityLogin;
import com.xw.dsp.utils.AppUtils;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.R;

public class ModifyPasswordActivity extends BaseActivity {

    private Student student;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made during the base class's
        // onCreate finds these views.
        setContentView(R.layout.student__activity_modify_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.barname)).setText("修改密码");

        student = StudentInfoPrefs.getInstance(this).getStudent();

        // Both new-password fields share one filter array. The length filter caps each at 12
        // characters, and checkData later requires at least 6.
        InputFilter[] newPwdFilter = new InputFilter[2];
        newPwdFilter[0] = new InputFilter.LengthFilter(12);
        newPwdFilter[1] = new RegexInputFilter("[0-9]");

        final EditText etNewPwd = (EditText) findViewById(R.id.et_new_password1);
        final EditText etNewPwd2 = (EditText) findViewById(R.id.et_password_confirm);
        etNewPwd.setFilters(newPwdFilter);
        etNewPwd2.setFilters(newPwdFilter);
        // The phone is captured once, here. If it is empty, a submit passes validation but sends
        // nothing.
        final String mobile = student.phone;
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = ((EditText) findViewById(R.id.et_old_password)).getText().toString().trim();
                String newPwd = etNewPwd.getText().toString().trim();
                String newPwdConfirm = etNewPwd2.getText().toString().trim();
                if (checkData(oldPwd, newPwd, newPwdConfirm)) {
                    if (!TextUtils.isEmpty(mobile)) {
                        modifyPwd(mobile, oldPwd, newPwd);
                    }
                }
            }
        });
    }


    @Override
    protected void setListener() {

    }


    /**
     * Checks run in order, and the first failure shows its toast and returns false. For example,
     * new password "12345" with a matching confirmation fails the length check, not the match
     * check. Returns true only when all three fields are filled, the new password has at least 6
     * characters and both entries are equal.
     */
    private boolean checkData(String oldPwd, String newPwd, String newPwdConfirm) {
        boolean pass = false;
        if (TextUtils.isEmpty(oldPwd)) {
            AppUtils.showToast(this, "请先输入旧密码");
        } else if (TextUtils.isEmpty(newPwd)) {
            AppUtils.showToast(this, "请输入新密码");
        } else if (TextUtils.isEmpty(newPwdConfirm)) {
            AppUtils.showToast(this, "请输入确认密码");
        } else if (newPwd.length() < 6) {
            AppUtils.showToast(this, "新密码长度过短");
        } else if (!TextUtils.equals(newPwd, newPwdConfirm)) {
            AppUtils.showToast(this, "两次密码输入不一致");
        } else {
            pass = true;
        }
        return pass;
    }

    private void modifyPwd(String mobile,
                           String oldPwd,
                           String newPwd) {
        // The dialog is dismissed on both terminal paths, onError and onCompleted.
        showDialog();
        AppModel.model().modifyPassword(mobile
                , oldPwd
                , newPwd
                , new ErrorSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                AppUtils.showToast(ModifyPasswordActivity.this, "修改密码失败:"+ ex.code + "," + ex.message);
                dismissDialog();
            }

            @Override
            public void onCompleted() {
                dismissDialog();
            }

            @Override
            public void onNext(String s) {
                AppUtils.showToast(ModifyPasswordActivity.this, "密码修改成功,请重新登录");
                // Only the stored password is cleared before the logout variant of the login
                // screen opens.
                LoginInfoPrefs.getInstance(ModifyPasswordActivity.this).clearPassword();
                startActivity(ActivityLogin.actionLogout(ModifyPasswordActivity.this));
                finish();
            }
        });
    }
}
