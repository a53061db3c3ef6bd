/*
 * Map overlay of labelled markers whose text can be shown or hidden, with removal of all markers
 * and their positions.
 */
package com.zalvino.student.ui.trajectory.interfaces;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 编辑地图label
 */
public interface MarkersWithTextOverlay extends DrawMapOverlay {
    void destroyAllMarkers();

    void setTextVisible(boolean visible);

    List<LatLng> getPoints();
}
