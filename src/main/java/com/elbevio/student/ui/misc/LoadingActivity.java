/*
 * Runs the launch splash screen. It shows either a default welcome image that fades in, or a
 * cached splash ad with a skip countdown. When the fade or the countdown ends, it checks runtime
 * permissions and logs in with stored credentials. It then asks the server whether the saved
 * image-text question bank needs updating, and in every case opens the main page. mCountDownTimer
 * and animation are shared with onDestroy and onBackPressed, which cancel them. helper both reads
 * the cached ad and, after the countdown, stores the image shown. isLocal records whether that
 * image came from the cache.
 */
package com.elbevio.student.ui.misc;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elbevio.student.ads.SplashAdsInfo;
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
import com.zalvino.student.ui.misc.PickTrainTypeActivity;
import com.zalvino.student.util.cache.DiskLruCacheHelper;


import rx.Subscriber;

import timber.log.Timber;

public class LoadingActivity extends BaseActivity {

    private TextView mCountDownTextView;
    private LoadingCountDownTimer mCountDownTimer;
    private AlphaAnimation animation;
    private ImageView imageView;
    private DiskLruCacheHelper helper;
    private SaveThread mSAveThread;
    /**
     * Set to true only when the ad bitmap was read from the disk cache; saveAdsBitmap then skips
     * saving it again.
     */
    private boolean isLocal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the layout is
        // inflated into a window with no status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_loading);
        mCountDownTextView = (TextView) findViewById(R.id.init_page_time);
        imageView = (ImageView) findViewById(R.id.init_page_img);
        ImageTextTopicVersionInfo info = TopicInfoPrefs.instance().getImageTextTopicInfo();
        // With no saved topic info, the ad is never tried, and the default welcome image is shown.
        if (info == null) {
            showDefault();
        } else {
            showSplashAds();
        }
    }

    @Override
    protected void onDestroy() {
        if (null != mCountDownTimer) {
            // The flag is set before cancel, so an onFinish that still arrives skips
            // checkPermission.
            mCountDownTimer.setCanceled(true);
            mCountDownTimer.cancel();
        }
        if(null!=animation){
            animation.cancel();
        }
        helper = null;
        mSAveThread = null;
        super.onDestroy();
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean ifAllPermissionsGranted = AppPermission.requestAllUnGrantedPermission(this);
            if (!ifAllPermissionsGranted) {
                // As in the back-press flow: a false result from the helper goes straight to
                // onLoadEnd, while a true result waits for onRequestPermissionsResult.
                onLoadEnd();
            }
        } else {
            onLoadEnd();
        }
    }

    protected void onLoadEnd() {
        String username = LoginInfoPrefs.getInstance(LoadingActivity.this).getUserName();
        String password = LoginInfoPrefs.getInstance(LoadingActivity.this).getPassword();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            checkImageTextTopicUpdate(false);
        } else {
            requestLogin(username, password);
        }
    }

    private void requestLogin(String username, String password) {
        showProgressDialog();
        AppModel.model().login(username, password, new NoneProgressSubscriber<Student>() {
            @Override
            protected void onError(ApiException apiException) {
                StudentInfoPrefs.getInstance(LoadingActivity.this).clear();
                // The dialog is dismissed before navigating so it does not outlive this activity.
                // The saved student info is cleared first, so the main page opens without it.
                dismissProgressDialog();
                toNextPage();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Student student) {
                dismissProgressDialog();
                checkImageTextTopicUpdate(true);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 256:
                onLoadEnd();
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        AppToast.makeText(this, "部分权限被禁用，可能导致部分功能无法正常使用");
                    }
                }
                break;
        }
    }

    private void checkImageTextTopicUpdate(boolean isLogin) {
        if (!isLogin) {
            // Without a login, the shared HTTP header data is replaced with a new HttpHeaderData
            // before the update request is sent.
            HttpHeaderUtil.setHeaderData(new HttpHeaderData());
        }
        ImageTextTopicVersionInfo imageTextTopicVersionInfo = TopicInfoPrefs.instance().getImageTextTopicInfo();



        // No saved train type means the user must pick one first, so that screen opens instead of
        // the update check.
        if (imageTextTopicVersionInfo == null) {
            startActivity(PickTrainTypeActivity.actionPick(this));
            finish();
            return;
        }
        String trainType = imageTextTopicVersionInfo.trainType;
        String topicVersion = imageTextTopicVersionInfo.version;



        // The saved train type and version go to the server. An error, an up-to-date result and an
        // update result all end in toNextPage; onCompleted does nothing.
        AppModel.model().requestDownloadImageTextTopic(trainType, topicVersion,
                new Subscriber<TopicCheckUpdateResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An update error shows a toast and then moves on to the main page.
                        AppToast.makeText(LoadingActivity.this, "题库更新异常");
                        toNextPage();
                    }

                    @Override
                    public void onNext(TopicCheckUpdateResult topicCheckUpdateResult) {

                        if (!topicCheckUpdateResult.isNeedUpdate) {
                            Timber.v("===TopicUpdate===题库已是最新版本===");
                            toNextPage();
                        } else {

                            // Only the new version number returned by the server is saved, so the
                            // next launch checks against it.
                            TopicInfoPrefs.instance().saveImageTextTopicVersion(topicCheckUpdateResult.version);
                            Timber.v("===TopicUpdate===题库下载更新完成===");
                            toNextPage();
                        }
                    }
                });

    }

    private void toNextPage() {
        startActivity(MainActivity.actionViewFlagActivityClear(this));
        finish();
    }

    /**
     * 显示默认欢迎页面
     */
    private void showDefault() {
        mCountDownTextView.setVisibility(View.INVISIBLE);
        // The welcome image fades in from transparent to opaque over 300 ms. When the fade ends,
        // checkPermission starts the login chain.
        animation = new AlphaAnimation(0f, 1.0f);
        animation.setDuration(300);
        imageView.setBackgroundResource(R.mipmap.student__welcome_bg);
        imageView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkPermission();
            }
        });
    }

    /**
     * 显示闪屏广告
     */
    private void showSplashAds() {
        try {
            helper = new DiskLruCacheHelper(this);
            // The ad info is read from the disk cache under "splashAdsInfo". If it is null, the
            // default page is shown and no timer is created.
            final SplashAdsInfo splashAdsInfo = (SplashAdsInfo) helper.getAsSerializable("splashAdsInfo");
            if (splashAdsInfo != null) {
                mCountDownTextView.setVisibility(View.VISIBLE);
                final String imageUrl = splashAdsInfo.getImage();
                final String url = splashAdsInfo.getUrl();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the main page with an ACTION_VIEW intent for the ad url.
                        // finish then leads to onDestroy, which cancels the timer, so
                        // checkPermission is not also run.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, uri);
                        startActivity(MainActivity.actionViewFlagActivityClear(LoadingActivity.this, intent));
                        LoadingActivity.this.finish();
                    }
                });
                // A bitmap cached under "splashAdsPic" is shown with the 300 ms fade, and isLocal
                // is set. Otherwise Glide loads imageUrl with a 300 ms crossfade and caches it on
                // disk.
                Bitmap bitmap = helper.getAsBitmap("splashAdsPic");
                SplashAdsInfo splashAdsInfo2 = (SplashAdsInfo) helper.getAsSerializable("splashAdsInfo");
                if (splashAdsInfo2 != null) {
                    if (bitmap != null && !"".equals(bitmap)) {
                        animation = new AlphaAnimation(0f, 1.0f);
                        animation.setDuration(300);
                        imageView.setImageBitmap(bitmap);
                        imageView.setAnimation(animation);
                        isLocal = true;
                    } else {
                        Glide.with(getApplicationContext()).load(imageUrl).crossFade(300)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                    }

                } else {
                    Glide.with(getApplicationContext()).load(imageUrl).crossFade(300)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                }
                // The ad duration plus the timer's extra second sets how long the countdown runs.
                // For example, 3000 gives 4000 ms with a tick every 1000 ms.
                mCountDownTimer = new LoadingCountDownTimer(splashAdsInfo.getDuration(), 1000);
                mCountDownTimer.start();
            } else {
                /**
                 * 显示默认页面
                 */
                showDefault();
            }
        } catch (Exception e) {
            e.printStackTrace();
            /**
             * 显示默认页面
             */
            showDefault();
        }

    }

    @Override
    public void onBackPressed() {
        // Stops any pending countdown or fade first, so neither can start the permission and login
        // chain after the user leaves.
        if (null != mCountDownTimer) {
            mCountDownTimer.setCanceled(true);
            mCountDownTimer.cancel();
        }
        if(null!=animation){
            animation.cancel();
        }
        super.onBackPressed();
        // After super finishes the activity, the whole process is ended.
        System.exit(0);
    }

    class LoadingCountDownTimer extends CountDownTimer {
        private boolean canceled = false;

        public boolean isCanceled() {
            return canceled;
        }

        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }

        /**
         * @param millisInFuture    The display duration of the ad in millis; one extra second
         *                          is added before {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public LoadingCountDownTimer(long millisInFuture, long countDownInterval) {
            // One second is added to the ad duration. For example, a duration of 2000 makes a 3000
            // ms countdown, so onFinish comes 3 s after start.
            super(1000 + millisInFuture, countDownInterval);
            canceled = false;
        }


        @Override
        public void onFinish() {
            Timber.e("onLoadEnd 13 canceled:" + canceled);
            // Once the countdown ends, the label reads "0s 跳过".
            mCountDownTextView.setText("0s 跳过");
            if (!canceled) {
                // checkPermission runs only if the timer was not marked cancelled. saveAdsBitmap
                // below runs either way.
                checkPermission();
            }
            //保存广告
            saveAdsBitmap();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("time", "onTick " + millisUntilFinished);
            // Whole seconds come from integer division. For example, 2999 ms left shows as "2s 跳过"
            // and 999 ms as "0s 跳过".
            mCountDownTextView.setText(millisUntilFinished / 1000 + "s 跳过");
        }
    }


    /**
     * 保存Adsbitmap
     */
    public void saveAdsBitmap() {
        try {
            if (!isLocal) {
                mSAveThread = new SaveThread();
                // run() is called directly, not through a Thread, so the save happens
                // synchronously on the thread that calls onFinish.
                mSAveThread.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class SaveThread implements Runnable {
        @Override
        public void run() {
            // The drawing cache captures whatever the ImageView shows at that moment, such as the
            // image Glide loaded. It is stored under "splashAdsPic" so the next launch can take
            // the cached path.
            imageView.setDrawingCacheEnabled(true);
            Bitmap bitmap = imageView.getDrawingCache();
            helper.put("splashAdsPic", bitmap);
            // The bitmap is read back only to log a warning if storing it failed. The drawing
            // cache is turned off afterwards in either case.
            Bitmap cachedBitmap = helper.getAsBitmap("splashAdsPic");
            if (cachedBitmap == null) {
                Timber.w("splashAdsPic not cached");
            }
            imageView.setDrawingCacheEnabled(false);
        }
    }


}
