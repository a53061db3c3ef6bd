/*
 * Offers two ways for a SmoothPlayMarker to time each segment between consecutive points. One
 * shares a fixed total play time in proportion to segment length; the other uses the difference
 * between the times recorded in the points. Both modes return a null interpolator.
 */
package com.zalvino.student.ui.trajectory.entity;

import android.view.animation.Interpolator;

import com.zalvino.student.ui.trajectory.entity.SmoothPlayMarker.PlayMode;
import com.zalvino.student.ui.trajectory.entity.SmoothPlayMarker.SPointD;

public class PlayModeFactory {

    // 根据总播放时长，将时间按距离分配到每个片段从而计算每个片段用时
    public static class DurationDistanceMode implements PlayMode {
        private long totalDuration;

        public DurationDistanceMode(long totalDurationMillis) {
            totalDuration = totalDurationMillis;
        }

        public long getTotalDuration() {
            return totalDuration;
        }

        public long getDuration(SPointD pt0, SPointD pt1, double dis, double totalDis, int totalSize) {
            // Example: a total of 10000 ms, a segment of 50 and a total distance of 200 give 10000
            // * 0.25 = 2500 ms.
            return (long) (totalDuration * (dis / totalDis));
        }

        @Override
        public Interpolator getInterpolator(SPointD pt0, SPointD pt1, double dis, long duration) {
            return null;
        }
    }

    // 按数据记录时间计算每个片段用时
    public static class RealTimeMode implements PlayMode {
        @Override
        public long getTotalDuration() {
            return 0;
        }

        @Override
        public long getDuration(SPointD pt0, SPointD pt1, double dis, double totalDis, int totalSize) {
            // The duration comes straight from the two points' own time values.
            return pt1.time - pt0.time;
        }

        @Override
        public Interpolator getInterpolator(SPointD pt0, SPointD pt1, double dis, long duration) {
            return null;
        }
    }

    public static PlayMode createDurationDistanceMode(long totalDurationMillis) {
        return new DurationDistanceMode(totalDurationMillis);
    }

    public static PlayMode createRealTimeMode() {
        return new RealTimeMode();
    }
}
