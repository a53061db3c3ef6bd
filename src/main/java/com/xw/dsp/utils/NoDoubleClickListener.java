/*
 * Click listener base that passes a click on to onNoDoubleClick only after a full second since the
 * last click it let through.
 */
package com.xw.dsp.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：距上次处理的点击不足一秒的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Starting one delay back lets the first click through even when elapsedRealtime is still
     * below 1000.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // With clicks at 5000, 5400 and 6000 ms, the first passes, 5400 is dropped (400 < 1000),
        // and 6000 passes at exactly 1000.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
