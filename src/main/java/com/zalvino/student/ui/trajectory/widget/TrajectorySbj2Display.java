/*
 * Contract for a view that shows a route over a training area. It receives the area, trajectory,
 * car and clickable info overlays, the playback progress, and whether the info layer is visible.
 */
package com.zalvino.student.ui.trajectory.widget;

import com.zalvino.student.ui.trajectory.interfaces.ClickableOverlay;
import com.zalvino.student.ui.trajectory.interfaces.DrawViewOverlay;
import com.zalvino.student.ui.trajectory.interfaces.Playable;
import com.zalvino.student.ui.trajectory.interfaces.TrajectorySbj2Overlay;

public interface TrajectorySbj2Display {

    void setProgress(int progress, int totalProgress);

    void setExtraVisible(boolean visible);

    void setTrainAreaOverlay(DrawViewOverlay overlay);

    void setTrajectoryOverlay(TrajectorySbj2Overlay overlay);

    void setCarOverlay(Playable playHandle);

    void setExtraInfoOverlay(ClickableOverlay extraInfoOverlay);
}
