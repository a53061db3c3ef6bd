package com.zalvino.student.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * "Now playing" indicator: a row of vertical bars (pillars) that rise and fall out of step, from
 * the bottom of the view. The bars move while the view is shown, until pauseAnim.
 */
public class FrequencyView extends View {

    /**
     * Time between two frames, in milliseconds.
     */
    private static final long FRAME_DELAY = 50;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mPillarCount = 4;
    private float mPillarSpace;
    /**
     * Phase step per frame; larger values make the bars move faster.
     */
    private double mRhythm = 1d;
    private double mPhase = 0d;
    private boolean mAnimating = true;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mPhase += mRhythm * 0.35d;
            invalidate();
            scheduleFrame();
        }
    };

    public FrequencyView(Context context) {
        this(context, null);
    }

    public FrequencyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrequencyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF888888);
        mPillarSpace = dp2px(2);
    }

    /**
     * @param count     number of bars
     * @param spaceDp   gap between two bars, in dp
     * @param color     bar colour
     */
    public void setPillar(int count, int spaceDp, int color) {
        mPillarCount = Math.max(1, count);
        mPillarSpace = dp2px(spaceDp);
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Speed of the bars, 1 being the base speed.
     */
    public void setRhythm(double rhythm) {
        mRhythm = rhythm;
    }

    public void startAnim() {
        mAnimating = true;
        scheduleFrame();
    }

    public void pauseAnim() {
        mAnimating = false;
        removeCallbacks(mFrame);
    }

    private void scheduleFrame() {
        removeCallbacks(mFrame);
        if (mAnimating && isShown()) {
            postDelayed(mFrame, FRAME_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleFrame();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        scheduleFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float pillarWidth = (width - mPillarSpace * (mPillarCount - 1)) / mPillarCount;
        if (pillarWidth <= 0) {
            return;
        }
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < mPillarCount; i++) {
            // Each bar has its own phase offset, so neighbours are never level; heights stay
            // between 20% and 100% of the view.
            double wave = (Math.sin(mPhase + i * 1.7d) + 1d) / 2d;
            float pillarHeight = (float) (height * (0.2d + 0.8d * wave));
            float left = getPaddingLeft() + i * (pillarWidth + mPillarSpace);
            canvas.drawRect(left, bottom - pillarHeight, left + pillarWidth, bottom, mPaint);
        }
    }

    private float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
