/*
 * Draws 27 index letters in a column at the right edge of the view and maps the touch's vertical
 * position to one of them. Touches start only on the 24 dp bar; moving keeps selecting, and the
 * listener hears a letter only when the selection changes. The space left of the bar holds a
 * bubble with the selected letter, which disappears on release or cancel.
 */
package com.xw.ext.pick.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index down the side of a list, A to Z and #. Touching or sliding over it selects a
 * letter: the listener hears each new one and the letter shows large in a bubble beside the bar.
 */
public class WaveSideBarView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String letter);
    }

    private OnSelectIndexItemListener listener;
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * -1 means nothing selected, so no highlight and no bubble.
     */
    private int selected = -1;

    public WaveSideBarView(Context context) {
        this(context, null);
    }

    public WaveSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(11 * density);
        bubblePaint.setColor(Color.parseColor("#1a8cff"));
        bubbleTextPaint.setColor(Color.WHITE);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        bubbleTextPaint.setTextSize(28 * density);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    private float barWidth() {
        return 24 * density;
    }

    private float letterHeight() {
        // Each letter gets an equal slice of the padded height, e.g. 540 px with no padding gives
        // 20 px per letter.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() - barWidth() / 2;
        float height = letterHeight();
        for (int i = 0; i < LETTERS.length; i++) {
            letterPaint.setColor(i == selected ? Color.parseColor("#1a8cff") : Color.parseColor("#666666"));
            letterPaint.setFakeBoldText(i == selected);
            // Subtracting the average of ascent and descent puts the text's vertical centre on the
            // slice's centre.
            float y = getPaddingTop() + height * i + height / 2 - (letterPaint.descent() + letterPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, letterPaint);
        }
        if (selected >= 0) {
            float radius = 28 * density;
            float cx = getWidth() - barWidth() - radius - 8 * density;
            // cy is clamped so the whole circle stays inside the view, even for letters near the
            // top or bottom.
            float cy = Math.max(radius, Math.min(getHeight() - radius, getPaddingTop() + height * selected + height / 2));
            // The bubble is drawn only when the view is wide enough, at least 24 + 8 + 56 = 88 dp
            // from its right edge to the circle's left.
            if (cx - radius >= 0) {
                canvas.drawCircle(cx, cy, radius, bubblePaint);
                canvas.drawText(LETTERS[selected], cx, cy - (bubbleTextPaint.descent() + bubbleTextPaint.ascent()) / 2,
                        bubbleTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // only the bar itself takes touches; the rest of the view is room for the bubble
                if (event.getX() < getWidth() - barWidth()) {
                    return false;
                }
                // falls through: a touch on the bar selects at once
            case MotionEvent.ACTION_MOVE:
                // E.g. with 20 px slices and no padding, y = 105 gives 5, the letter F; touches
                // above or below the bar are clamped to A or #.
                int index = (int) ((event.getY() - getPaddingTop()) / letterHeight());
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != selected) {
                    selected = index;
                    if (listener != null) {
                        listener.onSelectIndexItem(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
