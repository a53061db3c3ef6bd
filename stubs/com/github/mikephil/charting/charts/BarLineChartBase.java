// Stand-in for MPAndroidChart 3.0: a chart on x and y axes; each data set is drawn as a plain polyline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These flags are only stored: this stub has no grid background, dragging or zooming to apply
     * them to, unlike MPAndroidChart, where they change how the chart draws and answers touch.
     */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The whole x range is visible: there is no zoom here. */
    public float getVisibleXRange() {
        if (data == null) {
            return 0f;
        }
        return Math.abs(getXAxis().getAxisMaximum(data.getXMax()) - getXAxis().getAxisMinimum(data.getXMin()));
    }

    @Override
    protected void drawData(Canvas canvas) {
        float xMin = getXAxis().getAxisMinimum(data.getXMin());
        float xMax = getXAxis().getAxisMaximum(data.getXMax());
        // Every set is scaled on the left axis. Nothing here reads the right axis's range, unlike
        // MPAndroidChart, which scales each set on the axis it depends on.
        float yMin = axisLeft.getAxisMinimum(data.getYMin());
        float yMax = axisLeft.getAxisMaximum(data.getYMax());
        float xSpan = xMax - xMin == 0 ? 1 : xMax - xMin;
        float ySpan = yMax - yMin == 0 ? 1 : yMax - yMin;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet<?> set = data.getDataSetByIndex(s);
            paint.setColor(set.getColor());
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // The lines span the whole view. No room is kept for axis labels, legend or
                // description, which this stub never draws, unlike MPAndroidChart's offsets.
                float px = (e.getX() - xMin) / xSpan * getWidth();
                float py = getHeight() - (e.getY() - yMin) / ySpan * getHeight();
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, px, py, paint);
                }
                lastX = px;
                lastY = py;
            }
        }
    }
}
