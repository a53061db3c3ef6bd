// Stand-in for MPAndroidChart 3.0: a chart view that holds its data and settings; it draws only
// the no-data text, or what a subclass draws as a plain shape.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    /**
     * Description, x axis and legend are kept for callers to configure, but nothing in this stub
     * draws them, unlike MPAndroidChart.
     */
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private boolean touchEnabled = true;
    private int animationDurationX;
    private Highlight highlight;
    private OnChartValueSelectedListener selectionListener;

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Recomputes from the data after it changed and redraws. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * Only stored: this stub handles no touch, so highlights come only from highlightValue calls,
     * unlike MPAndroidChart, where a tap can select a value.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    /** There is no animation here; the chart is drawn at once. */
    public void animateX(int durationMillis) {
        animationDurationX = durationMillis;
        invalidate();
    }

    public Highlight getHighlight() {
        return highlight;
    }

    /** Highlights the entry at x in the data set; the listener hears of it if callListener. */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        Entry entry = null;
        IDataSet<?> set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        if (set != null) {
            entry = getEntryForX(set, x);
        }
        // The highlight is only kept and reported. Nothing draws it here, unlike MPAndroidChart's
        // highlight lines.
        highlight = entry == null ? null : new Highlight(x, entry.getY(), dataSetIndex);
        if (callListener && selectionListener != null) {
            if (highlight == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(entry, highlight);
            }
        }
        invalidate();
    }

    /** The first entry of the set whose x is the given one, or null. */
    protected Entry getEntryForX(IDataSet<?> set, float x) {
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            // Only an exact x match counts. An x between entries gives no entry and clears the
            // highlight, where MPAndroidChart picks the closest entry.
            if (e.getX() == x) {
                return e;
            }
        }
        return null;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    protected boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            if (data.getDataSetByIndex(i).getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Here data with no entries also shows the no-data text; in MPAndroidChart only null data
        // does.
        if (!hasEntries()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12f * getResources().getDisplayMetrics().density);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas);
    }

    /** Draws the data as a plain shape. */
    protected abstract void drawData(Canvas canvas);
}
