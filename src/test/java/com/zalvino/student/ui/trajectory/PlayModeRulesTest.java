package com.zalvino.student.ui.trajectory;

import com.zalvino.student.ui.trajectory.entity.PlayModeFactory;
import com.zalvino.student.ui.trajectory.entity.SmoothPlayMarker.PlayMode;
import com.zalvino.student.ui.trajectory.entity.SmoothPlayMarker.SPointD;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Replay speed modes: recorded time, or a fixed length shared out by distance.
 */
public class PlayModeRulesTest {

    private final SPointD a = new SPointD(30.55, 114.40, 0f, 1000000L);
    private final SPointD b = new SPointD(30.56, 114.40, 0f, 1150000L);

    @Test
    public void realTimeModeTakesTheRecordedGap() {
        PlayMode mode = PlayModeFactory.createRealTimeMode();
        assertEquals(150000L, mode.getDuration(a, b, 1100, 4400, 5));
        assertEquals(0L, mode.getTotalDuration());
    }

    @Test
    public void durationModeSharesTheLengthByDistance() {
        PlayMode mode = PlayModeFactory.createDurationDistanceMode(60000);
        // a quarter of the way takes a quarter of the minute, whatever was recorded
        assertEquals(15000L, mode.getDuration(a, b, 1100, 4400, 5));
        assertEquals(60000L, mode.getTotalDuration());
    }
}
