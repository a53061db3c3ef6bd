package com.ui.demo;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.util.App;
import com.zalvino.student.R;

/**
 * 查看设备信息：机型、系统版本、屏幕和本应用的版本
 */
public class DeviceInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_activity_device_info);
        TextView info = (TextView) findViewById(R.id.demo_device_info);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        StringBuilder text = new StringBuilder();
        text.append("品牌：").append(Build.BRAND).append("\n");
        text.append("厂商：").append(Build.MANUFACTURER).append("\n");
        text.append("型号：").append(Build.MODEL).append("\n");
        text.append("系统版本：Android ").append(Build.VERSION.RELEASE)
                .append("（API ").append(Build.VERSION.SDK_INT).append("）\n");
        text.append("屏幕：").append(metrics.widthPixels).append(" x ").append(metrics.heightPixels)
                .append("，密度 ").append(metrics.density).append("（").append(metrics.densityDpi).append(" dpi）\n");
        text.append("应用：").append(App.getApplicationName(this)).append("\n");
        text.append("包名：").append(App.getPackageName(this)).append("\n");
        text.append("版本：").append(App.getVersionName(this))
                .append("（").append(App.getVersionCode(this)).append("）\n");
        info.setText(text.toString());
    }
}
