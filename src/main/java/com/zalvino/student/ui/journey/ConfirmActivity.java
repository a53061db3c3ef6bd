/*
 * Shows a fixed result screen from activity_subscribe_result. It reuses the title bar, hides the
 * search button, sets the title to the booking-success text, and closes when back is tapped.
 */
package com.zalvino.student.ui.journey;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.R;

/**
 * 预约结果页面
 **/
public class ConfirmActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageButton backBtn = null;
    private ImageButton searchBtn = null;
    private TextView barNameView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_result);
        findViewById();
    }

    /**
     * Takes no arguments, so it overloads Activity.findViewById rather than overriding it. It must
     * run after setContentView, or every lookup returns null.
     */
    public void findViewById() {
        backBtn = (ImageButton) findViewById(R.id.back);
        searchBtn = (ImageButton) findViewById(R.id.search);
        searchBtn.setVisibility(View.GONE);
        barNameView = (TextView) findViewById(R.id.barname);
        barNameView.setText("预约成功");
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so any click simply closes the
        // screen.
        finish();
    }

    protected void findView() {

    }

    protected void setListener() {

    }
}
