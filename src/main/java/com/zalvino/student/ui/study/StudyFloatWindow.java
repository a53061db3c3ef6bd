/*
 * Floating session window that decides clicks itself instead of using the base class's touch
 * handling. A release counts as a click only when the press lasted at most 500 ms and the previous
 * release was at least 500 ms earlier. The first click shows a tip for three seconds, and a click
 * while the tip is visible goes to FloatWindow's own onClick.
 */
package com.zalvino.student.ui.study;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.zalvino.lib.floatwindow.view.FloatWindow;
import com.zalvino.student.R;

/**
 * Des: 培训浮层
 */

public class StudyFloatWindow extends FloatWindow {

    private final View float_view;
    private final View tv_tip;

    public StudyFloatWindow(Context context) {
        this(context, null);
    }

    public StudyFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.student__float_window_study, this);
        float_view = findViewById(R.id.float_view);
        tv_tip = findViewById(R.id.tv_tip);
        // The tip starts hidden; onClick toggles it.
        tv_tip.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the press time and position for the release checks.
                startTime = System.currentTimeMillis();
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                long now = System.currentTimeMillis();
                // 距上次抬起不足500毫秒，不算点击
                if ((now - endTime) < 500.0) {
                    isclick = false;
                    break;
                }
                endTime = now;
                // A press longer than 500 ms is not a click: down at 0 ms and up at 300 ms is a
                // click, up at 600 ms is not.
                if ((endTime - startTime) > 500.0) {
                    isclick = false;
                } else {
                    isclick = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored and super.onTouchEvent is never called, so no base-class touch
                // handling runs.
                break;
        }

        if (isclick) {
            isclick = false;
            onClick();
        }

        // Consumes every event so touches do not reach views beneath the window.
        return true;
    }

    @Override
    protected void onClick() {
        int visibility = tv_tip.getVisibility();
        // The first tap only shows the tip, hidden again after 3000 ms.
        if (visibility != VISIBLE) {
            tv_tip.setVisibility(VISIBLE);
            tv_tip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_tip.setVisibility(GONE);
                }
            }, 3000);
        } else {
            // A tap within those three seconds reaches the base click handler.
            super.onClick();
        }
    }
}
