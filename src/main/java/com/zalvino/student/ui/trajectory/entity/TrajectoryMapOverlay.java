/*
 * Draws a recorded track on an AMap map and replays a car icon moving along it, with the option to
 * keep the camera on the car. The constructor turns the track points into LatLng values for the
 * line drawn by the parent overlay, and it keeps the original points for the moving marker.
 * drawToMap creates that marker on its first call, together with a map touch listener. The
 * playback calls (setProgress, start, pause, reset and setDuration) go straight to the marker, so
 * drawToMap must first have run with a non-null track. Camera following is a Handler message that
 * reschedules itself; a touch-down pauses it and a touch-up resumes it after a delay.
 */
package com.zalvino.student.ui.trajectory.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.xw.common.util.ListUtils;
import com.xw.ext.amap.util.AMapUtil;
import com.xw.lib.custom.view.util.PxUtil;
import com.zalvino.student.R;
import com.zalvino.student.ui.trajectory.interfaces.Playable;

import java.util.List;

import timber.log.Timber;

/**
 * <h2>轨迹回放地图容器</h2>
 * 1.地图轨迹覆盖物</br>
 * 2.车辆跟随移动</br>
 */
public class TrajectoryMapOverlay extends MapLineOverlay implements Playable {
    /**
     * Original track points, kept with the extra playback data that SmoothPlayMarker needs. When
     * this is null, drawToMap creates no marker and sets no touch listener.
     */
    public final List<SmoothPlayMarker.SPointD> points;

    /*跟随锁车*/
    private boolean isLockCar = false;                              //是否锁车
    /**
     * Also the delay before the first camera move after startLock.
     */
    private long lockPeriod = DEFAULT_PERIOD;                       //视角移动周期
    /**
     * Example: with the default of 10000 ms, following resumes 10 seconds after the finger is
     * lifted.
     */
    private long unLockMillis = DEFAULT_UN_LOCK_MILLIS;             //用户解锁后聚焦的延时（再恢复锁车）

    private SmoothPlayMarker mPlayMarker;
    /**
     * Read when the marker is created. A positive value selects the duration-distance play mode,
     * and zero or less selects the real-time mode.
     */
    private long totalDuration;

    /**
     * Kept so that a listener set before drawToMap is handed to the marker when the marker is
     * created.
     */
    private SmoothPlayMarker.MoveListener moveListener;

    private static final long DEFAULT_PERIOD = 1000;
    private static final long DEFAULT_UN_LOCK_MILLIS = 10 * 1000;

    private final int MSG_VIEW_TO_CAR_LOOP = 1;

    /**
     * Runs on the Looper of the thread that built this overlay. Each MSG_VIEW_TO_CAR_LOOP message
     * moves the camera once and queues the next one, so the loop ends by itself once locking is
     * off or paused.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VIEW_TO_CAR_LOOP:
                    if (isLockCar && !isLockPause) {
                        viewToCar();
                        mHandler.sendEmptyMessageDelayed(MSG_VIEW_TO_CAR_LOOP, lockPeriod);
                    }
                    break;
            }

            return false;
        }
    };
    private final Handler mHandler;
    /**
     * True between a map touch-down and touch-up, so the camera loop does not move the view while
     * the user drags it.
     */
    private boolean isLockPause = false;

    public TrajectoryMapOverlay(Context context, List<SmoothPlayMarker.SPointD> points1) {
        // The parent receives LatLng copies of the track for drawing the line; a null track is
        // passed on as null.
        super(context, points1 == null ? null : ListUtils.convertList(points1, new ListUtils.Converter<SmoothPlayMarker.SPointD, LatLng>() {
            @Override
            public LatLng convert(SmoothPlayMarker.SPointD sPointD) {
                return new LatLng(sPointD.latitude, sPointD.longitude);
            }
        }));
        // Handler(Callback) binds to the calling thread's Looper, so the overlay must be built on
        // a thread that has one.
        mHandler = new Handler(mHandlerCallback);
        this.points = points1;
    }

