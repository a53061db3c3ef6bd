/*
 * Contract for a map display that takes broadcast-point and event marker overlays, adds line
 * overlays, and offers viewToBound and an info-visibility switch.
 */
package com.zalvino.student.ui.trajectory.widget;

import com.zalvino.student.ui.trajectory.entity.BroadcastPointMarkersOverlay;
import com.zalvino.student.ui.trajectory.entity.EventMarkersOverlay;
import com.zalvino.student.ui.trajectory.entity.MapLineOverlay;

public interface TrajectorySbj3Display {
    void setBroadcastPointMarkersOverlay(BroadcastPointMarkersOverlay markersOverlay);

    void setEventMarkersOverlay(EventMarkersOverlay markersOverlay);

    void addLineOverlay(MapLineOverlay mapLineOverlay);

    void viewToBound();

    void setInfoVisible(boolean b);

}
