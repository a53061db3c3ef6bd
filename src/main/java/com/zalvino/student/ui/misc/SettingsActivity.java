/*
 * A settings screen that wires each row to an action through one onClick switch: changing the
 * password, about pages, clearing the internal cache, checking for an app upgrade and logging out.
 * The version label and cache size are filled once in onCreate, and the size is refreshed only
 * after a successful clean. Cache clearing and logout each go through a confirmation dialog before
 * running.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.elbevio.student.ui.activate.AboutUsActivity;
import com.xw.common.AppToast;
import com.xw.common.AppUtil;
import com.xw.common.util.DataCleanManager;
import com.xw.dialog.lib.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.util.LoginHelper;

public class SettingsActivity extends BaseActivity implements View.OnClickListener{

    public static Intent actionView(Context context) {
        return new Intent(context, SettingsActivity.class);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_settings);
        findViewById(R.id.settings_update_pwd).setOnClickListener(this);
        findViewById(R.id.settings_clear_cache).setOnClickListener(this);
        findViewById(R.id.settings_about).setOnClickListener(this);
        findViewById(R.id.settings_app_update).setOnClickListener(this);
        findViewById(R.id.settings_logout).setOnClickListener(this);
        findViewById(R.id.settings_about_us).setOnClickListener(this);

        ((TextView) findViewById(R.id.settings_version)).setText(AppUtil.getAppVersionName(this));

        cacheValue = (TextView) findViewById(R.id.settings_cache_value);
        // cacheValue is assigned here and read again by the clear-cache dialog callback to show
        // the new size.
        cacheValue.setText(DataCleanManager.getInternalCache(this));
    }
    TextView cacheValue;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_about:
            case R.id.settings_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.settings_update_pwd:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.settings_clear_cache:
                WarnDialog.submitWarn(this,"确定清除缓存？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If cleaning fails, the old size label is left unchanged and only a
                        // failure toast is shown.
                        boolean isClean = DataCleanManager.cleanInternalCache(SettingsActivity.this);
                        if(isClean){
                            cacheValue.setText(DataCleanManager.getInternalCache(SettingsActivity.this));
                            AppToast.makeText(SettingsActivity.this, "缓存清除成功");
                        }else{
                            AppToast.makeText(SettingsActivity.this, "缓存清除失败");
                        }
                    }
                }).show();

                break;
            case R.id.settings_app_update:
                // The upgrade check is handed to Bugly's Beta; nothing else runs here.
                Beta.checkUpgrade();
                break;
            case R.id.settings_logout:
                WarnDialog.logout(this,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).show();
                break;
        }
    }
    /**
     * Clears login state through LoginHelper, opens the login screen, then finishes this activity
     * so going back from login does not return to settings.
     */
    private void logout() {
        LoginHelper.logout();
        startActivity(LoginActivity.actionView(this));
        finish();
    }
}
