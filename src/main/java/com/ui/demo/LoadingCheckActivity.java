/*
 * Launch screen that configures its update-check base class before calling super.onCreate:
 * background, update-query URL, app name colour and version label. The URL is a base string
 * resource followed by a Type parameter and the app's version code. Type comes from a string
 * resource, or is "offical" when that resource is empty. It then builds the view, starts the
 * animation and either checks for a new version or reports no network. After the check it opens
 * DemoActivity and finishes.
 */
package com.ui.demo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.ui.BaseUpdateCheckActivity;
import com.util.App;
import com.util.XLog;
import com.wang.avi.R;

public class LoadingCheckActivity extends BaseUpdateCheckActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.changeIndexBackgroundRes(R.drawable.abc_btn_radio_material);
        if (!TextUtils.isEmpty(getString(2131165185))) {
            // For a type string of "test" and version code 5, the URL ends in
            // "&Type=test&VersionCode=5".
            String url = getString(com.zalvino.student.R.xml.provider_paths) + "&Type="
                    + getString(2131165185) + "&VersionCode="
                    + App.getVersionCode(getApplicationContext());
            super.setUrl(url);
        } else {
            String url = getString(com.zalvino.student.R.xml.provider_paths) + "&Type="
                    + "offical" + "&VersionCode="
                    + App.getVersionCode(getApplicationContext());
            super.setUrl(url);
        }
        super.setLoadingAppNameColor(Color.rgb(23, 116, 157));

        // A type of "test" appends "Beta" with no space, so version name "1.2" is shown as
        // "1.2Beta".
        if (getString(2131165185).equals("test")) {
            super.setLoadingVersion(App.getVersionName(this) + "Beta");
        } else {
            super.setLoadingVersion(App.getVersionName(this));
        }
        // Runs after all the setters, so the configured values are already in place when the base
        // onCreate executes.
        super.onCreate(savedInstanceState);
        XLog.i("TestActivity", "TestActivity");
        setContentView(getView(this));
        initView();
        initAnimation();
        if (checkNetwork(this)) {
            checkUpdateVersion();
        } else {
            noNetwork();
        }
    }

    @Override
    public void doAfterVersionCheck() {
        super.doAfterVersionCheck();
        Intent intent = new Intent(this, DemoActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so pressing back in DemoActivity does
        // not return here.
        finish();
    }

    @Override
    public void dealReceive(Context context, Intent data) {
        super.dealReceive(context, data);
    }

}
