/*
 * Draws a vertical picker wheel from a WheelViewAdapter and turns it by touch. Drags and flings
 * feed pixel deltas into scrollBy, which steps currentItem each time half an item passes the
 * middle and keeps the rest in scrollOffset; onDraw paints the rows around currentItem shifted by
 * that offset. Flings run on a Scroller polled in computeScroll, and when one stops, settle
 * animates the offset back to zero. Adapter data changes arrive through a DataSetObserver that
 * drops the cached item height and recycled views and clamps the current item.
 */
package com.xw.ext.pick.city.widget.citypickerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.xw.ext.pick.city.widget.citypickerview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelViewAdapter with the current item in the middle row.
 * Dragging or flinging turns it; it always settles on an item. A cyclic wheel runs on past its
 * ends. Changing listeners hear every change of the current item.
 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;

    // pixels the items are moved down from their resting place, within half an item
    private int scrollOffset = 0;
    private int itemHeight = 0;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final FrameLayout itemParent;
    /**
     * Item views handed back to the adapter as convert views on the next draw; emptied whenever
     * the data changes.
     */
    private final List<View> recycled = new ArrayList<>();
    private final Scroller scroller;
    private final Paint linePaint = new Paint();
    /**
     * Obtained on the first touch event and recycled on up or cancel, so null between gestures.
     */
    private VelocityTracker velocityTracker;
    /**
     * The scroller's last y. It is reset to 0 before each fling or snap because every run starts
     * at y 0, and computeScroll passes only the difference to scrollBy.
     */
    private int lastScrollerY;
    private float lastTouchY;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Zero makes getItemHeight measure item 0 again for the new data.
            itemHeight = 0;
            recycled.clear();
            // If the list shrank under the current item, move to its last item (0 when empty) and
            // tell listeners; e.g. shrinking from 10 items to 4 moves item 7 to 3.
            if (currentItem >= getItemsCount()) {
                int old = currentItem;
                currentItem = Math.max(0, getItemsCount() - 1);
                if (old != currentItem) {
                    // Listeners are iterated over a copy so that one may remove itself inside
                    // onChanged.
                    for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                        listener.onChanged(WheelView.this, old, currentItem);
                    }
                }
            }
            scrollOffset = 0;
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemParent = new FrameLayout(context);
        scroller = new Scroller(context);
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Runs the observer once so the new adapter's item height and count take effect without
        // waiting for a data change.
        dataObserver.onChanged();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes the item at index current (wrapped on a cyclic wheel, ignored outside otherwise).
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps any index into 0..count-1; e.g. count 10 and index -3 gives ((-3 % 10) + 10) %
            // 10 = 7.
            index = ((index % count) + count) % count;
        }
        // Listeners are told and a redraw asked for only on a real change.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Measures the adapter's item 0 with no size limit and caches its height, which every row is
     * drawn with. The height stays 0 while the adapter is empty, so the measurement is retried on
     * the next call.
     */
    private int getItemHeight() {
        if (itemHeight == 0 && getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, null, itemParent);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for visibleItems rows plus padding; e.g. 40 px rows × 5 = 200 px.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        int height = getItemHeight();
        if (count == 0 || height == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the middle row, where the current item rests when scrollOffset is 0.
        int centerTop = (getHeight() - height) / 2;
        // Rows drawn on each side of the middle: one more than fit, so a row sliding in during a
        // scroll is already drawn; 5 visible items give 3.
        int half = visibleItems / 2 + 1;
        List<View> used = new ArrayList<>();
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // Reuses a view drawn in the last frame when one is left, so the adapter can fill it
            // instead of inflating a new one.
            View convert = recycled.isEmpty() ? null : recycled.remove(0);
            View view = viewAdapter.getItem(index, convert, itemParent);
            used.add(view);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            int top = centerTop + i * height + scrollOffset;
            // rows fade out towards the edges
            float distance = Math.abs(top - centerTop) / (float) (height * half);
            int alpha = (int) (255 * Math.max(0.2f, 1f - distance));
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            // The alpha layer fades the whole row; the two restores undo this layer and then the
            // translate.
            canvas.saveLayerAlpha(0, 0, width, height, alpha);
            view.draw(canvas);
            canvas.restore();
            canvas.restore();
        }
        // Every row drawn this frame becomes a convert view for the next one.
        recycled.addAll(used);
        // Two lines frame the middle row.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
    }

    /**
     * Moves the items by dy pixels, stepping the current item each time half an item passes the
     * middle; a non-cyclic wheel stops at its ends.
     */
    private void scrollBy(int dy) {
        int height = getItemHeight();
        int count = getItemsCount();
        if (height == 0 || count == 0) {
            return;
        }
        // Folds whole items out of the offset. With 40 px rows, offset 15 and dy 10, 25 > 20 moves
        // to the previous item and leaves -15.
        int offset = scrollOffset + dy;
        int target = currentItem;
        while (offset > height / 2) {
            target--;
            offset -= height;
        }
        while (offset < -height / 2) {
            target++;
            offset += height;
        }
        // Pins to the first or last item with no offset and stops any fling, so the wheel can't
        // pass its ends.
        if (!cyclic) {
            if (target < 0) {
                target = 0;
                offset = 0;
                scroller.forceFinished(true);
            } else if (target >= count) {
                target = count - 1;
                offset = 0;
                scroller.forceFinished(true);
            }
        }
        scrollOffset = offset;
        // setCurrentItem notifies the listeners of each step.
        setCurrentItem(target);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (event.getY() - lastTouchY);
                scrollBy(dy);
                // Adds only the whole pixels applied, so the fraction carries into the next move.
                lastTouchY += dy;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollerY = 0;
                // A fast release flings from y 0 with the release velocity; the wide bounds leave
                // stopping at the ends to scrollBy.
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                } else {
                    // A slow release just snaps to the nearest item.
                    settle();
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Animates scrollOffset back to 0 over 200 ms so an item rests exactly in the middle; does
     * nothing when already aligned.
     */
    private void settle() {
        lastScrollerY = 0;
        if (scrollOffset != 0) {
            scroller.startScroll(0, 0, 0, -scrollOffset, 200);
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw while the scroller moves. When a fling ends, settle starts the snap;
        // when the snap ends, settle finds the offset at 0 and stops.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) {
                settle();
            }
            invalidate();
        }
    }
}