    /**
     * 开始聚焦车辆
     */
    public void startLock() {
        Timber.d("startLock");
        isLockCar = true;
        // Removing any queued message first stops a repeated startLock from running two loops at
        // once.
        mHandler.removeMessages(MSG_VIEW_TO_CAR_LOOP);
        mHandler.sendEmptyMessageDelayed(MSG_VIEW_TO_CAR_LOOP, lockPeriod);
    }

    /**
     * 停止聚焦车辆
     */
    public void stopLock() {
        Timber.d("stopLock");
        isLockCar = false;
        mHandler.removeMessages(MSG_VIEW_TO_CAR_LOOP);
    }

    private void pauseLock() {
        Timber.d("pauseLock");
        isLockPause = true;
        mHandler.removeMessages(MSG_VIEW_TO_CAR_LOOP);
    }

    private void resumeLock() {
        Timber.d("resumeLock");
        isLockPause = false;
        if (isLockCar) {
            // Following restarts only after unLockMillis. If locking was turned off in the
            // meantime, nothing is queued.
            mHandler.sendEmptyMessageDelayed(MSG_VIEW_TO_CAR_LOOP, unLockMillis);
        }
    }

    @Override
    public void drawToMap(AMap map) {
        super.drawToMap(map);
        if (points != null) {
            // Replaces any touch listener already set on the map; the lock pause and resume only
            // work after this call.
            map.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    onMapTouch(motionEvent);
                }
            });
            // The marker is created once; later calls only reload the points into it.
            if (mPlayMarker == null) {
                mPlayMarker = new SmoothPlayMarker(map);
                // The 0.5, 0.5 anchor centres the car icon on the track position.
                mPlayMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(getCarBitmap()), 0.5f, 0.5f);
                mPlayMarker.setPlayMode(totalDuration > 0
                        ? PlayModeFactory.createDurationDistanceMode(totalDuration)
                        : PlayModeFactory.createRealTimeMode());

                mPlayMarker.setMoveListener(moveListener);
            }
            mPlayMarker.setPoints(points);
        }
    }

    private void onMapTouch(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            pauseLock();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            resumeLock();
        }
    }

    private Bitmap getCarBitmap() {
        return AMapUtil.getIconBitmap(mContext.getResources(), R.mipmap.student__ic_car_map_north, PxUtil.dip2px(mContext, 32));
    }

    @Override
    public void setProgress(int progress, int total) {
        // progress is in seconds and total is ignored. Example: a progress of 75 gives
        // setDuration(75000).
        mPlayMarker.setDuration(progress * 1000 /*毫秒*/);
    }

    @Override
    public void start() {
        mPlayMarker.startSmoothMove();
    }

    @Override
    public void pause() {
        mPlayMarker.stopMove();
    }

    @Override
    public void reset() {
        mPlayMarker.reset();
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
        if (mPlayMarker != null) {
            // The duration mode is applied now if the marker already exists; otherwise a later
            // drawToMap applies it when creating the marker.
            mPlayMarker.setPlayMode(PlayModeFactory.createDurationDistanceMode(totalDuration));
        }
    }

    public void setDuration(long durationOfDrivingRecord) {
        mPlayMarker.setDuration(durationOfDrivingRecord);
    }

    @Override
    public void destroy() {
        // Stopping the lock first removes any camera move still queued on the Handler before the
        // marker is torn down.
        stopLock();
        super.destroy();
        destroyCarMarker();
    }

    public void destroyCarMarker() {
        if (mPlayMarker != null) {
            mPlayMarker.destroy();
        }
    }

    public void setMoveListener(SmoothPlayMarker.MoveListener moveListener) {
        this.moveListener = moveListener;
        if (mPlayMarker != null) {
            mPlayMarker.setMoveListener(moveListener);
        }
    }

    public void viewToCar() {
        if (mPlayMarker != null) {
            mPlayMarker.viewTo();
        }
    }

    /**
     * 设置视角移动的锁车参数
     *
     * @param lockPeriod   两次视角移动的间隔(ms)
     * @param unLockMillis 用户解锁后，恢复聚焦的延时(ms)
     */
    public void setLockCar(long lockPeriod, long unLockMillis) {
        // Takes effect from the next scheduled move; a message already queued keeps its old delay.
        this.lockPeriod = lockPeriod;
        this.unLockMillis = unLockMillis;
    }


}
