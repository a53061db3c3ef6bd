/*
 * Login screen that checks for an 11-digit phone-number username and a password, then signs in
 * through AppModel. onCreate pre-fills the fields from LoginInfoPrefs. On success the pair is
 * saved again, the returned Student is stored, its school path goes to StudentDetailsModel, and
 * MainActivity opens. The two intent factories decide where the user lands: actionLogin carries a
 * tab id for MainActivity.actionView, while actionLogout leads to the discover view.
 */
package com.xw.dsp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.common.prefs.LoginInfoPrefs;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.entity.Student;
import com.xw.dsp.prefs.StudentInfoPrefs;
import com.xw.dsp.ui.password.ResetPasswordActivity;
import com.xw.dsp.utils.Texts;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.R;
import com.zalvino.ui.student.details.StudentDetailsModel;

public class ActivityLogin extends BaseActivity implements View.OnClickListener {
    private EditText mLogin_name;
    private EditText mLogin_pwd;

    private static final String EXTRA_IS_LOGOUT = "extra_is_logout";
    private static final String CHECKED_RADIO_BUTTON_ID = "checked_radio_button_id";

    /**
     * checkedRadioButtonId is forwarded to MainActivity.actionView after a successful login; if
     * the extra is absent, -1 is used.
     */
    public static Intent actionLogin(Context context, int checkedRadioButtonId) {
        return new Intent(context, ActivityLogin.class)
                .putExtra(EXTRA_IS_LOGOUT, false)
                .putExtra(CHECKED_RADIO_BUTTON_ID, checkedRadioButtonId);
    }


    //退出登录logout
    public static Intent actionLogout(Context context) {
        // NEW_TASK together with CLEAR_TASK empties the existing task, so login becomes its only
        // screen. It also allows the intent to be started from a non-activity context.
        Intent intent = new Intent(context, ActivityLogin.class)
                .putExtra(EXTRA_IS_LOGOUT, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        mLogin_name = (EditText) findViewById(R.id.login_name);
        mLogin_pwd = (EditText) findViewById(R.id.login_pwd);
        TextView mLogin_login = (TextView) findViewById(R.id.login_login);
        findViewById(R.id.back).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.barname)).setText("登录");
        mLogin_login.setOnClickListener(this);

        //登录信息回显
        String userName = LoginInfoPrefs.getInstance(this).getUserName();
        // These values come from LoginInfoPrefs, which requestLogin writes after each successful
        // login.
        String pwd = LoginInfoPrefs.getInstance(this).getPassword();
        mLogin_name.setText(userName);
        mLogin_pwd.setText(pwd);

        //拨打电话
        final TextView tvPhone = (TextView) findViewById(R.id.tev);
        // Turns phone numbers in this text into links, and LinkMovementMethod makes a tap on them
        // open the dialer.
        tvPhone.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        tvPhone.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void findView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login:
                String username = mLogin_name.getText().toString();
                String pwd = mLogin_pwd.getText().toString();
                // String.matches needs the whole input to match. "13800138000" passes, while a
                // 10-digit number or one with a "+86" prefix fails.
                String mobile = "\\d{11}";

                // An empty or non-matching username stops here with the format message, so only an
                // 11-digit name moves on to the password check.
                if (Texts.isEmpty(username) || !username.matches(mobile)) {
                    showTextDialog("输入的手机号格式不正确");
                    break;
                } else {
                    if (Texts.isEmpty(username)) {
                        showTextDialog("用户名不能为空");
                    } else if (Texts.isEmpty(pwd)) {
                        showTextDialog("密码不能为空");
                    } else {
                        // The network request is sent only when both fields are non-empty.
                        requestLogin(username, pwd);
                    }

                }
                break;
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPwd(v);
            }
        });

    }


    //点击忘记密码动作
    public void forgetPwd(View view) {
        startActivity(new Intent(this, ResetPasswordActivity.class));
    }


    private void requestLogin(final String name, final String pwd) {
        // ProgressSubscriber shows the given text while the call runs. Errors surface as a dialog
        // containing the ApiException message.
        AppModel.model().login(name, pwd, new ProgressSubscriber<Student>(this, "正在登录…") {
            @Override
            protected void onError(ApiException ex) {
                showTextDialog(ex.message);
            }

            @Override
            public void onNext(Student student) {
                // The credentials are saved only after the server accepts them, so the next launch
                // pre-fills a pair that worked.
                LoginInfoPrefs.getInstance(ActivityLogin.this).saveLoginInfo(name, pwd);
                StudentInfoPrefs.getInstance(ActivityLogin.this).saveStudent(student);

                StudentDetailsModel.setSchoolPath(student.mainSchoolPath);


                // A normal login opens the requested tab, and a login after logout opens the
                // discover view. Both paths finish, so pressing back does not return to this
                // screen.
                if (!getIntent().getBooleanExtra(EXTRA_IS_LOGOUT, false)) {
                    int checkedRadioButtonId = getIntent().getIntExtra(CHECKED_RADIO_BUTTON_ID, -1);
                    startActivity(MainActivity.actionView(ActivityLogin.this, checkedRadioButtonId));
                    finish();
                } else {
                    startActivity(MainActivity.actionDiscoverView(ActivityLogin.this));
                    finish();
                }

            }
        });
    }
}
