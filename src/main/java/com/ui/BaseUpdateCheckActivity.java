/*
 * Base activity for a splash screen that checks for an app update on startup and then hands
 * control to a subclass. A subclass builds the screen with getView or initView, starts the
 * moving-ball animation with initAnimation, and calls checkUpdateVersion. That call creates an
 * UpdateManager whose results come back through appUpdateCb. Callback outcomes are posted to
 * updateHandler: SHOW_UPDATE opens the update dialog and can start a download, while UPDATE_CANCEL
 * records the installed version in the "version_pro" preferences on first use and then calls the
 * doAfterVersionCheck hook. A broadcast receiver is registered in onCreate, forwards to
 * dealReceive, and is unregistered in onDestroy.
 */
package com.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dialog.DownLoadProgressDialog;
import com.dialog.OkCancleDialog;
import com.dialog.OkDialog;
import com.dialog.UpdateMessageDialog;
import com.entity.UpdateInfo;
import com.interfaces.AfterUpdateInterface;
import com.util.App;
import com.util.BitmapUtil;
import com.util.DensityUtil;
import com.util.ProgressDialogUtil;
import com.util.ScreenCalUtil;
import com.util.UpdateManager;
import com.util.XLog;
import com.xw.common.R;

import java.util.Locale;

/**
 * 功能描述：带加载的升级界面
 */
public class BaseUpdateCheckActivity extends LibBaseActiviy implements AfterUpdateInterface {
    /**
     * Log tag taken from the runtime simple name of this base class, so subclasses log under the
     * same tag.
     */
    protected static final String TAG = BaseUpdateCheckActivity.class.getSimpleName();
    /**
     * Message codes for updateHandler; its switch reacts only to UPDATE_CANCEL and SHOW_UPDATE,
     * and any other code is ignored there.
     */
    public static final int UPDATE_CHECKCOMPLETED = 1;
    public static final int UPDATE_DOWNLOADING = 2;
    public static final int UPDATE_TIMEOUT = 3;
    public static final int UPDATE_CANCEL = 4;
    public static final int TOUCH_OUTSIDE = 5;
    public static final int INCREASE_UPDATE_FAIL = 6;
    public static final int SHOW_UPDATE = 7;
    /**
     * Texts shown on the loading screen; initView copies them into the views, and for version, web
     * info and company info a null value leaves the view's current text in place.
     */
    protected String loadingVersion;
    /**
     * Unlike the other texts, this one is written to tv_tip_version whenever that view exists,
     * even when the value is null.
     */
    protected String loadingVersionTip;
    protected String loadingAppName;
    /**
     * Defaults to the app icon in onCreate; if set to null, initView leaves the logo view alone.
     */
    protected Bitmap loadingLogoBitmap;
    protected String loadingWebInfo;
    protected String loadingCompanyInfo;

    private String cityName = null;
    /**
     * View references are filled either by getView, which creates them, or by initView, which
     * looks them up in an inflated layout.
     */
    protected TextView tv_loading_appName;
    protected ImageView loading_logo;
    protected TextView tv_loading_web_info;
    protected TextView tv_loading_company_info;
    protected TextView tv_loading_version;
    protected TextView tv_tip_version;

    private PopupWindow popup;
    /**
     * Reassigned to whichever preferences file ("version_pro" or "updateTime_pro") the current
     * step reads.
     */
    private SharedPreferences sp;
    /**
     * Filled by checkFirstUse with the version stored at the last completed check; an empty string
     * means none was stored.
     */
    public String oldVersion;
    private String oldUpdateTime;
    /**
     * Installed versionName, set by checkFirstUse and written to preferences by the UPDATE_CANCEL
     * branch.
     */
    protected String currentVersion;

