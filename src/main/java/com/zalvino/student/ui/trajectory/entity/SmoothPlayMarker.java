/*
 * Animates one map marker along a list of points on an AMap, one straight segment at a time.
 * setPoints works out each segment's distance and its duration (from the play mode), places the
 * marker on the first point and turns it toward the second. startSmoothMove runs one animator per
 * segment. When a segment ends, currentIndex advances, the remaining totals drop, the MoveListener
 * is told and the next segment starts, until the last point is reached. The position inside a
 * segment is kept as currentIndex plus a 0..1 percentOffset, which seeking sets and animation
 * updates, so a stopped move resumes mid-segment.
 */
package com.zalvino.student.ui.trajectory.entity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SmoothPlayMarker {
    private static final String TAG = SmoothPlayMarker.class.getSimpleName();
    /**
     * Ordered path; segment i runs from points[i] to points[i+1].
     */
    private List<SPointD> points = new ArrayList<>();
    /**
     * Straight-line metres of segment i, indexed like the segments.
     */
    private List<Double> eachDistanceList = new ArrayList<>();
    /**
     * Milliseconds of segment i, indexed like eachDistanceList.
     */
    private List<Long> eachDurationList = new ArrayList<>();
    private MarkerOptions markerOptions;
    private Marker marker = null;
    private BitmapDescriptor descriptor;
    private float anchorH = 0.5f;
    private float anchorV = 1;
    private long totalDuration;
    private double totalDistance;
    /**
     * Remaining values shrink by one segment's share each time a segment completes.
     */
    private long remainDuration;
    private double remainDistance;
    private LatLng movePosition;
    private ObjectAnimator markerAnimator;
    private PlayMode playMode;
    private PlayMode DEFAULT_PLAY_MODE = PlayModeFactory.createDurationDistanceMode(10);
    /**
     * Set by stopMove and cleared by startSmoothMove; startAnimation checks it again just before
     * starting an animator.
     */
    private boolean exitFlag = false;
    private MoveListener moveListener;
    /**
     * Remaining segment times below this many ms are jumped over with a delayed position set
     * instead of an animator.
     */
    private final long LIMITE_DURATION = 150;
    /**
     * -1 when there are no points; getPoint then yields null.
     */
    private int currentIndex;
    /**
     * Fraction of the current segment already covered; 0 is its start point, 1 its end.
     */
    private float percentOffset;
    /**
     * percentOffset at the moment an animator starts, so update frames can map the animator's 0..1
     * onto only the remaining part of the segment.
     */
    private float animStartOffset;
    private AMap mAMap;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SmoothPlayMarker(AMap amap) {
        this.mAMap = amap;
    }

    /**
     * A null list is ignored outright and the old path stays, whereas setPoints(null) clears
     * everything.
     */
    public void setLatLngPoints(List<LatLng> pointList) {
        if (pointList != null) {
            List<SPointD> pointDS = new ArrayList<>();
            for (LatLng p : pointList) {
                pointDS.add(new SPointD(p.latitude, p.longitude));
            }
            setPoints(pointDS);
        }
    }

    /**
     * Distances must be computed before durations, because calDuration passes eachDistanceList and
     * totalDistance to the play mode. With a single point there is no next point, so the marker
     * gets rotation 0. An existing marker is moved rather than re-added.
     */
    public void setPoints(List<SPointD> pointList) {
        clearAll();
        if (pointList != null) {
            points.addAll(pointList);
        }
        calDistance();
        calDuration();

        if (points.size() > 0) {
            currentIndex = 0;
            LatLng currentPoint = getCurrentPoint().getLatLng();
            if (marker != null) {
                updateMarkerPosition(currentPoint);
            } else {
                marker = addMarkerToMap(currentPoint);
            }
            float angle = getRotate(getCurrentPoint(), getNextPoint());
            updateMarkerRotate(angle);
        }
    }


    /**
     * Sums the mode's per-segment times. If the mode reports a total above 0, the difference is
     * added to the last segment so the segments add up to that total: for 400, 300 and 300 with a
     * total of 1200, the last becomes 500. With fewer than two points nothing is computed.
     */
    private void calDuration() {
        eachDurationList.clear();
        remainDuration = 0;
        if (points.size() > 1) {
            for (int i = 0; i < points.size() - 1; i++) {
                long duration = playMode().getDuration(points.get(i), points.get(i + 1), eachDistanceList.get(i), totalDistance, points.size());
                eachDurationList.add(duration);
                remainDuration += duration;
            }
            if (playMode().getTotalDuration() > 0) {
                totalDuration = playMode().getTotalDuration();
                long detal = totalDuration - remainDuration;
                Long newDuration = eachDurationList.get(eachDurationList.size() - 1) + detal;
                eachDurationList.set(eachDurationList.size() - 1, newDuration);
                remainDuration = totalDuration;
            } else {
                totalDuration = remainDuration;
            }
            Timber.d("totalDuration:" + totalDuration);
        }
    }

    /**
     * remainDistance is accumulated from its current value and relies on clearAll having zeroed it
     * first; at the end it equals the full path length.
     */
    private void calDistance() {
        eachDistanceList.clear();
        if (points.size() > 1) {
            if (points.size() > 1) {
                for (int i = 0; i < points.size() - 1; i++) {
                    double distance = AMapUtils.calculateLineDistance(points.get(i).getLatLng(), points.get(i + 1).getLatLng());
                    eachDistanceList.add(distance);
                    remainDistance += distance;
                }
                totalDistance = remainDistance;
            }
            Timber.d("totalDistance:" + totalDistance);
        }
    }

    /**
     * Options given through setMarkerOptions take precedence and have their position overwritten.
     * Otherwise the defaults from createDefaultMarkerOptions are used.
     */
    public Marker addMarkerToMap(LatLng currentPoint) {
        Marker marker;
        if (markerOptions != null) {
            markerOptions.position(currentPoint);
            marker = mAMap.addMarker(markerOptions);
        } else {
            MarkerOptions defaultMarkerOptions = createDefaultMarkerOptions();
            defaultMarkerOptions.position(currentPoint);
            marker = mAMap.addMarker(defaultMarkerOptions);
        }
        return marker;
    }

    public void setVisible(boolean isVisible) {
        if (marker != null) {
            marker.setVisible(isVisible);
        }
    }

    /**
     * The icon and anchor are applied only when a descriptor has been set; otherwise the map's
     * default marker look remains.
     */
    private MarkerOptions createDefaultMarkerOptions() {
        //默认的参数
        MarkerOptions markerOptions = new MarkerOptions()
                .belowMaskLayer(true)
                .infoWindowEnable(false)
                .setFlat(true);
        if (descriptor != null) {
            markerOptions.icon(descriptor);
            markerOptions.anchor(anchorH, anchorV);
        }
        return markerOptions;
    }

    /**
     * The previous descriptor is recycled before it is replaced; the anchor stays as it was.
     */
    public void setDescriptor(BitmapDescriptor descriptor) {
        if (this.descriptor != null) {
            this.descriptor.recycle();
        }
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    /**
     * The anchors are also stored so that a marker created later by createDefaultMarkerOptions
     * uses them.
     */
    public void setDescriptor(BitmapDescriptor descriptor, float anchorH, float anchorV) {
        if (this.descriptor != null) {
            this.descriptor.recycle();
        }
        this.anchorH = anchorH;
        this.anchorV = anchorV;
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
            marker.setAnchor(anchorH, anchorV);
        }
    }

    /**
     * Resets path data and progress but leaves the marker and any running animation untouched.
     */
    private void clearAll() {
        points.clear();
        eachDistanceList.clear();
        eachDurationList.clear();
        totalDistance = 0;
        remainDistance = 0;
        totalDuration = 0;
        remainDuration = 0;
        currentIndex = -1;
        percentOffset = 0;
    }

    /**
     * Stops movement, releases the icon and removes the marker from the map, leaving an empty
     * path.
     */
    public void destroy() {
        stopMove();
        if (descriptor != null) {
            descriptor.recycle();
        }
        if (markerAnimator != null) {
            stopAnimation();
        }
        if (marker != null) {
            marker.destroy();
            marker = null;
        }
        clearAll();
    }

    public float getRotate(SPointD point1, SPointD point2) {
        if (point1 != null && point2 != null) {
            return getRotate(point1.getLatLng(), point2.getLatLng());
        }
        return 0;
    }

    /**
     * Treats longitude and latitude as plane x and y. atan2(dx, dy) gives the heading clockwise
     * from north in degrees, from -180 to 180: due north gives 0 and due east (dLat 0, dLon > 0)
     * gives 90.
     */
    private float getRotate(LatLng point1, LatLng point2) {
        double y1 = point1.latitude;
        double y2 = point2.latitude;
        double x1 = point1.longitude;
        double x2 = point2.longitude;
        float angle = (float) (Math.atan2(x2 - x1, y2 - y1) / Math.PI * 180.0);
        return angle;
    }

    /**
     * Points the marker along the final segment and puts it on the last point. With a single
     * point, getLastEndPoint is null and the angle is 0.
     */
    private void setEndRotate() {
        SPointD endPoint = getEndPoint();
        float angle = getRotate(getLastEndPoint(), endPoint);
        updateMarkerRotate(angle);
        updateMarkerPosition(endPoint.getLatLng());
    }

    private void updateMarkerPosition(LatLng latLng) {
        if (marker != null) {
            marker.setPosition(latLng);
        }
    }

    /**
     * Seeks to an elapsed time in ms. The loop stops at the first segment whose cumulative end
     * passes the time. For durations 1000 and 2000 and a time of 1500: index 1 ends at 3000,
     * overDuration is 1500, and the offset is 1 - 1500/2000 = 0.25. A time of at least the total
     * leaves index equal to the segment count, which means the last point.
     */
    public void setDuration(long duration) {
        long beforeDuration = 0;
        int index;
        for (index = 0; index < eachDurationList.size(); index++) {
            beforeDuration += eachDurationList.get(index);
            if (beforeDuration > duration) {
                break;
            }
        }
        if (index >= points.size() - 1) {
            setCurrentIndex(points.size() - 1);
        } else {
            long overDuration = beforeDuration - duration;
            Long aLong = eachDurationList.get(index);
            setCurrentIndex(index, (float) (1 - (double) overDuration / (double) aLong));
        }
    }

    public void setCurrentIndex(int index) {
        setCurrentIndex(index, 0);
    }

    /**
     * Always stops a running move first. An out-of-range index falls back to point 0, and to -1
     * when there are no points. Remaining duration and distance are not recomputed here.
     */
    public void setCurrentIndex(int index, float percentOffset) {
        stopMove();
        if (index >= 0 && index < points.size()) {
            currentIndex = index;
            this.percentOffset = wrapPercent(percentOffset);
        } else {
            if (points.size() > 0) {
                currentIndex = 0;
                this.percentOffset = wrapPercent(percentOffset);
            } else {
                currentIndex = -1;
            }
        }
        updateMarkerCurrentPosition();
        updateMarkerCurrentRotate();
    }

    /**
     * The last point has no next point, so the marker keeps the heading of the final segment.
     */
    private void updateMarkerCurrentRotate() {
        float angle;
        if (currentIndex == points.size() - 1) { //end
            angle = getRotate(getLastEndPoint(), getEndPoint());
        } else {
            angle = getRotate(getCurrentPoint(), getNextPoint());
        }
        updateMarkerRotate(angle);
    }

    private float wrapPercent(float percentOffset) {
        return (percentOffset >= 0 && percentOffset <= 1) ? percentOffset : 0;
    }

    private void updateMarkerCurrentPosition() {
        SPointD currentPoint = getCurrentPoint();
        if (currentPoint != null) {
            SPointD nextPoint = getNextPoint();
            // An offset of 0 or no next point puts the marker exactly on the current point.
            if (nextPoint != null && percentOffset > 0) {
                updateMarkerPosition(getPercentPosition(currentPoint.getLatLng(), nextPoint.getLatLng(), percentOffset));
            } else {
                updateMarkerPosition(currentPoint.getLatLng());
            }
        }
    }

    /**
     * Linear interpolation in degrees: from (0,0) to (10,20) at 0.25 it gives (2.5,5).
     */
    private LatLng getPercentPosition(LatLng latLng1, LatLng latLng2, float percent) {
        return new LatLng(latLng1.latitude + (latLng2.latitude - latLng1.latitude) * percent,
                latLng1.longitude + (latLng2.longitude - latLng1.longitude) * percent);
    }

    /**
     * The listener first receives the state it starts from, then the current segment begins from
     * percentOffset.
     */
    public void startSmoothMove() {
        if (points.size() >= 1) {
            exitFlag = false;
            Timber.d("startSmoothMove:" + currentIndex);
            callbackMoveListener();
            startAnimation();
        }
    }

    /**
     * Any earlier animator or pending snap is removed first, so only one segment runs at a time.
     * The time left is (1 - percentOffset) * segment duration, so a 2000 ms segment at 0.25 gets
     * 1500 ms. Any Throwable is printed and swallowed.
     */
    private void startAnimation() {
        try {
            stopAnimation();
            if (currentIndex == points.size() - 1) { //last
                setEndRotate();
            } else if (!exitFlag && !Thread.interrupted()) {
                SPointD currentPoint = getCurrentPoint();
                SPointD nextPoint = getNextPoint();

                Long duration = eachDurationList.get(currentIndex);
                Double distance = eachDistanceList.get(currentIndex);
                long nextDuration = (long) ((1 - percentOffset) * duration);
                Timber.d("startAnimation:" + currentIndex + ",duration:" + nextDuration);
                // Segments under 150 ms are snapped to their end once their time has passed, posted
                // so that the calling thread is not held; the snap then starts the next segment.
                if (nextDuration < LIMITE_DURATION) { //时间过短，直接设置到终点
                    final LatLng end = nextPoint.getLatLng();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateMarkerPosition(end);
                            // Marks the segment as complete so that onMarkerAnimationEnd passes
                            // its 0.99 check and advances.
                            percentOffset = 1f;
                            onMarkerAnimationEnd();
                        }
                    }, nextDuration);
                } else {
                    float angle = getRotate(currentPoint, nextPoint);
                    updateMarkerRotate(angle);
                    // Must be stored before the animator runs, because the update listener reads
                    // it on every frame.
                    animStartOffset = percentOffset;
                    markerAnimator = createMarkerAnimator(nextPoint.getLatLng());
                    markerAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            onMarkerAnimationEnd();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    Interpolator interpolator = playMode().getInterpolator(currentPoint, nextPoint, distance, duration);
                    // The mode may return null, in which case motion is linear in time.
                    markerAnimator.setInterpolator(interpolator == null ? new LinearInterpolator() : interpolator);
                    markerAnimator.setDuration(nextDuration);
                    if (!exitFlag && !Thread.interrupted()) {
                        markerAnimator.start();
                    }
                }
            } else {
                stopAnimation();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Starts from where the marker currently stands, so a resumed segment continues from its
     * mid-point rather than jumping back. The evaluator interpolates linearly between start and
     * end.
     */
    private ObjectAnimator createMarkerAnimator(LatLng desLatlng) {
        movePosition = marker.getPosition();
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(movePosition, (String) null, new TypeEvaluator<LatLng>() {
                    @Override
                    public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
                        LatLng percentPosition = getPercentPosition(startValue, endValue, fraction);
                        return percentPosition;
                    }
                },
                movePosition, desLatlng);
        objectAnimator.addUpdateListener(animatorUpdateListener);
        return objectAnimator;
    }

    /**
     * Counts update frames. Only every second frame moves the marker, while percentOffset is
     * updated on each frame.
     */
    private int times = 0;
    ValueAnimator.AnimatorUpdateListener animatorUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    times++;
                    // Scales the animator fraction onto the rest of the segment: a start of 0.25
                    // at fraction 0.5 gives 0.625, and fraction 1 gives exactly 1.
                    percentOffset = animStartOffset + (1 - animStartOffset) * animation.getAnimatedFraction();
                    if (times % 2 == 0) {
                        Object animatedValue = animation.getAnimatedValue();
                        if (animatedValue instanceof LatLng) {
                            LatLng position = (LatLng) animatedValue;
                            updateMarkerPosition(position);
                        }
                    }
                }
            };

    private void stopAnimation() {
        Timber.d("stopAnimation");
        // Removes every pending snap posted by startAnimation, not just one.
        handler.removeCallbacksAndMessages(null);
        if (markerAnimator != null) {
            markerAnimator.cancel();
            markerAnimator = null;
        }
    }

    /**
     * On Android, a cancelled animator still delivers onAnimationEnd. The 0.99 threshold lets only
     * a segment that really finished advance the path.
     */
    private void onMarkerAnimationEnd() {
        if (percentOffset < 0.99f) {
            return;
        }
        // The finished segment's share is taken off the remaining totals before the listener sees
        // them.
        remainDistance -= eachDistanceList.get(currentIndex);
        remainDuration -= eachDurationList.get(currentIndex);
        currentIndex++;
        percentOffset = 0;
        callbackMoveListener();
        // After the increment, a missing next point means the marker has reached the last point.
        if (getNextPoint() != null) {
            startAnimation();
        } else {
            setEndRotate();
        }
    }

    private void callbackMoveListener() {
        if (moveListener != null) {
            Timber.d("current:" + currentIndex + ",remainDuration:" + remainDuration + ",remainDistance:" + remainDistance);
            moveListener.onMove(currentIndex, remainDuration, remainDistance);
        }
    }

    /**
     * Sets the offset from the ratio of straight-line distance: segment start to marker, over
     * segment start to segment end.
     */
    private void updatePercentOffset() {
        SPointD currentPoint = getCurrentPoint();
        SPointD nextPoint = getNextPoint();
        if (nextPoint != null) {
            LatLng position = marker.getPosition();
            float totalDistance = AMapUtils.calculateLineDistance(currentPoint.getLatLng(), nextPoint.getLatLng());
            float moveDistance = AMapUtils.calculateLineDistance(currentPoint.getLatLng(), position);
            percentOffset = moveDistance / totalDistance;
        }
    }

    /**
     * Keeps currentIndex and percentOffset, so a later startSmoothMove resumes from the same
     * place.
     */
    public void stopMove() {
        exitFlag = true;
        Timber.d("stopMove:" + currentIndex);
        stopAnimation();
    }

    /**
     * Moves the marker back to the first point and restores full remaining totals; rotation is
     * left as it was.
     */
    public void reset() {
        stopMove();
        currentIndex = 0;
        percentOffset = 0;
        remainDuration = totalDuration;
        remainDistance = totalDistance;
        updateMarkerCurrentPosition();
    }

    /**
     * Converts the clockwise heading to 360 minus the angle, so 90 becomes 270. For markers that
     * are not flat, the camera bearing is added.
     */
    private void updateMarkerRotate(float angle) {
        if (marker != null) {
            float result = 360.f - angle;
            if (!marker.isFlat()) {
                float mapBearing = mAMap.getCameraPosition().bearing;
                result += mapBearing;
            }
            marker.setRotateAngle(result);
        }
    }

    public SPointD getCurrentPoint() {
        return getPoint(currentIndex);
    }

    private SPointD getNextPoint() {
        return getPoint(currentIndex + 1);
    }

    /**
     * Second-to-last point; null when there are fewer than two points.
     */
    private SPointD getLastEndPoint() {
        return getPoint(points.size() - 2);
    }

    private SPointD getEndPoint() {
        return getPoint(points.size() - 1);
    }

    /**
     * Returns null for any out-of-range index, including -1.
     */
    public SPointD getPoint(int index) {
        return index >= 0 && index < points.size() ? points.get(index) : null;
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    /**
     * Read only when a marker is next created in addMarkerToMap; returns this for chaining.
     */
    public SmoothPlayMarker setMarkerOptions(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
        return this;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    /**
     * Changing the mode recomputes durations only; remainDuration restarts from the new total,
     * since calDuration resets it before summing.
     */
    public void setPlayMode(PlayMode playMode) {
        // Takes effect for the next segment started; an animator that is already running keeps its
        // duration.
        this.playMode = playMode;
        if (points.size() > 1) {
            calDuration();
        }
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getRemainDistance() {
        return remainDistance;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public long getRemainDuration() {
        return remainDuration;
    }

    /**
     * Falls back to DEFAULT_PLAY_MODE whenever no mode has been set.
     */
    private PlayMode playMode() {
        return playMode != null ? playMode : DEFAULT_PLAY_MODE;
    }

    public MoveListener getMoveListener() {
        return moveListener;
    }

    public SmoothPlayMarker setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
        return this;
    }

    public LatLng getMarkerPoint() {
        return marker != null ? marker.getPosition() : null;
    }

    /**
     * Pans to the marker and keeps the current zoom.
     */
    public void viewTo() {
        if (mAMap != null && marker != null) {
            mAMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    public void viewTo(float zoomLevel) {
        if (mAMap != null && marker != null) {
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoomLevel));
        }
    }

    /**
     * Called once at startSmoothMove and again after each completed segment, with the index of the
     * point just reached and totals that already exclude completed segments.
     */
    public interface MoveListener {
        void onMove(int index, long remainDuration, double remainDistance);
    }


    /**
     * getDuration is called once per segment with that segment's metres, the path's total metres
     * and the point count. Its results are summed and may be adjusted by getTotalDuration.
     */
    public interface PlayMode {
        long getDuration(SPointD point1, SPointD point2, double distance, double totalDistance, int pointSize); //单位ms

        Interpolator getInterpolator(SPointD point1, SPointD point2, double distance, long duration); //动画插值器

        long getTotalDuration(); //如果>0，则优先使用
    }

    /**
     * Immutable point. This class reads only latitude and longitude; speed and time reach PlayMode
     * implementations through the points, and default to 0.
     */
    public static class SPointD {
        public final double latitude;
        public final double longitude;
        public final float speed;
        public final long time;

        public SPointD(double latitude, double longitude) {
            this(latitude, longitude, 0, 0);
        }

        public SPointD(double latitude, double longitude, float speed) {
            this(latitude, longitude, speed, 0);
        }

        public SPointD(double latitude, double longitude, long time) {
            this(latitude, longitude, 0, time);
        }

        public SPointD(double latitude, double longitude, float speed, long time) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.speed = speed;
            this.time = time;
        }

        /**
         * Builds a new LatLng on every call.
         */
        public LatLng getLatLng() {
            return new LatLng(latitude, longitude);
        }
    }
}
