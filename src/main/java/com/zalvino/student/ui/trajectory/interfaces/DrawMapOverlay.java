/*
 * Overlay that adds itself to a given AMap map.
 */
package com.zalvino.student.ui.trajectory.interfaces;

import com.amap.api.maps.AMap;

public interface DrawMapOverlay {
    void drawToMap(AMap map);
}
