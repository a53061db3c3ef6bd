/*
 * Draws a single polyline through a list of coordinates onto an AMap map, and can later remove it.
 * The style settings are width, colour or texture, and z-index. Chainable setters store them on
 * the instance, and they are read only when drawToMap builds the PolylineOptions. They therefore
 * have to be set before drawing to take effect. The resulting Polyline is kept so that destroy and
 * hasDraw can act on it.
 */
package com.zalvino.student.ui.trajectory.entity;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.zalvino.student.ui.trajectory.interfaces.DrawMapOverlay;

import java.util.List;

public class MapLineOverlay implements DrawMapOverlay {
    private final float DEFAULT_LINE_WIDTH = 10;
    private final int DEFAULT_LINE_COLOR = Color.parseColor("#cccccc");

    public List<LatLng> latLngList;
    protected final Context mContext;
    private BitmapDescriptor bitmapDescriptor;

    private int lineColor = DEFAULT_LINE_COLOR;
    /**
     * -1 is a sentinel meaning no z-index was chosen, so createPolylineOptions leaves the map's
     * default layering in place.
     */
    private int drawZIndex = -1;
    private Polyline polyline;
    private float mLineWidth = DEFAULT_LINE_WIDTH;

    public MapLineOverlay(Context context) {
        mContext = context;
    }

    public MapLineOverlay(Context context, List<LatLng> latLngList) {
        mContext = context;
        this.latLngList = latLngList;
    }

    public MapLineOverlay setLatLngList(List<LatLng> latLngList) {
        this.latLngList = latLngList;
        return this;
    }

    /**
     * Does nothing while the list is null. Each call adds a new polyline and keeps a reference to
     * the newest one only, so destroy removes just the most recently drawn line.
     */
    @Override
    public void drawToMap(AMap map) {
        if (latLngList != null) {
            PolylineOptions polylineOptions = createPolylineOptions();
            polylineOptions.setPoints(latLngList);
            polyline = map.addPolyline(polylineOptions);
        }
    }

    protected PolylineOptions createPolylineOptions() {
        PolylineOptions polylineOptions = new PolylineOptions().width(mLineWidth).setDottedLine(false);
        // A texture takes precedence: when a BitmapDescriptor is set, lineColor is never applied.
        if (bitmapDescriptor != null)
            polylineOptions.setCustomTexture(bitmapDescriptor);
        else
            polylineOptions.color(lineColor);
        if (drawZIndex != -1)
            polylineOptions.zIndex(drawZIndex);

        return polylineOptions;
    }

    public void destroy() {
        // The reference is not cleared here, so hasDraw still returns true after destroy. Before
        // any draw this does nothing.
        if (polyline != null) {
            polyline.remove();
        }
    }

    public boolean hasDraw() {
        return polyline != null;
    }

    public int getLineColor() {
        return lineColor;
    }

    public MapLineOverlay setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public int getDrawZIndex() {
        return drawZIndex;
    }

    public MapLineOverlay setDrawZIndex(int drawZIndex) {
        this.drawZIndex = drawZIndex;
        return this;
    }

    public MapLineOverlay setBitmapDescriptor(BitmapDescriptor bitmapDescriptor) {
        this.bitmapDescriptor = bitmapDescriptor;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }
}
