// Stand-in for BubbleSeekBar (com.xw.repo), which no registry serves.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A seek bar between min and max, cut into sectionCount steps that the thumb snaps to, with the
 * value drawn above the thumb. Reports changes while dragging, on release, and when done.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }

    float min = 0f;
    float max = 100f;
    int sectionCount = 10;
    private float progress = 0f;
    private OnProgressChangedListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML bsb_ attributes are not read from attrs, so min 0, max 100 and 10 sections hold
        // until the config builder changes them; the library reads them in its constructor.
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(0xFFCCCCCC);
        trackPaint.setStrokeWidth(2 * density);
        activePaint.setColor(0xFF1E88E5);
        activePaint.setStrokeWidth(3 * density);
        textPaint.setColor(0xFF1E88E5);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public BubbleConfigBuilder getConfigBuilder() {
        return new BubbleConfigBuilder(this);
    }

    void config(float min, float max, int sectionCount) {
        this.min = min;
        this.max = max;
        this.sectionCount = Math.max(1, sectionCount);
        setProgress(progress);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + 12 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    private float thumbX() {
        float fraction = max > min ? (progress - min) / (max - min) : 0f;
        return left() + (right() - left()) * fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 12 * density;
        canvas.drawLine(left(), y, right(), y, trackPaint);
        float x = thumbX();
        canvas.drawLine(left(), y, x, y, activePaint);
        canvas.drawCircle(x, y, 7 * density, activePaint);
        // The value is plain text drawn over the thumb; the library shows it in a floating bubble.
        canvas.drawText(String.format(Locale.CHINA, "%d", getProgress()), x, y - 12 * density, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                if (listener != null) {
                    listener.getProgressOnActionUp(getProgress(), progress);
                    listener.getProgressOnFinally(getProgress(), progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Snaps to the nearest section mark under x. */
    private void moveTo(float x) {
        float width = right() - left();
        if (width <= 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - left()) / width));
        float step = Math.round(fraction * sectionCount) / (float) sectionCount;
        float value = min + (max - min) * step;
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(getProgress(), progress);
            }
        }
    }
}