    /**
     * Created anew for each download in showUpdateTip and updated by the download callbacks.
     */
    public DownLoadProgressDialog updateProgressDialog;
    /**
     * Created without a Looper, so it binds to the thread that constructs the activity and runs
     * every posted message on that thread.
     */
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This branch ends every check path: the user declined, the download failed and
                // was closed, no update was found, or the check was abandoned.
                case UPDATE_CANCEL:// 取消下载,进入首页
                    ProgressDialogUtil.endProgress();
                    showMessage("正在验证版本信息…");
                    // checkFirstUse also refreshes currentVersion, so the value stored below is
                    // the installed versionName. For example, stored "1.0" and installed "1.1"
                    // gives true, "1.1" is written, and the next launch sees no first use.
                    if (checkFirstUse()) {
                        showMessage("记录版本信息…");
                        sp = getSharedPreferences("version_pro", MODE_PRIVATE);
                        // commit writes synchronously, so the version is stored before
                        // doAfterVersionCheck runs.
                        sp.edit().putString("version", currentVersion).commit();
                    }
                    doAfterVersionCheck();
                    break;
                case SHOW_UPDATE:
                    ProgressDialogUtil.endProgress();
                    // Retry buttons send SHOW_UPDATE as an empty message with a null obj; the
                    // UpdateInfo kept from the first SHOW_UPDATE is then shown again.
                    if (msg.obj != null) {
                        info = (UpdateInfo) msg.obj;
                    }
                    showUpdateTip(info);
                    break;
            }
        }
    };

    /**
     * Version-check address passed to UpdateManager.checkUpdate; replace it with setUrl before
     * calling checkUpdateVersion.
     */
    private String url = "http://203.0.113.12/repository/CheckVersion?Name=OA.apk&VersionCode=26";
    private String result;
    /**
     * Zero means initView keeps the layout's own background.
     */
    protected int backgroundResId = 0;
    protected int loadingAppNameColor = Color.rgb(23, 116, 157);
    /**
     * Passed to TextView.setTextSize(float), which reads the value in scaled pixels.
     */
    protected int loadingAppNameSize = 40;
    protected String companyUrl = "www.vendor.example";

    /**
     * Root of the loading screen. A non-null value makes initView skip its view lookups.
     */
    protected RelativeLayout indexLayout;

    private View root;
    String copyRight = "©copyright 2013 Example Vendor";

    protected RelativeLayout wel_rl;//总动画区
    protected ImageView imv_ball;//中部动画
    protected ImageView imv_bar;//动画底板
    protected TextView waittingInfo;//动画下方进度提示
    /**
     * Base64 image data that initAnimation decodes with BitmapUtil.fromBase64 into the bar and
     * ball backgrounds.
     */
    protected String imv_ballBase64 = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAABHNCSVQICAgIfAhkiAAAApxJREFUWIXVlllv01AQhb+bJk2hpSyiVCCBoBSEeOD//wjES58QIMSarirQlix2PDzMmcYNSessKGKk0XWce33OnFls+N/NzNIs52tz4FBfGAFFv7QwArLFKQAkoDFLHcyDQFPrVDaRfIo0HGAZWMVVyAE7Z5ZSMVcCAq/J43oFWNfaBQq5mVlKKdmYx01GwMwCuKYzDa2rwAZwoN+ZvK9zxVUkriRQkj2Am3jEy3jE94GW/usBHVyNbhUSlxIogS8JcAWPOvwO8AjYBY6BM3kUdxevi+kIlMAj8lXgNnAXuIdH/1KgLWAfOBRggafCVBAjSVQhkERgBVjDc/4EeIpH/0yAn4H3OpfjtZDLk5kxikSVIlzSvlBgE9gGXgGPcTWuA7dE5DdworWLp6NgTBouEChNtGizyPsacFNgD6TAFp6CpvYB/ACO5D08BX28MHMzK4AL6aiXgOslj5zfEPCGgB8CL6TAhvbUtG4CzxVtE/gKfMdr4qcUCSI5kKeU8joQuYkeLlf/MXAN2MOLrAW0RXBdkTd07hB4B7wBdhh0xkkAA3+15Mga0CYzs4zB8DmVxLvAF7wbEt6K+8BH3d8Dfml/G6+DkeBjCQxZXw/oKJo9RWq4tFvAW+AT8EFkzvAayHV+6jkQ/ZwpklN87CKQQwG9xpXZxQvwTPsznR9rkxKIF1GGy3yE18AOnp5TBtMwpL/ULiWQUjK1Tl8PRNc9gXTwidjC0xPvgHgf9BmT+0oEhkjkuBox5dq6/oYr0S79F9LP/jYUicLMIh0moJhwBwyiP5//VcArExAJcXBZ4zbeCR00QwQ+cu7PRGCIRDw8w2sh0jOxTfxJXY7MzGLO96tGPGyzfhUbkE0LPg8CUKHX/6mZWWOhBGa1PyGSNs+y7420AAAAAElFTkSuQmCC";
    protected String imv_barBase64 = "iVBORw0KGgoAAAANSUhEUgAAALkAAAALCAYAAAAjrywiAAAABHNCSVQICAgIfAhkiAAAA6FJREFUWIXtmNGS5CoIhj+IvTe77/+kuzfTCudCTNCke/rMMzizVU2VhQioMT+ECG9605ve9Ka/m+T/3sAzcvexv7zPdeyKfzb2qs8Vj/7v5ezkao9fIU9dn1W/fNbv/Wf8s7FXfa743heRZa/fh778Mi4AOLgmWTkANGQ9y78FROc29LKlvvIRPiKd30K+x1hBqX2NStXdL+YQmfagAU5d9nuxb5FlLLfpHEQug/LpcR7n+hR4S3MHbBm3M5/szB07ZDfACsUou5+BG3eMG52D4d2WH6E/5mjzfLn9SnNOe3y0b6K/Pv+XA+n0AhJ4NfEVABftzxYADb4DdMgbd9nowNy4s3EberTWug17EYbf0J/kw8bKmGOxUaBgbOiiMxRhA9vYQZ/8vNvL/MxdpwgWPopgMsZkcMNyoF+ecz7yzBU1FMcSANQtZEPJ/YZhKB7AbRwAbkiAzzHQhtN2P7xhNDRsoe5+HbTtkLUCzbt/W2wm+bDxViiNglFplLC/x7zujR+0CJZ2BIpb77vBz7GHq7YGNIOvwbAffoBb4mU+AnOA548mQG8zSEK+J4DeDoDVWssFmAsHmIe+hL4kIM+2RkEp4dNBDQW3rYNYCk5BUJwiUFC2AH6f22RDUTPb16Vn/BwsOdj2IAC0B4ko7sNWYj1Jcj9bjzMfPccRHI8X1fsWesNlgCABN/WPZglg1gHrTVUrRoCGCrQOcJo7FaixXgWvOA3RYVtj7ZraAHDqawVqrF2ntZLtAv6ud2/cOMDfgW9HAO3Abwn4+fkfgb8BPsD+KJNftQcZnO0oN/QK9N3mA0XkAP0d5SYbla3ySha/yuQZ/OgSLBqBEIBO8zkKlv108hNUfM/c8/PaGJN8JmJmS4kjpzJmPWtOZYlP5cie1cECrEc2H2M6dJjL9OIjc7tFYDTQFn4dRBpg2uUcPJ4yewfz80z+NJs37t64pfk+BqAvs3kDa6nc+SyjT+1hJv83lEqaMcf6A7cGxtDlr0Tw8VUg1eUkvvZDvif5hlLDpqC11pNf1MmnGn3Zp8zjJzuSjMjpedOZ2qt1eXoh+rAWj1od5to1fbJ9/YSvte9Ug9Nr87kGP2rzuS4fNrcY+xh1+VSbp/6ox8d6Py/20bNteqYrwLL0v1SXf8vblYsg+ow/+/m9snn19iXk3zkzM+tPGTvGxs2IvHDG2Xa6UfFZn8fG+OWNy3+5Xbn66Xv5tuU737K86U1vetOb/lb6B78+mSZA7bnQAAAAAElFTkSuQmCC";

    /**
     * Set to true when the user starts a download from the update dialog, and to false when the
     * user declines or backs out.
     */
    protected boolean flag = false;

    /**
     * Fills the logo and app name from the app's own icon and label before any subclass setter
     * runs, then registers the loading receiver so it exists for the whole life of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingLogoBitmap = App.getAppIconBitmap(this);
        loadingAppName = App.getApplicationName(this);
        registerLoginReceiver();
        XLog.i("base", BaseUpdateCheckActivity.class.getSimpleName());
    }

    //----------------------定义广播接收者start---------------------------
    private LoadingReceiver receiver;
    /**
     * Broadcast action the receiver listens for; an Intent sent with exactly this action string
     * reaches dealReceive.
     */
    public static final String LOADING_ACTION = "/LIB/src/com/ui/BaseUpdateCheckActivity.java";

    /**
     * 注册广播接收者
     */
    private void registerLoginReceiver() {
        // A new receiver instance is stored in the field so onDestroy can unregister the same
        // object.
        receiver = new LoadingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LOADING_ACTION);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 广播接收者
     */
    class LoadingReceiver extends BroadcastReceiver {
        /**
         * Forwards every matching broadcast to dealReceive, so subclasses handle broadcasts by
         * overriding that method instead of registering their own receiver.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            dealReceive(context, intent);
        }
    }

    /**
     * Empty hook; broadcasts are ignored unless a subclass overrides it.
     */
    @Override
    public void dealReceive(Context context, Intent intent) {
    }

    /**
     * Unregisters before super.onDestroy and clears the field, so a second pass through here does
     * not unregister again.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Two modes: with indexLayout still null, it looks the views up in the current content view;
     * after getView they already exist and the lookups are skipped. Either way it then applies the
     * configured texts, colors and sizes, so call it after setContentView and after any setters.
     */
    protected void initView() {
        if (indexLayout == null) {
            indexLayout = (RelativeLayout) findViewById(R.string.abc_font_family_display_4_material);
            loading_logo = (ImageView) findViewById(com.zalvino.student.R.string.activate_train_card_hint_offline);
            tv_loading_appName = (TextView) findViewById(com.xw.ext.amap.R.string.amap_key);
            tv_loading_web_info = (TextView) findViewById(R.string.abc_font_family_menu_material);
            tv_loading_company_info = (TextView) findViewById(R.string.abc_font_family_subhead_material);
            tv_loading_version = (TextView) findViewById(com.zalvino.student.R.string.activate_hint);
            tv_tip_version = (TextView) findViewById(R.string.abc_font_family_title_material);

        }
        if (backgroundResId != 0) {
            // backgroundResId is set through changeIndexBackgroundRes and takes effect only here.
            indexLayout.setBackgroundResource(backgroundResId);
        }
        if (loadingLogoBitmap != null) {
            // The logo becomes a square one third of the screen width, for example 1080 px wide
            // gives 360 by 360. The cast below requires the logo's parent to be a LinearLayout, as
            // it is in getView.
            int logoWidth = ScreenCalUtil.getScreenWidth(this) / 3;
            LinearLayout.LayoutParams loading_logoLayoutParams = (LinearLayout.LayoutParams) loading_logo.getLayoutParams();
            loading_logoLayoutParams.height = logoWidth;
            loading_logoLayoutParams.width = logoWidth;
            loading_logo.setLayoutParams(loading_logoLayoutParams);
            loading_logo.setImageBitmap(loadingLogoBitmap);
        }
        // Name, color and size are applied unconditionally, so a null loadingAppName clears the
        // text.
        tv_loading_appName.setText(loadingAppName);
        tv_loading_appName.setTextColor(loadingAppNameColor);
        tv_loading_appName.setTextSize(loadingAppNameSize);

        if (loadingWebInfo != null) {
            tv_loading_web_info.setText(loadingWebInfo);
        }
        if (loadingCompanyInfo != null) {
            tv_loading_company_info.setText(loadingCompanyInfo);
        }
        if (tv_tip_version != null) {
            tv_tip_version.setText(loadingVersionTip);
        }
        if (loadingVersion != null) {
            tv_loading_version.setText(loadingVersion);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Does nothing until waittingInfo exists, so status updates before the layout is built are
     * dropped.
     */
    public void showMessage(String msg) {
        if (waittingInfo != null) {
            waittingInfo.setText(msg);
        }
    }

    /**
     * Unlike showMessage, this requires waittingInfo to be non-null.
     */
    public String getMessage() {
        return waittingInfo.getText().toString();
    }

    /**
     * 判断是否是进入App或者是App被升级之后的第一次进入
     *
     * @return boolean
     */
    public boolean checkFirstUse() {
        // Returns true on a fresh install, where the stored value is an empty string, and after
        // any change of versionName. As a side effect it fills the oldVersion and currentVersion
        // fields.
        sp = getSharedPreferences("version_pro", MODE_PRIVATE);
        oldVersion = sp.getString("version", "");
        currentVersion = getCurrentVersion();
        XLog.i(TAG, "oldVersion=" + oldVersion + " | currentVersion=" + getCurrentVersion());
        return !currentVersion.equals(oldVersion);
    }

    /**
     * Reads the stored version without touching the oldVersion or currentVersion fields.
     */
    public String getOldVersion() {
        sp = getSharedPreferences("version_pro", MODE_PRIVATE);
        return sp.getString("version", "");
    }

    /**
     * 获取当前的版本号
     *
     * @return String
     */
    public String getCurrentVersion() {
        // Flag 0 asks for basic package info only; versionName comes from the manifest.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On lookup failure this returns the four-letter text "null", not a null reference, so
            // the equals call in checkFirstUse still works.
            return "null";
        }
        return packageInfo.versionName;
    }

    /**
     * When wel_rl is null, the animation views are looked up in the inflated layout. When getView
     * already created them, the else branch decodes the Base64 images into their backgrounds
     * instead. Both paths end by starting the animation.
     */
    public void initAnimation() {
        if (wel_rl == null) {
            wel_rl = (RelativeLayout) findViewById(com.wang.avi.R.string.app_name);
            imv_ball = (ImageView) findViewById(com.zalvino.student.R.string.book_exam);
            imv_bar = (ImageView) findViewById(R.string.appbar_scrolling_view_behavior);
            waittingInfo = (TextView) findViewById(R.string.bottom_sheet_behavior);
        } else {
            imv_bar.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
                    .fromBase64(imv_barBase64)));
            imv_ball.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
                    .fromBase64(imv_ballBase64)));
        }
        startAnimation();
    }

    public void startAnimation() {
        // Moves the ball horizontally from 30 dp to the screen width minus 60 dp. For example, at
        // density 3 on a 1080 px screen it moves from 90 px to 900 px, taking 5 seconds per pass
        // and repeating without end.
        Animation action = new TranslateAnimation(DensityUtil.dp2px(this,
                30), DensityUtil.getScreenWidth(getApplicationContext())
                - DensityUtil.dp2px(this, 30) * 2, 0, 0);
        action.setDuration(5000);
        action.setRepeatCount(Animation.INFINITE);
        imv_ball.setAnimation(action);
        // The animation area becomes visible only once its animation is set, so it is not seen
        // while static.
        wel_rl.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole animation area and clears the status line; the views stay in the layout.
     */
    public void stopAnimation() {
        wel_rl.setVisibility(View.INVISIBLE);
        waittingInfo.setText("");
    }

    public String getUrl() {
        return url;
    }

    /**
     * Must be called before checkUpdateVersion, which reads url at that moment.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    // update
    private UpdateManager updateMan;

    /**
     * UpdateManager reports progress and results here. Each branch either shows a dialog or posts
     * to updateHandler, so the flow always continues through the handler or a user choice.
     */
    public UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {
        // Progress is dropped while no download dialog is shown, for example after it has been
        // dismissed.
        @Override
        public void downloadProgressChanged(int progress) {
            if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                updateProgressDialog.setProgress(progress);
            }
        }

        // On success the package handed over by updateMan is passed to update and this activity
        // finishes. On failure a dialog offers to retry, which reopens the update prompt through
        // SHOW_UPDATE, or to close, which continues to doAfterVersionCheck through UPDATE_CANCEL.
        @Override
        public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
            updateProgressDialog.setProgress(100);
            if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                updateProgressDialog.dismiss();
            }

            if (sucess) {
                updateMan.update();
                finish();
            } else {
                final OkCancleDialog dialog = isZh() ? new OkCancleDialog(
                        BaseUpdateCheckActivity.this, "提示", "下载出错，是否重新下载？", "重新下载", "关闭") : new OkCancleDialog(BaseUpdateCheckActivity.this, "Warnning", "An error occurred during the download,would you like to try to download again?", "Download", "Close");
                dialog.setButtonListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        updateHandler.sendEmptyMessage(SHOW_UPDATE);
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        updateHandler.sendEmptyMessage(UPDATE_CANCEL);
                    }
                }).show();

            }
        }

        // Empty on purpose of this class: a cancelled download leaves the screen as it is unless a
        // subclass acts.
        @Override
        public void downloadCanceled() {
        }

        // Unboxing a null hasUpdate throws a NullPointerException, which the empty catch swallows,
        // so updateAvailable stays false. In that case the app shows the latest-version toast and
        // sends UPDATE_CANCEL.
        @Override
        public void checkUpdateCompleted(Boolean hasUpdate, UpdateInfo info) {
            XLog.i(TAG, "checkUpdateCompleted hasUpdate=" + hasUpdate);
            // hasUpdate 为 null 时按无更新处理
            boolean updateAvailable = false;
            try {
                updateAvailable = hasUpdate;
            } catch (Exception e) {
            }
            if (updateAvailable) {
                // Attaches the UpdateInfo as the message's obj, so the handler stores it in the
                // info field for later retries.
                updateHandler.sendMessage(updateHandler.obtainMessage(SHOW_UPDATE, info));
            } else {
                // 找不到程序更新，进入首页位置
                if (isZh()) {
                    BaseUpdateCheckActivity.showToast(getApplicationContext(), "已经是最新版本");
                } else {
                    BaseUpdateCheckActivity.showToast(getApplicationContext(),
                            "This is  the latest version!");
                }
                updateHandler.sendEmptyMessage(UPDATE_CANCEL);
            }
            System.out.println("noupdate");
        }

        // Compares the server's update time with the "time" entry of "updateTime_pro". Only an
        // exact match sends UPDATE_CANCEL; any other value, including an empty stored one, sends
        // nothing from here.
        @Override
        public void checkDBUpdateCompleted(String newUpdateTime) {
            XLog.i(TAG, "checkDBUpdateCompleted");
            sp = getSharedPreferences("updateTime_pro", MODE_PRIVATE);
            oldUpdateTime = sp.getString("time", "");
            if (oldUpdateTime.equals(newUpdateTime)) {
                updateHandler.sendEmptyMessage(UPDATE_CANCEL);
            }
            System.out.println("noupdate");
        }

        // Only a failure shows a dialog, and its single button ends the whole process; a
        // successful merge needs no action in this class.
        @Override
        public void mergeCompleted(Boolean success, String msg) {
            if (!success) {
                final OkDialog dialog = isZh() ? new OkDialog(BaseUpdateCheckActivity.this, "提示", msg, "确定") : new OkDialog(BaseUpdateCheckActivity.this, "Warnning", msg, "OK");
                dialog.setButtonListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }).show();
            }
        }

        // Retry first checks connectivity. With a network it starts a new check, which creates a
        // fresh UpdateManager; without one it shows the no-network dialog. Close continues through
        // UPDATE_CANCEL.
        @Override
        public void checkUpdateError(String msg) {
            final OkCancleDialog dialog = isZh() ? new OkCancleDialog(BaseUpdateCheckActivity.this, "提示", "获取更新信息失败，是否重新尝试？\n" + msg, "重新尝试", "关闭") : new OkCancleDialog(BaseUpdateCheckActivity.this, "Warnning", "Failed to get updated information，Try again？\n" + msg, "Do it", "Close");
            dialog.setButtonListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (BaseUpdateCheckActivity.checkNetwork(BaseUpdateCheckActivity.this)) {
                        checkUpdateVersion();
                    } else {
                        noNetwork();
                    }
                }
            }, new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    updateHandler.sendEmptyMessage(UPDATE_CANCEL);
                }
            }).show();

        }
    };

    public String getCopyRight() {
        return copyRight;
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }

    /**
     * Only stores the id; the background changes on the next initView call.
     */
    public void changeIndexBackgroundRes(int resId) {
        backgroundResId = resId;
    }

    /**
     * The Settings button opens the system settings screen and finishes this activity, so the
     * check is not resumed when the user comes back. Cancel, and the back key handled below, kill
     * the process.
     */
    public void noNetwork() {
        final OkCancleDialog isExit = new OkCancleDialog(BaseUpdateCheckActivity.this, isZh() ? "温馨提示" : "Warmming"
                , isZh() ? "暂无可用网络连接，请先设置好网络后再试" : "No Internet connection, please try again after setting up the network!", isZh() ? "设置" : "Setting", isZh() ? "取消" : "Cancel");
        isExit.setButtonListener(new View.OnClickListener() {
            public void onClick(View v) {
                // API levels above 10 open the general settings screen; older ones open wireless
                // settings. If starting the general screen fails, the error is ignored and finish
                // still runs.
                if (Build.VERSION.SDK_INT > 10) {
                    try {
                        startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    } catch (Exception e) {
                    }
                } else {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
                finish();
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                isExit.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }).show();
        // Registered after show, and only the back key is consumed; every other key returns false
        // so the dialog handles it as usual.
        isExit.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                isExit.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                return true;
            }
        });
    }

    /**
     * Builds the whole loading screen in code and stores each view in its field. A bottom column
     * holds web info, company info and the version row. Above it, a centered column holds the
     * logo, the app name, the animation strip and the status text. Pass the result to
     * setContentView, then call initView and initAnimation, which take their already-built
     * branches.
     */
    protected View getView(Context context) {
        indexLayout = new RelativeLayout(context);
        android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        indexLayout.setLayoutParams(layoutParams);

        LinearLayout com_lib_loading_app_info = new LinearLayout(context);
        // A fixed id is needed so the main area below can be placed ABOVE this column with a rule
        // that refers to it.
        com_lib_loading_app_info.setId(1);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        com_lib_loading_app_info.setLayoutParams(layoutParams1);
        com_lib_loading_app_info.setOrientation(LinearLayout.VERTICAL);
        // One LayoutParams object is shared by the web info text, the company text and the version
        // row, so changing it affects all three.
        android.widget.LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;

        tv_loading_web_info = new TextView(context);
        tv_loading_web_info.setLayoutParams(layoutParams2);
        tv_loading_web_info.setText(companyUrl);
        tv_loading_web_info.setGravity(Gravity.CENTER_HORIZONTAL);
        tv_loading_web_info.setTextSize(15);
        tv_loading_web_info.setTextColor(Color.WHITE);
        com_lib_loading_app_info.addView(tv_loading_web_info);

        tv_loading_company_info = new TextView(context);
        tv_loading_company_info.setLayoutParams(layoutParams2);
        tv_loading_company_info.setText(copyRight);
        tv_loading_company_info.setGravity(Gravity.CENTER_HORIZONTAL);
        tv_loading_company_info.setTextSize(15);
        tv_loading_company_info.setTextColor(Color.WHITE);
        com_lib_loading_app_info.addView(tv_loading_company_info);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(layoutParams2);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        tv_tip_version = new TextView(context);
        android.widget.LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_tip_version.setLayoutParams(layoutParams3);
        // Fixed Chinese label; initView replaces it with loadingVersionTip.
        tv_tip_version.setText("版本号:");
        tv_tip_version.setTextColor(Color.WHITE);
        tv_tip_version.setTextSize(14);
        linearLayout.addView(tv_tip_version);

        tv_loading_version = new TextView(context);
        tv_loading_version.setLayoutParams(layoutParams3);
        // Shown as given unless initView finds a non-null loadingVersion.
        tv_loading_version.setText("2.0.0.1");
        tv_loading_version.setTextColor(Color.WHITE);
        tv_loading_version.setTextSize(14);
        linearLayout.addView(tv_loading_version);
        com_lib_loading_app_info.addView(linearLayout);
        indexLayout.addView(com_lib_loading_app_info);

        android.widget.RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams4.addRule(RelativeLayout.ABOVE, com_lib_loading_app_info.getId());
        RelativeLayout com_lib_layout_index_loading_main = new RelativeLayout(context);
        com_lib_layout_index_loading_main.setLayoutParams(layoutParams4);

        LinearLayout com_lib_layout_index_loading_process = new LinearLayout(context);
        android.widget.RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        com_lib_layout_index_loading_process.setLayoutParams(layoutParams5);
        com_lib_layout_index_loading_process.setOrientation(LinearLayout.VERTICAL);

        LinearLayout com_lib_loaingLogo = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        com_lib_loaingLogo.setLayoutParams(layoutParams9);
        com_lib_loaingLogo.setOrientation(LinearLayout.VERTICAL);

        loading_logo = new ImageView(context);
        LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, 150), DensityUtil.dp2px(context,
                150));
        layoutParams12.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams12.weight = 1;
        loading_logo.setLayoutParams(layoutParams12);
        loading_logo.setImageBitmap(loadingLogoBitmap);
        com_lib_loaingLogo.addView(loading_logo);

        tv_loading_appName = new TextView(context);
        LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams13.gravity = Gravity.CENTER_HORIZONTAL;
        tv_loading_appName.setLayoutParams(layoutParams13);
        tv_loading_appName.setGravity(Gravity.CENTER_HORIZONTAL);
        tv_loading_appName.setTextColor(Color.WHITE);
        tv_loading_appName.setText("Name");
        tv_loading_appName.setTextSize(40);
        com_lib_loaingLogo.addView(tv_loading_appName);

        com_lib_layout_index_loading_process.addView(com_lib_loaingLogo);

        wel_rl = new RelativeLayout(context);
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT.
        RelativeLayout.LayoutParams layoutParams_wel_rl = new RelativeLayout.LayoutParams(-1, -2);
        wel_rl.setLayoutParams(layoutParams_wel_rl);

        imv_bar = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Margins are raw pixels, not dp, so they look narrower on dense screens.
        layoutParams6.setMargins(10, 0, 10, 0);
        imv_bar.setLayoutParams(layoutParams6);
        wel_rl.addView(imv_bar);

        imv_ball = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams7.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imv_ball.setLayoutParams(layoutParams7);
        wel_rl.addView(imv_ball);
        com_lib_layout_index_loading_process.addView(wel_rl);

        waittingInfo = new TextView(context);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        waittingInfo.setLayoutParams(layoutParams8);
        waittingInfo.setGravity(Gravity.CENTER);
        waittingInfo.setTextColor(Color.WHITE);
        waittingInfo.setTextSize(16);
        // The first status line follows the device language, matching the other texts chosen
        // through isZh.
        if (isZh()) {
            waittingInfo.setText("正在验证版本信息...");
        } else {
            waittingInfo.setText("Checking for any update...");
        }
        com_lib_layout_index_loading_process.addView(waittingInfo);
        com_lib_layout_index_loading_main.addView(com_lib_layout_index_loading_process);

        indexLayout.addView(com_lib_layout_index_loading_main);
        return indexLayout;
    }

    private boolean isZh() {
        // Reads the locale from the current configuration, so the choice follows the device
        // language at call time.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // getLanguage gives a lowercase ISO code: "zh" gives true and "en" gives false.
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The status text is set first so it is shown while the request runs. Each call replaces
     * updateMan with a new manager bound to appUpdateCb, and that same instance later downloads
     * and installs the package.
     */
    public void checkUpdateVersion() {
        //服务器版本检查
        if (isZh()) {
            showMessage("正在检查更新...");
        } else {
            showMessage("Checking the update...");
        }
        updateMan = new UpdateManager(this, appUpdateCb);
        updateMan.checkUpdate(url);
    }

    /**
     * While the popup is shown, back dismisses it and continues as a declined update. Otherwise
     * back ends the process outright instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        if (popup != null && popup.isShowing()) {
            flag = false;
            popup.dismiss();
            updateHandler.sendEmptyMessage(UPDATE_CANCEL);
        } else {
            // 退出操作
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Most recent update description, stored by the SHOW_UPDATE branch and reused when that
     * message carries no obj.
     */
    protected UpdateInfo info;

    /**
     * Confirm opens a non-cancelable progress dialog scaled 0 to 100 and starts the download
     * through updateMan, so checkUpdateVersion must have run first. Decline continues through
     * UPDATE_CANCEL. Any exception while building the dialog is logged and not rethrown.
     */
    private void showUpdateTip(final UpdateInfo info) {
        try {
            final UpdateMessageDialog uDialog = new UpdateMessageDialog(BaseUpdateCheckActivity.this, info, isZh());
            uDialog.setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flag = true;
                    updateProgressDialog = new DownLoadProgressDialog(
                            BaseUpdateCheckActivity.this, isZh() ? "下载进度" : "Downloading");
                    updateProgressDialog.setMax(100);
                    // The file size comes from the server's update info and is only shown in the
                    // dialog; progress still runs 0 to 100.
                    updateProgressDialog.setFileSize(info.getSize());
                    updateProgressDialog.setProgress(0);
                    updateProgressDialog.setCancelable(false);
                    updateProgressDialog.show();
                    // Progress and the result arrive later through appUpdateCb on updateMan's
                    // schedule.
                    updateMan.downloadPackage(info.getUrl());
                    uDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset so a declined update is not treated as a started download.
                    flag = false;
                    updateHandler.sendEmptyMessage(UPDATE_CANCEL);
                    uDialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            XLog.i(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }

    // getter / setter
    public String getLoadingAppName() {
        return loadingAppName;
    }

    /**
     * Setters only store values; initView reads them, so set them before calling it, and set them
     * after onCreate to override its defaults.
     */
    public void setLoadingAppName(String loadingAppName) {
        this.loadingAppName = loadingAppName;
    }

    public int getLoadingAppNameSize() {
        return loadingAppNameSize;
    }

    public void setLoadingAppNameSize(int loadingAppNameSize) {
        this.loadingAppNameSize = loadingAppNameSize;
    }

    public Bitmap getLoadingLogoBitmap() {
        return loadingLogoBitmap;
    }

    /**
     * Overrides the app icon set in onCreate. A null value makes initView skip the logo.
     */
    public void setLoadingLogoBitmap(Bitmap loadingLogoBitmap) {
        this.loadingLogoBitmap = loadingLogoBitmap;
    }

    public int getLoadingAppNameColor() {
        return loadingAppNameColor;
    }

    public void setLoadingAppNameColor(int loadingAppNameColor) {
        this.loadingAppNameColor = loadingAppNameColor;
    }

    public String getLoadingWebInfo() {
        return loadingWebInfo;
    }

    public void setLoadingWebInfo(String loading_web_info) {
        this.loadingWebInfo = loading_web_info;
    }

    public String getLoadingCompanyInfo() {
        return loadingCompanyInfo;
    }

    public void setLoadingCompanyInfo(String loading_company_info) {
        this.loadingCompanyInfo = loading_company_info;
    }

    public String getLoadingVersion() {
        return loadingVersion;
    }

    public void setLoadingVersion(String loading_version) {
        this.loadingVersion = loading_version;
    }

    public String getLoadingVersionTip() {
        return loadingVersionTip;
    }

    /**
     * Appears on screen through initView; setting null clears the label text.
     */
    public void setLoadingVersionTip(String loading_versionTip) {
        this.loadingVersionTip = loading_versionTip;
    }

    /**
     * 检查版本结束之后需要做的操作，需要复写
     */
    @Override
    public void doAfterVersionCheck() {
    }

    /**
     * Passes through to the framework unchanged; subclasses using an XML layout call this before
     * initView.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
}
