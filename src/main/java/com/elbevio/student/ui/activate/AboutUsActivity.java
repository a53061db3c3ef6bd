/*
 * Shows the about screen, putting the build's version name into the version text. A tap on the
 * back view closes the screen.
 */
package com.elbevio.student.ui.activate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.BuildConfig;
import com.zalvino.student.R;
import com.zalvino.student.ui.BaseActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);
        TextView tvVersion = (TextView) findViewById(R.id.about_us_version);
        // VERSION_NAME is the format argument of the string resource, so the resource decides the
        // wording around it.
        tvVersion.setText(getString(R.string.about_us_version, BuildConfig.VERSION_NAME));
        findViewById(R.id.about_us_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing pops this screen and returns to the one beneath it.
                finish();
            }
        });
    }
}
