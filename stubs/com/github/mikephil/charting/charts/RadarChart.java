// Stand-in for MPAndroidChart 3.0: a radar chart; each data set is drawn as a plain polygon.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class RadarChart extends PieRadarChartBase<RadarData> {
    private final YAxis yAxis = new YAxis();
    private float webLineWidth;
    private float webLineWidthInner;
    private int webColor;
    private int webColorInner;
    private int webAlpha;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Web settings are only stored: no web is drawn here, unlike MPAndroidChart's radar web.
     */
    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    /** On a radar chart x is the index of the entry in its set. */
    @Override
    protected Entry getEntryForX(IDataSet<?> set, float x) {
        int index = (int) x;
        return index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The polygons may reach the view's edge. No room is kept for labels, which this stub does
        // not draw.
        float radius = Math.min(cx, cy);
        float yMin = yAxis.getAxisMinimum(Math.min(0f, data.getYMin()));
        float yMax = yAxis.getAxisMaximum(data.getYMax());
        float span = yMax - yMin == 0 ? 1 : yMax - yMin;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet<?> set = data.getDataSetByIndex(s);
            int count = set.getEntryCount();
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count - Math.PI / 2;
                float r = (set.getEntryForIndex(i).getY() - yMin) / span * radius;
                float px = cx + (float) (Math.cos(angle) * r);
                float py = cy + (float) (Math.sin(angle) * r);
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            path.close();
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
    }
}
