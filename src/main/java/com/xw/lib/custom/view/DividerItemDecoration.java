/*
 * Draws separators for a RecyclerView in two steps that must agree: getItemOffsets reserves size
 * pixels after each item that hasDivider accepts, and onDraw paints a rectangle of that thickness
 * into the gap for each visible child. hasDivider is the shared rule, so lastEnable and the
 * adapter count change the space and the line together. The colour defaults to the xw_divider
 * resource.
 */
package com.xw.lib.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xw.common.R;

/**
 * Thin lines between the rows (VERTICAL list) or columns (HORIZONTAL list) of a RecyclerView.
 * The line after the last item is drawn only with setLastEnable(true); paddings (in dp) shorten
 * each line at its start and end.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Context context;
    private final int orientation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private boolean lastEnable = false;
    private int paddingStartPx = 0;
    private int paddingEndPx = 0;

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, ContextCompat.getColor(context, R.color.xw_divider));
    }

    public DividerItemDecoration(Context context, int orientation, int color) {
        this.context = context;
        this.orientation = orientation;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Half a dp, truncated, never under 1 px: density 1 gives 0, raised to 1; density 3 gives
        // 1; density 4 gives 2.
        size = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f));
    }

    public void setLastEnable(boolean lastEnable) {
        this.lastEnable = lastEnable;
    }

    public void setPaddingStart(int dp) {
        paddingStartPx = dp2px(dp);
    }

    public void setPaddingEnd(int dp) {
        paddingEndPx = dp2px(dp);
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, plus 0.5 gives 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        // A child with NO_POSITION, such as one being removed, never gets a line; position count-1
        // is the last item and gets one only with lastEnable. With 5 items, positions 0 to 3
        // always get a divider.
        return position != RecyclerView.NO_POSITION && (lastEnable || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                int left = parent.getPaddingLeft() + paddingStartPx;
                int right = parent.getWidth() - parent.getPaddingRight() - paddingEndPx;
                // Starts after the bottom margin and adds translationY, so the line moves with its
                // row during item animations.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + size, paint);
            } else {
                int top = parent.getPaddingTop() + paddingStartPx;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - paddingEndPx;
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, top, left + size, bottom, paint);
            }
        }
    }
}
