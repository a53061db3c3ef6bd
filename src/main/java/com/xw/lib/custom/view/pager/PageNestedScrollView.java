package com.xw.lib.custom.view.pager;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * A scrolling page of a ViewPager that hears where it is while pages move: 0 when fully shown,
 * -1 one page to the left, 1 one page to the right (the page transformer passes it on).
 */
public class PageNestedScrollView extends NestedScrollView {

    public interface OnPageScrollListener {
        void onPageScroll(PageNestedScrollView target, float position);
    }

    private OnPageScrollListener onPageScrollListener;

    public PageNestedScrollView(Context context) {
        super(context);
    }

    public PageNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageScrollListener(OnPageScrollListener listener) {
        this.onPageScrollListener = listener;
    }

    public void dispatchPageScroll(float position) {
        if (onPageScrollListener != null) {
            onPageScrollListener.onPageScroll(this, position);
        }
    }
}
