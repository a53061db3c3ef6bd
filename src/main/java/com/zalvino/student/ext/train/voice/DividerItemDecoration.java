/*
 * Item decoration that reserves a gap beside each item and paints the theme's divider drawable
 * into it. getItemOffsets and onDraw both take their thickness from size(), so each drawn strip
 * fills exactly the gap reserved for it. The constructor's orientation picks the side in a list. A
 * GridLayoutManager overrides it, and both the right and the bottom sides are used.
 */
package com.zalvino.student.ext.train.voice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin lines from the theme's list divider between items. In a vertical list each item gets one
 * below it; in a grid each cell also gets one on its right, so the cells are boxed.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }

    /**
     * Thickness in pixels: the drawable's intrinsic height for VERTICAL, otherwise its width. It
     * is raised to at least 1 because a color drawable reports -1, so -1 gives 1. It is 0 when the
     * theme has no divider.
     */
    private int size() {
        return divider == null ? 0 : Math.max(1, orientation == VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth());
    }

    private static boolean isGrid(RecyclerView parent) {
        return parent.getLayoutManager() instanceof GridLayoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isGrid(parent)) {
            // A grid cell gets a gap on its right and bottom, which is where onDraw paints its two
            // lines.
            outRect.set(0, 0, size(), size());
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        boolean grid = isGrid(parent);
        int size = size();
        // The edges are widened by the margins, so each line starts outside the child's margins,
        // in the gap that getItemOffsets reserved.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            if (grid || orientation == VERTICAL) {
                // In a grid the bottom line is stretched by size to cover the corner below the
                // right line. For example, with right 100 and size 2, it runs to 102.
                divider.setBounds(left, bottom, right + (grid ? size : 0), bottom + size);
                divider.draw(c);
            }
            if (grid || orientation == HORIZONTAL) {
                // The right line spans only the item's height. In a grid, the bottom line fills
                // the corner below it.
                divider.setBounds(right, top, right + size, bottom);
                divider.draw(c);
            }
        }
    }
}
