/*
 * Settings screen that shows its layout and sets the title to 设置. findView1 and setData run after
 * setContentView in onCreate because they look up views in that layout. The findView and
 * setListener overrides are empty.
 */
package com.xw.dsp.ui;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xw.dsp.BaseActivity;
import com.zalvino.student.R;

/**
 * 设置
 */

public class ActivitySeting extends BaseActivity {
    private TextView titleName;
    private ImageButton backButt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting);
        findView1();
        setData();
    }

    @Override
    protected void findView() {

    }

    private void findView1() {
        backButt = (ImageButton) findViewById(R.id.back);
        titleName = (TextView) findViewById(R.id.barname);
    }

    private void setData() {
        titleName.setText("设置");
    }

    @Override
    protected void setListener() {

    }
}
