// Stand-in for MPAndroidChart 3.0: the data set of a radar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {
    private boolean drawHighlightCircle;
    /**
     * These start at zero, whereas MPAndroidChart defaults to radii 3 and 4, stroke 2 and a white
     * fill.
     */
    private float highlightCircleInnerRadius;
    private float highlightCircleOuterRadius;
    private float highlightCircleStrokeWidth;
    private int highlightCircleFillColor;

    public RadarDataSet(List<RadarEntry> values, String label) {
        super(values, label);
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
        drawHighlightCircle = enabled;
    }

    public void setHighlightCircleInnerRadius(float radius) {
        highlightCircleInnerRadius = radius;
    }

    public void setHighlightCircleOuterRadius(float radius) {
        highlightCircleOuterRadius = radius;
    }

    public void setHighlightCircleStrokeWidth(float width) {
        highlightCircleStrokeWidth = width;
    }

    public void setHighlightCircleFillColor(int color) {
        highlightCircleFillColor = color;
    }
}
