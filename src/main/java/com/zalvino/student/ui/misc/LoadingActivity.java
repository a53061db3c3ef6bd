/*
 * Runs the launch sequence: a two-second fade-in of the welcome image, then on API 23 and above a
 * permission request, then onLoadEnd. Saved credentials trigger a login; without them the default
 * HTTP header is set instead. Both paths then check the stored image-text topic version. With no
 * stored topic info the user is sent to pick a train type. Otherwise the topic download is
 * requested and MainActivity follows. A failed login clears the student record and goes straight
 * to MainActivity, skipping the topic check.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.xw.common.AppToast;
import com.xw.common.prefs.LoginInfoPrefs;
import com.xw.common.util.AppPermission;
import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.HttpHeaderData;
import com.zalvino.student.api.HttpHeaderUtil;
import com.zalvino.student.entity.ImageTextTopicVersionInfo;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.TopicCheckUpdateResult;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.MainActivity;

import rx.Subscriber;

import timber.log.Timber;

public class LoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is set before super.onCreate and setContentView, so the window opens without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_loading);
        ImageView imageView = (ImageView) findViewById(R.id.init_page_img);
        imageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        imageView.setBackgroundResource(R.mipmap.student__welcome_bg);
        AlphaAnimation animation = new AlphaAnimation(0.0f,1.0f);
        animation.setDuration(2000);// 设置动画显示时间
        imageView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Nothing else moves the flow on, so loading begins only once the fade-in finishes.
            @Override
            public void onAnimationEnd(Animation animation) {
                checkPermission();
            }
        });
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // If requestAllUnGrantedPermission returns true, onLoadEnd is left to
            // onRequestPermissionsResult; if it returns false, loading continues here at once.
            boolean permission = AppPermission.requestAllUnGrantedPermission(this);
            if (!permission) {
                onLoadEnd();
            }
        } else {
            onLoadEnd();
        }
    }

    protected void onLoadEnd() {
        String userName = LoginInfoPrefs.getInstance(this).getUserName();
        String pwd = LoginInfoPrefs.getInstance(this).getPassword();
        // Both a saved user name and password are needed to log in; either being empty takes the
        // unauthenticated path.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            checkImageTextTopicUpdate(false);
        } else {
            requestLogin(userName, pwd);
        }
    }

    private void requestLogin(String name, String pwd) {
        showProgressDialog();
        AppModel.model().login(name, pwd, new NoneProgressSubscriber<Student>() {
                    @Override
                    protected void onError(ApiException ex) {
                        // The student record is cleared, and MainActivity opens directly, without
                        // the topic update check.
                        StudentInfoPrefs.getInstance(LoadingActivity.this).clear();
                        dismissProgressDialog();
                        toNextPage();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Student student) {
                        dismissProgressDialog();
                        // true tells checkImageTextTopicUpdate to keep the HTTP header data set up
                        // by the login instead of resetting it.
                        checkImageTextTopicUpdate(true);
                    }
                }

        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // onLoadEnd runs whatever the grant results are; afterwards each denied permission
            // shows the same toast, so two denials show it twice.
            case 256:
                onLoadEnd();
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) { //不允许了选项
                        AppToast.makeText(this, "部分权限被禁用，可能导致部分功能无法正常使用");
                    }
                }
                break;
        }
    }

    private void checkImageTextTopicUpdate(boolean isLogin) {
        if (!isLogin) {
            // Without a login, the HTTP header is reset to a new default HttpHeaderData before the
            // topic request.
            HttpHeaderUtil.setHeaderData(new HttpHeaderData());
        }

        ImageTextTopicVersionInfo imageTextTopicVersionInfo = TopicInfoPrefs.instance().getImageTextTopicInfo();
        // With no stored topic info there is nothing to compare, so the user picks a train type
        // and this screen closes.
        if (imageTextTopicVersionInfo == null) {
            startActivity(PickTrainTypeActivity.actionPick(this));
            finish();
        } else {
            String trainType = imageTextTopicVersionInfo.trainType;
            String version = imageTextTopicVersionInfo.version;
            showProgressDialog();
            AppModel.model().requestDownloadImageTextTopic(trainType, version, new Subscriber<TopicCheckUpdateResult>() {
                @Override
                public void onCompleted() {
                    dismissProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    AppToast.makeText(LoadingActivity.this, "题库更新异常");
                    dismissProgressDialog();
                    toNextPage();
                }

                @Override
                public void onNext(TopicCheckUpdateResult topicCheckUpdateResult) {
                    // Both branches end in MainActivity; only an available update saves the
                    // returned version for the next check.
                    if (!topicCheckUpdateResult.isNeedUpdate) {
                        Timber.v("===TopicUpdate===题库已是最新版本===");
                        toNextPage();
                    } else {
                        TopicInfoPrefs.instance().saveImageTextTopicVersion(topicCheckUpdateResult.version);
                        Timber.v("===TopicUpdate===题库下载更新完成===");
                        toNextPage();
                    }
                }
            });
        }
    }

    /**
     * MainActivity's own intent builder is used, and this activity finishes so it is not left on
     * the back stack.
     */
    private void toNextPage() {
        startActivity(MainActivity.actionViewFlagActivityClear(this));
        finish();
    }

    /**
     * Returns a plain intent for this activity, with no extras or flags added here.
     */
    public static Intent actionViewFlagActivityClear(Context context) {
        return new Intent(context, LoadingActivity.class);
    }
}
