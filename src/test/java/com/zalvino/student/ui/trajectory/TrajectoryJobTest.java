/*
 * Drives the subject-3 replay screen for record r3-1002 through the base class's logIn, launch,
 * waitUntil and idle helpers, then checks what the screen and its map overlays hold. Private
 * fields of the activity, the map view and the overlays are read by reflection through field, so
 * renaming any of them breaks these tests at run time, not at compile time. The tests cover the
 * header texts and the judgement at each point, playback visiting points in time order up to the
 * last, and a densely sampled track still playing to its end after the play tap has returned.
 */
package com.zalvino.student.ui.trajectory;

import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.entity.TrainBroadcast;
import com.zalvino.student.ui.StudentJobTestBase;
import com.zalvino.student.ui.trajectory.entity.BroadcastPointMarkersOverlay;
import com.zalvino.student.ui.trajectory.entity.SmoothPlayMarker;
import com.zalvino.student.ui.trajectory.entity.TrajectoryMapOverlay;
import com.zalvino.student.ui.trajectory.widget.TrajectorySbj3View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The subject-3 replay: record, line and track from the stand-in, on the map view.
 */
public class TrajectoryJobTest extends StudentJobTestBase {

    /**
     * Looks the field up only on the owner's runtime class, so a field inherited from a superclass
     * throws NoSuchFieldException; the cast to T is unchecked, so a wrong expected type surfaces
     * as a ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    @Test
    public void playASubject3TrajectoryReplayOnTheMap() throws Exception {
        logIn();
        // a mock-exam row opens the replay with its score
        Subject3TrajectoryActivity replay = launch(Subject3TrajectoryActivity.class,
                Subject3TrajectoryActivity.newIntent(RuntimeEnvironment.getApplication(), "r3-1002", true));
        View play = replay.findViewById(R.id.ivPlay);
        // The replay is treated as loaded once play becomes enabled, and the line name is awaited
        // separately, so the checks below do not read a screen that is still filling.
        waitUntil("the track", () -> play.isEnabled());
        TextView area = replay.findViewById(R.id.tvTrainArea);
        waitUntil("the line", () -> "东湖考场一号线".equals(area.getText().toString()));
        assertEquals("90分", ((TextView) replay.findViewById(R.id.tvScore)).getText().toString());
        // The time reads as minutes, then seconds with ' and " marks: 25 minutes and 0 seconds
        // here.
        assertEquals("25' 0\"", ((TextView) replay.findViewById(R.id.tvTrainTime)).getText().toString());
        assertEquals(View.VISIBLE, replay.findViewById(R.id.tvSpeed).getVisibility());

        // each standard point of the line carries the judgement of the event there
        TrajectorySbj3View map = replay.findViewById(R.id.trajectorySbj3View);
        // Both the overlay and its list are private. The list is keyed by point code so each
        // assertion can look up one code's result, and if a code appeared twice the later entry
        // would win.
        BroadcastPointMarkersOverlay points = field(map, "mBroadcastPointMarkersOverlay");
        List<TrainBroadcast> broadcasts = field(points, "mPointsList");
        Map<String, Integer> results = new HashMap<>();
        for (TrainBroadcast b : broadcasts) {
            results.put(b.code, b.result);
        }
        assertEquals(Integer.valueOf(TrainBroadcast.RESULT_OK), results.get("40200"));
        assertEquals(Integer.valueOf(TrainBroadcast.RESULT_FAULT), results.get("40800"));
        assertEquals(Integer.valueOf(TrainBroadcast.RESULT_NONE), results.get("40500"));

        // play: the clock runs
        TextView progress = replay.findViewById(R.id.tvProgressTime);
        // The clock text is taken before the tap, so the check after 2.5 seconds of idling passes
        // only if playback changed it.
        String before = progress.getText().toString();
        play.performClick();
        assertTrue(play.isSelected());
        idle(2500);
        assertTrue(!before.equals(progress.getText().toString()));
    }

    @Test
    public void playbackRunsThroughTheTrackInTimeOrder() throws Exception {
        logIn();
        Subject3TrajectoryActivity replay = launch(Subject3TrajectoryActivity.class,
                Subject3TrajectoryActivity.newIntent(RuntimeEnvironment.getApplication(), "r3-1002", true));
        // Polls the private overlay field until it is set, because reading it straight after
        // launch could give null.
        waitUntil("the track", () -> field(replay, "trajectoryMapOverlay") != null);
        TrajectoryMapOverlay overlay = field(replay, "trajectoryMapOverlay");
        // the 11 points of the run's window, oldest first
        assertEquals(11, overlay.points.size());
        // Each time must be strictly greater than the previous one, so two points with equal
        // timestamps would also fail.
        for (int i = 1; i < overlay.points.size(); i++) {
            assertTrue(overlay.points.get(i).time > overlay.points.get(i - 1).time);
        }
        final List<Integer> visited = new ArrayList<>();
        // The activity's own listener is kept and called from the wrapper. That way whatever it
        // updates, including the speed text checked at the end, keeps changing while each index is
        // recorded.
        final SmoothPlayMarker.MoveListener shown = field(replay, "carMoveListener");
        overlay.setMoveListener(new SmoothPlayMarker.MoveListener() {
            @Override
            public void onMove(int currentIndex, long restPointsTime, double restTotalDistance) {
                visited.add(currentIndex);
                shown.onMove(currentIndex, restPointsTime, restTotalDistance);
            }
        });
        replay.findViewById(R.id.ivPlay).performClick();
        // Index 10 is the last of the 11 points.
        waitUntil("the end of the track", () -> visited.contains(10));
        // An index may repeat (>=) across several moves, but the sequence must never go back.
        for (int i = 1; i < visited.size(); i++) {
            assertTrue(visited.get(i) >= visited.get(i - 1));
        }
        // the speed shown is the last point's: 26.5 km/h
        assertEquals("26.50\nkm/h", ((TextView) replay.findViewById(R.id.tvSpeed)).getText().toString());
    }

    @Test
    public void aTrackSampledEveryTenthOfASecondPlaysWithoutHoldingTheScreen() throws Exception {
        logIn();
        Subject3TrajectoryActivity replay = launch(Subject3TrajectoryActivity.class,
                Subject3TrajectoryActivity.newIntent(RuntimeEnvironment.getApplication(), "r3-1002", true));
        waitUntil("the track", () -> field(replay, "trajectoryMapOverlay") != null);
        TrajectoryMapOverlay overlay = field(replay, "trajectoryMapOverlay");
        // forty points 100 ms apart: every step is shorter than an animation
        List<SmoothPlayMarker.SPointD> track = new ArrayList<>();
        // Point i lies i × 0.00001 degrees further north, at time 1,000,000 + i × 100 ms. Point 39
        // is therefore at 1,003,900 ms, and the whole track spans 3.9 s.
        for (int i = 0; i < 40; i++) {
            track.add(new SmoothPlayMarker.SPointD(30.5 + i * 0.00001, 114.3, 1000L * 1000 + i * 100));
        }
        SmoothPlayMarker marker = field(overlay, "mPlayMarker");
        // The marker's points are replaced directly with this track, so the track loaded for
        // r3-1002 is not what plays.
        marker.setPoints(track);
        final List<Integer> visited = new ArrayList<>();
        overlay.setMoveListener(new SmoothPlayMarker.MoveListener() {
            @Override
            public void onMove(int currentIndex, long restPointsTime, double restTotalDistance) {
                visited.add(currentIndex);
            }
        });
        replay.findViewById(R.id.ivPlay).performClick();
        // the tap returns at once, and the car then runs to the last point
        assertFalse(visited.contains(39));
        waitUntil("the end of the track", () -> visited.contains(39));
    }
}
