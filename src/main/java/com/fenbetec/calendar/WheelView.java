package com.fenbetec.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：当前项在中间一行，上下各显示两项。拖动或甩动时滚过的项依次成为当前项，
 * 停下后对齐到最近的一项；循环滚轮越过两端接着转。当前项每次改变都通知 OnWheelChangedListener。
 */
public class WheelView extends View {

    /**
     * 所有滚轮的文字大小（像素）
     */
    public static float TEXT_SIZE = 24;

    private static final int VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 400;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;

    // 各项相对静止位置向下移动的像素，在正负一项高度之内
    private int scrollingOffset = 0;
    private boolean justifying = false;
    private int lastScrollY;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final GestureDetector gestureDetector;
    private Scroller scroller;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setFakeBoldText(true);
        bandPaint.setColor(Color.parseColor("#3333B5E5"));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * 换一组项；当前项超出新的项数时落到最后一项
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = itemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * 停下对齐时的动画曲线
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设为当前项；循环滚轮的下标按项数取余，不循环时超出范围不理会
     */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        justifying = false;
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index %= count;
            if (index < 0) {
                index += count;
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent + TEXT_SIZE * 0.6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemPaint.setTextSize(TEXT_SIZE);
        int length = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
        int width = (int) Math.ceil(itemPaint.measureText("0") * (length + 2));
        int height = getItemHeight() * VISIBLE_ITEMS;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        itemPaint.setTextSize(TEXT_SIZE);
        centerPaint.setTextSize(TEXT_SIZE);
        int count = itemsCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index %= count;
                if (index < 0) {
                    index += count;
                }
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            canvas.drawText(text, getWidth() / 2f, y + baseline, i == 0 ? centerPaint : itemPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean flung = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            removeCallbacks(animation);
            justifying = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            doScroll((int) -distanceY);
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            justifying = false;
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            postOnAnimation(animation);
            return true;
        }
    };

    /**
     * 各项向下移动 delta 像素，越过的项依次成为当前项
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = itemsCount();
        if (itemHeight <= 0 || count == 0) {
            return;
        }
        scrollingOffset += delta;
        int steps = scrollingOffset / itemHeight;
        int target = currentItem - steps;
        if (!cyclic) {
            if (target < 0) {
                steps = currentItem;
                target = 0;
            } else if (target >= count) {
                steps = currentItem - count + 1;
                target = count - 1;
            }
        }
        scrollingOffset -= steps * itemHeight;
        changeCurrentItem(target);
        if (!cyclic) {
            // 不循环时两端最多拉出半项，松手后弹回
            if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
                scrollingOffset = itemHeight / 2;
            } else if (currentItem == count - 1 && scrollingOffset < -itemHeight / 2) {
                scrollingOffset = -itemHeight / 2;
            }
        }
        invalidate();
    }

    /**
     * 对齐到最近的一项
     */
    private void justify() {
        int itemHeight = getItemHeight();
        int distance = -scrollingOffset;
        boolean atStart = !cyclic && currentItem == 0 && scrollingOffset > 0;
        boolean atEnd = !cyclic && currentItem == itemsCount() - 1 && scrollingOffset < 0;
        if (!atStart && !atEnd) {
            if (scrollingOffset > itemHeight / 2) {
                distance = itemHeight - scrollingOffset;
            } else if (scrollingOffset < -itemHeight / 2) {
                distance = -itemHeight - scrollingOffset;
            }
        }
        if (distance == 0) {
            justifying = false;
            return;
        }
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        postOnAnimation(animation);
    }

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (justifying) {
                justifying = false;
                scrollingOffset = 0;
                invalidate();
            } else {
                justify();
            }
        }
    };
}
