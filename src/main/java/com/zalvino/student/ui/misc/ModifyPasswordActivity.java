/*
 * Lets a logged-in student change the password, using the stored student's phone number to
 * identify the account. The submit handler trims the three inputs and checks them in checkData. If
 * they pass and the phone is non-empty, it sends the change through the app model. On success the
 * user is sent to log in again and this screen closes.
 */
package com.zalvino.student.ui.misc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.lib.custom.view.text.InputFilterExt;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Student;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.util.LoginHelper;

/**
 * 修改密码的界面
 */
public class ModifyPasswordActivity extends BaseActivity {

    /**
     * Loaded from prefs in findView; its phone is captured once, when the submit listener is set
     * up.
     */
    private Student student;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.student__activity_modify_password);
        super.onCreate(savedInstanceState);
        findView();
    }

    protected void findView() {
        // student.phone is read below without a null check, so a stored student is required when
        // this screen opens.
        student = StudentInfoPrefs.getInstance(this).getStudent();
        // Both new-password fields share these filters: at most 12 characters, plus a
        // RegexInputFilter built from [0-9]. With checkData's minimum of 6, an accepted new
        // password is 6 to 12 characters long.
        InputFilter[] newPwdFilter = new InputFilter[]{
                new InputFilter.LengthFilter(12),
                new InputFilterExt.RegexInputFilter("[0-9]")
        };
        final EditText etNewPwd = (EditText) findViewById(R.id.et_new_password1);
        final EditText etNewPwd2 = (EditText) findViewById(R.id.et_password_confirm);
        etNewPwd.setFilters(newPwdFilter);
        etNewPwd2.setFilters(newPwdFilter);
        final String mobile = student.phone;
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String oldPwd = ((EditText) findViewById(R.id.et_old_password)).getText().toString().trim();
                String newPwd = etNewPwd.getText().toString().trim();
                String newPwdConfirm = etNewPwd2.getText().toString().trim();
                if (checkData(oldPwd, newPwd, newPwdConfirm)) {
                    // With an empty phone the click does nothing and shows no message.
                    if (!TextUtils.isEmpty(mobile)) {
                        modifyPwd(mobile, oldPwd, newPwd);
                    }
                }
            }
        });
    }

    /**
     * Runs the checks in a fixed order and toasts only the first failure; returns true only when
     * all pass. The old password has no length rule, and length is checked before equality, so
     * 12345 against 54321 reports too short rather than mismatch.
     */
    private boolean checkData(String oldPwd, String newPwd, String newPwdConfirm) {
        boolean result = false;
        if (TextUtils.isEmpty(oldPwd)) {
            AppToast.makeText(this, "请先输入旧密码");
        } else if (TextUtils.isEmpty(newPwd)) {
            AppToast.makeText(this, "请输入新密码");
        } else if (TextUtils.isEmpty(newPwdConfirm)) {
            AppToast.makeText(this, "请输入确认密码");
        } else if (newPwd.length() < 6) {
            AppToast.makeText(this, "新密码长度过短");
        } else if (!TextUtils.equals(newPwd, newPwdConfirm)) {
            AppToast.makeText(this, "两次密码输入不一致");
        } else {
            result = true;
        }
        return result;
    }

    private void modifyPwd(String mobile, String oldPwd, String newPwd) {
        AppModel.model().modifyPassword(mobile, oldPwd, newPwd, new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(ModifyPasswordActivity.this, ex.message);
            }

            @Override
            public void onNext(String s) {
                // The server now holds the new password, so the user has to log in again; logout
                // hands off to LoginHelper.reLogin and closes this screen.
                AppToast.makeText(ModifyPasswordActivity.this, "密码修改成功,请重新登录");
                logout();
            }
        });

    }

    private void logout() {
        LoginHelper.reLogin(this);
        finish();
    }
}
