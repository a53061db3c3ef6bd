/*
 * A GridView that measures itself at the full height of all its rows, so inside a scrolling parent
 * every cell shows and the parent does the scrolling.
 */
package com.xw.dsp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 不滚动的 GridView：按全部内容的高度量出自己，放在别的布局里时整格显示
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度给到最大，GridView 就按所有行的总高度测量
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 above is the largest size that fits in the 30 bits a MeasureSpec
        // keeps beside its two mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
