/*
 * Sets up the process-wide state when the app starts. It stores itself as a static instance and
 * builds the shared AppModel and StudentDetailsModel around one AppExt implementation. It then
 * initialises sharing, text-to-speech, two database layers, the video SDK, image loading, activity
 * lifecycle tracking, a restart hook and a DAO session, and registers for push. The static getters
 * return null until onCreate has run. AppExtImpl renews the login through AppModel and, on
 * success, replaces the HTTP header data.
 */
package com.zalvino.student;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import com.baidu.tts.client.TtsMode;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.xw.common.AppExt;
import com.xw.common.AppMaintenance;
import com.xw.common.AppToast;
import com.xw.common.AppUtil;
import com.xw.ext.ApiInfo;
import com.xw.ext.BaiduTTS;
import com.xw.ext.bugly.BuglyConfig;
import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.weixin.share.WechatShareManager;
import com.zalvino.lib.polyvsdk.PolyvSDKManager;
import com.zalvino.student.api.HttpHeaderData;
import com.zalvino.student.api.HttpHeaderUtil;
import com.zalvino.student.db.DBManager;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.greendao.DaoSession;
import com.zalvino.student.util.GlideHelper;
import com.zalvino.ui.student.details.StudentDetailsModel;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import timber.log.Timber;

public class App extends MultiDexApplication {

    /**
     * Holds null until onCreate runs, so getInstance called before then returns null.
     */
    private static App instance = null;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so code run by the later steps can already reach the
        // app through getInstance.
        instance = this;

        // A single AppExt instance is passed to both models, so both route their callbacks through
        // the same implementation.
        AppExt ext = new AppExtImpl();

        // Must be set before any renewal happens, because AppExtImpl.tokenRenewal calls
        // AppModel.model() and AppModel.app().
        AppModel.model = new AppModel(this, ext);
        StudentDetailsModel.model = new StudentDetailsModel(this, ext,
                BuildConfig.BASE_SYSTEM_URL,
                BuildConfig.BNS_SYSTEM_BASE_URL, BuildConfig.DEBUG);
        // A debug tree is planted only in debug builds, so Timber output is discarded when no
        // other tree is planted.
        if (BuildConfig.DEBUG) {
            Timber.plant(new Timber.DebugTree());
        }
        WechatShareManager.getInstance().init(this, getString(R.string.wx_app_id), true);
        // The TTS credentials come from string resources, and the engine runs in MIX mode.
        BaiduTTS.getInstance().init(this, new ApiInfo(
                getString(R.string.baidu_tts_app_id),
                getString(R.string.baidu_tts_api_key),
                getString(R.string.baidu_tts_secret_key)), TtsMode.MIX);
        DBManager.initialize(this);
        FlowManager.init(new FlowConfig.Builder(this).build());
        PolyvSDKManager.init();
        GlideHelper.followServerSetting(this);

        AppActivityLifecycleCallbacks.init(this);
        // Before the maintenance helper restarts the app, the saved HTTP header data is restored.
        AppMaintenance.registerApp(this, new AppMaintenance.OnAppRestartCallback() {
            @Override
            public void beforeAppRestart() {
                HttpHeaderUtil.restoreHttpHeaderData();
            }
        });

        // daoSession stays null until this line, so getDaoSession returns null if it is called
        // earlier.
        initDaoSession();

        // 开启信鸽的调试模式
        XGPushConfig.enableDebug(this, BuildConfig.DEBUG);
        // The registration result is only logged, so a failed push registration does not stop
        // startup.
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Timber.d("XGPush: 注册成功，设备token为：%s", data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Timber.d("XGPush: 注册失败，错误码：%s, 错误信息：%s", errCode, msg);
            }
        });
    }

    private static DaoSession daoSession;

    private void initDaoSession() {
        daoSession = DaoManager.getInstance(this).getDaoSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    private void initBugLy() {
        BuglyConfig.config(this, BuildConfig.BUGLY_ID, BuildConfig.DEBUG);
    }

    /**
     * Gives the shared models a way to call back into the app, here for renewing the login.
     */
    private class AppExtImpl implements AppExt {

        @Override
        public void toLoginActivity(Activity activity) {
        }

        @Override
        public void tokenRenewal() {
            // Runs the renewal without a progress display and tells the user the result with a
            // toast.
            AppModel.model().tokenRenewal(new NoneProgressSubscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(AppModel.app(), "登录续期异常，请稍候重试");
                }

                @Override
                public void onNext(String s) {
                    // The string returned by the renewal is stored as header data together with
                    // the current app version name, so later requests carry both.
                    HttpHeaderUtil.setHeaderData(new HttpHeaderData(s,
                            AppUtil.getAppVersionName(AppModel.app())));
                    AppToast.makeText(AppModel.app(), "登录续期已完成");
                }
            });
        }

    }
}
