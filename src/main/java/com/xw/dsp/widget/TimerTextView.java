/*
 * Counts down from a set number of milliseconds, shows the remaining whole seconds through a
 * format string, and forwards each tick and the end to an optional CountDownCallback. Call
 * setMillis, and setFormat if needed, before startTimer, because the CountDownTimer is built from
 * millis at start. The running timer is cancelled when the view leaves its window.
 */
package com.xw.dsp.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时控件
 */

public class TimerTextView extends TextView {

    private static final String DEFAULT_FORMAT = "%dS";

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private long millis;
    /**
     * Ticks arrive about every 200 ms, so the shown seconds change within a fifth of a second of
     * each boundary.
     */
    private final long countDownInterval = 200;
    private String format = DEFAULT_FORMAT;
    CountDownTimer timer;

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public void startTimer() {
        // Only one timer runs at a time. Because the field is cleared only in cancel(), a later
        // startTimer does nothing until cancel is called, even after the countdown has finished.
        if (null != timer) {
            return;
        }
        timer = new CountDownTimer(millis, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                TimerTextView.this.setText(format(millisUntilFinished));

                if (countDownCallback != null) {
                    countDownCallback.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (countDownCallback != null) {
                    countDownCallback.onFinish();
                }
            }
        };
        timer.start();
    }

    public void startTimer(CountDownCallback countDownCallback) {
        setCountDownCallback(countDownCallback);
        startTimer();
    }

    private String format(long millisUntilFinished) {
        // Integer division floors: 4999 ms left gives 4, which the default format shows as "4S".
        long second = millisUntilFinished / 1000;
        String formated;
        try {
            formated = String.format(Locale.CHINA, format, second);
        } catch (Exception e) {
            formated = String.format(Locale.CHINA, DEFAULT_FORMAT, second);
        }
        return formated;
    }

    private CountDownCallback countDownCallback;

    public CountDownCallback getCountDownCallback() {
        return countDownCallback;
    }

    public void setCountDownCallback(CountDownCallback countDownCallback) {
        this.countDownCallback = countDownCallback;
    }

    public void cancel() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops ticks to a view that is no longer shown, and onFinish is then
        // never delivered.
        cancel();
    }

    public interface CountDownCallback {

        void onTick(long millisUntilFinished);

        void onFinish();
    }

}
