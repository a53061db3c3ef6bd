package com.zalvino.lib.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Base of a view shown above other windows by FloatWindowManager. It can be dragged with a finger;
 * a short press that does not move counts as a click and goes to the OnClickListener.
 */
public class FloatWindow extends FrameLayout {

    /**
     * Longest press, in milliseconds, that still counts as a click.
     */
    private static final long CLICK_TIME = 500;

    public interface OnClickListener {
        void onClick();
    }

    protected long startTime;
    protected long endTime;
    /**
     * Touch point inside this view when the finger went down.
     */
    protected float mTouchStartX;
    protected float mTouchStartY;
    protected boolean isclick;

    private WindowManager.LayoutParams mParams;
    private OnClickListener mOnClickListener;
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;

    public FloatWindow(Context context) {
        this(context, null);
    }

    public FloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The layout params this view is added to the window manager with; dragging moves them.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                isclick = false;
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                endTime = System.currentTimeMillis();
                boolean moved = Math.abs(event.getRawX() - mDownRawX) > mTouchSlop
                        || Math.abs(event.getRawY() - mDownRawY) > mTouchSlop;
                isclick = !moved && (endTime - startTime) <= CLICK_TIME;
                if (isclick) {
                    isclick = false;
                    onClick();
                }
                break;
        }
        return true;
    }

    /**
     * Keeps the point under the finger where it was touched; params hold the window's top-left.
     */
    private void updateViewPosition(float rawX, float rawY) {
        if (mParams == null || getWindowToken() == null) {
            return;
        }
        mParams.x = (int) (rawX - mTouchStartX);
        mParams.y = (int) (rawY - mTouchStartY);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.updateViewLayout(this, mParams);
    }

    protected void onClick() {
        if (mOnClickListener != null) {
            mOnClickListener.onClick();
        }
    }
}
