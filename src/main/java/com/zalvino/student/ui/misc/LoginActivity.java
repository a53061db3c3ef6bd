/*
 * Shows the login form, prefilled from saved login prefs, checks the entered phone number and
 * password, and logs in through the app model. A successful login is followed by a check of the
 * image-text question bank version. Only a successful answer to that check reaches pageFinish,
 * which either returns RESULT_OK to the caller or opens the main screen, depending on the logout
 * extra. The three factory methods build the intents that choose between these exits, and one of
 * them also starts an automatic login in onCreate without user input.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.prefs.LoginInfoPrefs;
import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.ImageTextTopicVersionInfo;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.TopicCheckUpdateResult;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.study.TeleEducationDialog;
import com.zalvino.student.util.cache.DiskLruCacheHelper;

import java.io.IOException;

import timber.log.Timber;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra, true when the screen is opened after a logout; it hides the banner back button
     * and makes pageFinish open the main screen instead of returning a result.
     */
    private static final String EXTRA_IS_LOGOUT = "extra_is_logout";
    /**
     * Intent extra asking onCreate to log in at once with the saved user name and password.
     */
    private static final String EXTRA_IS_AUTO = "extra_is_auto";
    private EditText mLogin_name;
    private EditText mLogin_pwd;
    private BannerView bannerView;

    public LoginActivity() {
    }

    /**
     * Intent for a screen opened to obtain a login; after success it finishes with RESULT_OK so
     * the caller resumes.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, LoginActivity.class).putExtra(EXTRA_IS_LOGOUT, false);
    }

    /**
     * Intent for the post-logout case; the new-task and clear-task flags drop the existing back
     * stack, leaving the login screen alone in a fresh task.
     */
    public static Intent actionLogout(Context context) {
        Intent intent = new Intent(context, LoginActivity.class).putExtra(EXTRA_IS_LOGOUT, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Same as actionLogout plus the auto extra, so onCreate logs in straight away when both stored
     * values are present.
     */
    public static Intent actionAutoLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class).putExtra(EXTRA_IS_LOGOUT, true);
        intent.putExtra(EXTRA_IS_AUTO, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_login);
        bannerView = (BannerView) findViewById(R.id.login_page_banner);
        boolean isAuto = false;
        if (getIntent() != null) {
            isAuto = getIntent().getBooleanExtra(EXTRA_IS_AUTO, false);
        }

        // An intent lacking the logout extra counts as a logout here, so the back button is
        // hidden.
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_IS_LOGOUT, true)) {
            bannerView.setBackGone();
        } else {
            bannerView.setBackVisible();
        }
        mLogin_name = (EditText) findViewById(R.id.login_name);
        mLogin_pwd = (EditText) findViewById(R.id.login_pwd);
        // Both fields are prefilled from the stored login; the same two values feed the automatic
        // login below.
        String userName = LoginInfoPrefs.getInstance(this).getUserName();
        mLogin_name.setText(userName);
        String password = LoginInfoPrefs.getInstance(this).getPassword();
        mLogin_pwd.setText(password);
        TextView tvPhone = (TextView) findViewById(R.id.tev);
        // Phone numbers in this text become tappable links; the link movement method is needed for
        // taps on them to be handled.
        tvPhone.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        tvPhone.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.login_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPwd(v);
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RegisterActivity.actionView(LoginActivity.this));
            }
        });

        // Auto login runs only when requested and both stored values are non-empty; otherwise the
        // user logs in by hand.
        if (isAuto && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            showProgressDialog("正在自动登录…");
            requestLogin(userName, password);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login:
                String username = mLogin_name.getText().toString();
                String pwd = mLogin_pwd.getText().toString();
                // String.matches tests the whole string, so the user name must be exactly 11
                // digits: 12345678901 passes, while 10 digits or a trailing space shows the format
                // toast.
                String mobile = "\\d{11}";
                if (!TextUtils.isEmpty(username) && username.matches(mobile)) {
                    if (TextUtils.isEmpty(username)) {
                        AppToast.makeText(this, "用户名不能为空");
                        break;
                    }
                    if (TextUtils.isEmpty(pwd)) {
                        AppToast.makeText(this, "密码不能为空");
                        break;
                    }
                    // The progress dialog stays up until one of requestLogin's callbacks dismisses
                    // it.
                    showProgressDialog("正在登录…");
                    requestLogin(username, pwd);
                } else {
                    AppToast.makeText(this, "输入的手机号格式不正确");
                }
                break;
        }
    }


    public void forgetPwd(View view) {
        startActivity(new Intent(this, ResetPasswordActivity.class));
    }

    /**
     * Dismisses the caller's progress dialog on either outcome; on success control moves to the
     * question bank check rather than straight to pageFinish.
     */
    private void requestLogin(String name, String pwd) {
        AppModel.model().login(name, pwd, new NoneProgressSubscriber<Student>() {
            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
                try {
                    // Only the exact cached text "true" enables the dialog path; if reading the
                    // cache throws, the server message is shown instead.
                    String isTeleEduForce = new DiskLruCacheHelper(LoginActivity.this).getAsString("teleedu_force_switch");
                    // Error code 110410 with the flag set opens TeleEducationDialog instead of a
                    // toast; every other error shows the server's message.
                    if (ex.code == 110410 && "true".equals(isTeleEduForce)) {
                        new TeleEducationDialog(LoginActivity.this, "CHINESE");
                    } else {
                        AppToast.makeText(LoginActivity.this, ex.message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppToast.makeText(LoginActivity.this, ex.message);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Student student) {
                dismissProgressDialog();
                // The screen does not close on login alone; it closes once the question bank check
                // reports success.
                checkImageTextTopicUpdate();
            }
        });
    }

    /**
     * Sends the stored train type and version to ask whether the question bank needs an update.
     * Both results end in pageFinish; an error shows only a retry toast and keeps the user on this
     * screen.
     */
    private void checkImageTextTopicUpdate() {
        showProgressDialog("数据初始化…");
        ImageTextTopicVersionInfo imageTextTopicVersionInfo = TopicInfoPrefs.instance().getImageTextTopicInfo();
        String trainType = imageTextTopicVersionInfo.trainType;
        String version = imageTextTopicVersionInfo.version;
        AppModel.model().requestDownloadImageTextTopic(trainType, version, new NoneProgressSubscriber<TopicCheckUpdateResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                dismissProgressDialog();
                AppToast.makeText(LoginActivity.this, "题库更新异常，请稍候重试");
            }

            @Override
            public void onNext(TopicCheckUpdateResult topicCheckUpdateResult) {
                // Up to date: nothing is saved and the screen closes.
                if (!topicCheckUpdateResult.isNeedUpdate) {
                    Timber.v("===TopicUpdate===题库已是最新版本===");
                    pageFinish();
                } else {
                    // Only the new version is saved; the stored train type is kept as it was.
                    TopicInfoPrefs.instance().saveImageTextTopicVersion(topicCheckUpdateResult.version);
                    Timber.v("===TopicUpdate===题库下载更新完成===");
                    dismissProgressDialog();
                    pageFinish();
                }
            }
        });
    }


    private void pageFinish() {
        // An intent without the logout extra takes the return-to-caller branch.
        if (!getIntent().getBooleanExtra(EXTRA_IS_LOGOUT, false)) {
            //不是通过注销登录显示的界面，而是因为未登录访问不了其他页面才被要求先去登录
            //则登录之后就应该回到之前停留的页面，所以调用setResult()和finish()
            setResult(RESULT_OK);
            finish();
        } else {
            //是从注销登录中转过来的，则登录之后进入主页面
            startActivity(MainActivity.actionViewFlagActivityClear(this));
            finish();
        }
    }
}
