/*
 * Plays back one subject-three training record on a map. onCreate reads the record id, builds the
 * views, then requests the record detail. Its result fans out into a line request (planned route,
 * broadcast points and their results), the score and time display, and a trajectory request whose
 * points are converted off the main thread into a TrajectoryMapOverlay. The player controls drive
 * that overlay through onControlStateChangeListener, and carMoveListener reports the current point
 * index back to update the speed label. trajectoryMapOverlay, trajectoryPoints and the holders are
 * filled asynchronously, so the callbacks null-check what they touch.
 */
package com.zalvino.student.ui.trajectory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.xw.common.AppToast;
import com.xw.common.util.ListUtils;
import com.xw.ext.amap.util.AMapUtil;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.EventPointD;
import com.zalvino.student.entity.Part3TrainRecordDetail;
import com.zalvino.student.entity.PointMap;
import com.zalvino.student.entity.TrainBroadcast;
import com.zalvino.student.entity.TrainLine;
import com.zalvino.student.entity.TrajectorySbj3Data;
import com.zalvino.student.enums.TrainEventType;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.trajectory.entity.BroadcastPointMarkersOverlay;
import com.zalvino.student.ui.trajectory.entity.EventMarkersOverlay;
import com.zalvino.student.ui.trajectory.entity.MapLineOverlay;
import com.zalvino.student.ui.trajectory.entity.SmoothPlayMarker;
import com.zalvino.student.ui.trajectory.entity.SmoothPlayMarker.SPointD;
import com.zalvino.student.ui.trajectory.entity.TrajectoryMapOverlay;
import com.zalvino.student.ui.trajectory.widget.TrajectorySbj3View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 轨迹回放
 */
public class Subject3TrajectoryActivity extends BaseActivity {
    private static final String EXTRA_RECORD_ID = "extra_record_id";
    private static final String EXTRA_SHOW_SCORE = "extra_show_score";
    private static final int DURATION_SECOND = 30;

    private TrajectorySbj3View trajectorySbj3View;
    private CheckBox cbClose;
    private TextView tvSpeed;

    private TrajectoryMapOverlay trajectoryMapOverlay;
    private List<PointMap> trajectoryPoints;

    /**
     * Builds a launch intent without the score flag; onCreate then reads mShowScore with its
     * default of false and hides the score row.
     */
    public static Intent newIntent(Context context, String recordId) {
        Intent intent = new Intent(context, Subject3TrajectoryActivity.class);
        intent.putExtra(EXTRA_RECORD_ID, recordId);
        return intent;
    }

    public static Intent newIntent(Context context, String recordId, boolean showScore) {
        Intent intent = new Intent(context, Subject3TrajectoryActivity.class);
        intent.putExtra(EXTRA_RECORD_ID, recordId);
        intent.putExtra(EXTRA_SHOW_SCORE, showScore);
        return intent;
    }

    /**
     * Keeps the checkbox caption in step with its state and shows or hides the info layer of
     * trajectorySbj3View. The null check covers a change that fires before initViews assigns the
     * view.
     */
    private CompoundButton.OnCheckedChangeListener onCloseChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                buttonView.setText("显示操作项目");
            } else {
                buttonView.setText("关闭操作项目");
            }
            if (trajectorySbj3View != null) {
                trajectorySbj3View.setInfoVisible(isChecked);
            }
        }
    };
    
    private ControlViewHolder controlHolder;
    /**
     * Bridges the player controls to trajectoryMapOverlay. Every method tolerates a null overlay,
     * which is the case until the trajectory points have been converted in setTrajectoryData.
     */
    private ControlViewHolder.OnStateChangeListener onControlStateChangeListener = new ControlViewHolder.OnStateChangeListener() {
        @Override
        public void onStart() {
            // startLock here pairs with stopLock in onPause and onPlayEnd. When the previous run
            // ended (isPlayEnd), reset is called before start.
            if (trajectoryMapOverlay != null) {
                trajectoryMapOverlay.startLock();
                if (isPlayEnd) {
                    trajectoryMapOverlay.reset();
                }

                trajectoryMapOverlay.start();
            }
        }

        @Override
        public void onPause(int currentTime) {
            if (trajectoryMapOverlay != null) {
                trajectoryMapOverlay.stopLock();

                trajectoryMapOverlay.pause();
            }
        }

        // Set by onPlayEnd and recomputed on every progress change, so dragging the seek bar back
        // from the end clears it again.
        private boolean isPlayEnd = false;
        @Override
        public void onPlayEnd() {
            if (trajectoryMapOverlay != null) {
                trajectoryMapOverlay.stopLock();
            }

            isPlayEnd = true;
        }

        @Override
        public void onReset() {
            if (trajectoryMapOverlay != null) {
                trajectoryMapOverlay.reset();
            }
        }

        @Override
        public void onPrevious() {

        }

        @Override
        public void onNext() {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek the overlay. Progress counts seconds, so progress 12 becomes
            // setDuration(12000) milliseconds.
            if (fromUser) {
                if (trajectoryMapOverlay != null) {
                    trajectoryMapOverlay.setDuration(progress * 1000);
                }
            }

            // Example: with max 90, progress 90 sets isPlayEnd true and progress 89 sets it false,
            // whether the change came from the user or from playback.
            isPlayEnd = progress == seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // After a drag, start is called again only if the controls report the started state,
            // so a paused player stays paused.
            if (controlHolder.isStarted()) {
                if (trajectoryMapOverlay != null) {
                    trajectoryMapOverlay.start();
                }
            }
        }
    };

    /**
     * Maps the overlay's current index back into trajectoryPoints to show that point's speed. The
     * bounds check skips indexes outside the list, such as -1 or one past the end.
     */
    private SmoothPlayMarker.MoveListener carMoveListener = new SmoothPlayMarker.MoveListener() {
        @Override
        public void onMove(int currentIndex, long restPointsTime, double restTotalDistance) {
            if (trajectoryPoints != null && currentIndex >= 0 && currentIndex < trajectoryPoints.size()) {
                setSpeed(trajectoryPoints.get(currentIndex).speed);
            }
        }
    };

    private void setSpeed(int speed) {
        // speed is divided by 1000 and printed with two decimals above a km/h line. For example,
        // 36000 shows 36.00 and 12340 shows 12.34. Locale.CHINA keeps the dot as the decimal
        // separator.
        tvSpeed.setText(String.format(Locale.CHINA, "%.2f\nkm/h", (float) speed / 1000));
    }

    private boolean mShowScore = false;
    private String recordId = null;
    /**
     * Selects the route source in setTrainLineData: true asks MultiDriverRouteSearch for a driving
     * route through the stations, false hands the converted station points straight to
     * setTrainLinePoints.
     */
    private boolean useDriverSearch = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_trajectory_sbj3);

        // Extras are read before initViews, because initViews uses mShowScore to show or hide the
        // score row. initData comes last, since its callbacks write into the holders that
        // initViews creates.
        Intent intent = getIntent();
        if (intent != null) {
            recordId = intent.getStringExtra(EXTRA_RECORD_ID);
            mShowScore = intent.getBooleanExtra(EXTRA_SHOW_SCORE, false);
        }

        initViews();
        initData();
    }

    private void initData() {
        requestRecordDetailData(recordId);
    }

    private void requestRecordDetailData(String recordId) {
        // A null record id issues no request and leaves the screen with its controls disabled.
        if (recordId != null) {
            showProgressDialog();
            AppModel.model().requestTrainRecordDetail(recordId, new ErrorSubscriber<Part3TrainRecordDetail>() {
                @Override
                protected void onError(ApiException ex) {
                    dismissProgressDialog();
                    // String concatenation turns a null message into the text "null" instead of
                    // throwing.
                    AppToast.makeText(Subject3TrajectoryActivity.this, "" + ex.message);
                }

                @Override
                public void onCompleted() {
                    dismissProgressDialog();
                }

                @Override
                public void onNext(final Part3TrainRecordDetail recordDetail) {
                    // One detail response starts two independent requests, the line and the
                    // trajectory. They may finish in either order, because each adds its own
                    // overlay to trajectorySbj3View.
                    if (recordDetail != null) {
                        requestLineData(recordDetail.linecfgid, recordDetail.events);

                        setScore(recordDetail.finalscore);
                        setTimes(recordDetail.starttime, recordDetail.endtime);

                        requestTrajectoryData(recordDetail.vehicle_id, recordDetail.starttime, recordDetail.endtime);
                    }
                }
            });
        }
    }

    private void setTimes(long starttime, long endtime) {
        infoHolder.setTimes(starttime, endtime);
        // Total progress is in seconds. For example, start 1000000 and end 1090000 milliseconds
        // give (90000 / 1000) = 90.
        controlHolder.setTotalProgress((int) ((endtime - starttime) / 1000));
    }

    /**
     * Groups the events by type name, with null types under "_none", and adds markers only for the
     * TRAIN_EVENT group. Any non-null list, even an empty one, enables the toggle.
     */
    private void setupEvents(List<EventPointD> pointEvents) {
        // region 站点事件
        if (pointEvents != null) {
            cbClose.setEnabled(true);

            HashMap<String, List<EventPointD>> outMap = new HashMap<>();
            ListUtils.group(pointEvents, outMap, new ListUtils.Grouptor<String, EventPointD>() {
                @Override
                public String getGroupKey(EventPointD data) {
                    return data.type != null ? data.type.name() : "_none";
                }
            });

            List<EventPointD> trainEvents = outMap.get(TrainEventType.TRAIN_EVENT.name());
            if (trainEvents != null) {
                EventMarkersOverlay eventMarkersOverlay = new EventMarkersOverlay(this, trainEvents);
                trajectorySbj3View.setEventMarkersOverlay(eventMarkersOverlay);
            }
        }
        // endregion
    }

    private void setScore(int finalscore) {
        infoHolder.setScore(finalscore);
    }

    private void requestTrajectoryData(int vehicle_id, long starttime, long endtime) {
        // All three values must be positive. A zero vehicle id or a missing time skips the
        // request, so the player controls stay disabled.
        if (vehicle_id > 0 && starttime > 0 && endtime > 0) {
            showProgressDialog();
            AppModel.model().requestTrajectorySbj3Data(vehicle_id, starttime, endtime, new ErrorSubscriber<TrajectorySbj3Data>() {
                @Override
                protected void onError(ApiException ex) {
                    dismissProgressDialog();
                    AppToast.makeText(Subject3TrajectoryActivity.this, "" + ex.message);
                }

                @Override
                public void onCompleted() {
                    dismissProgressDialog();
                }

                @Override
                public void onNext(TrajectorySbj3Data trajectorySbj3Data) {
                    if (trajectorySbj3Data != null) {
                        setTrajectoryData(trajectorySbj3Data.points);
                    }
                }
            });
        }
    }

    private void setTrajectoryData(final List<PointMap> points) {
        // Assigned before the empty check, so a null or empty response still replaces the list
        // that carMoveListener reads.
        trajectoryPoints = points;

        if (points == null || points.size() == 0) {
            return;
        }

        int totalProgress = (int) ((points.get(points.size() - 1).time - points.get(0).time) / 1000);

        // The controls become usable only once at least one point exists, and the first point's
        // speed is shown before playback starts.
        controlHolder.setEnable(true);

        tvSpeed.setVisibility(View.VISIBLE);
        setSpeed(points.get(0).speed);

        showProgressDialog();
        // Conversion to SPointD runs on a new thread and the result is delivered on the main
        // thread, where the overlay and views are touched. A conversion exception goes to onError.
        Observable<List<SPointD>> convertObservable = Observable.create(new Observable.OnSubscribe<List<SPointD>>() {
            @Override
            public void call(Subscriber<? super List<SPointD>> subscriber) {
                try {
                    subscriber.onNext(ListUtils.convertList(points, new ListUtils.Converter<PointMap, SPointD>() {
                        @Override
                        public SPointD convert(PointMap src) {
                            return new SPointD(src.x, src.y, src.speed, src.time);
                        }
                    }));
                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        convertObservable.subscribe(new ErrorSubscriber<List<SPointD>>() {
            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
                AppToast.makeText(Subject3TrajectoryActivity.this, "" + ex.message);
            }

            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onNext(List<SPointD> latLngs) {
                // Each successful conversion creates a new overlay and replaces the reference the
                // control listener uses. zIndex 2 keeps this width-8 trajectory above the planned
                // route at zIndex 1.
                trajectoryMapOverlay = new TrajectoryMapOverlay(Subject3TrajectoryActivity.this, latLngs);
                trajectoryMapOverlay.setLineColor(getResources().getColor(R.color.orange_f6));
                trajectoryMapOverlay.setLineWidth(8);
                trajectoryMapOverlay.setDrawZIndex(2);
                trajectoryMapOverlay.setMoveListener(carMoveListener);

                trajectorySbj3View.addLineOverlay(trajectoryMapOverlay);

                trajectorySbj3View.viewToBound();
            }
        });
    }

    private void requestLineData(int linecfgid, final List<EventPointD> pointEvents) {
        // No progress dialog is shown for this request. A non-positive linecfgid skips the line
        // name, the broadcast markers, their results and the planned route.
        if (linecfgid > 0) {
            AppModel.model().requestTrainLineData(linecfgid, new ErrorSubscriber<TrainLine>() {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(Subject3TrajectoryActivity.this, "" + ex.message);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(final TrainLine trainLine) {
                    if (trainLine != null) {
                        infoHolder.setLineName(trainLine.name);
                        setTrainLineData(trainLine, pointEvents);
                    }
                }
            });
        }
    }

    private void setTrainLineData(TrainLine trainLine, List<EventPointD> pointEvents) {
        // Broadcast markers and their results are applied whichever route source is chosen below.
        setupBroadcastPoints(trainLine.broadcastInfo, pointEvents);

        if (useDriverSearch) {
            queryLine(trainLine);
        } else {
            // Points go in the order start point, broadcast points in list order, end point. A
            // missing start or end is simply left out.
            final List<LatLng> points = new ArrayList<>();
            if (trainLine.startPoint != null) {
                points.add(AMapUtil.convertToAMapPoint(this, trainLine.startPoint.x, trainLine.startPoint.y));
            }

            if (trainLine.broadcastInfo != null && trainLine.broadcastInfo.size() > 0) {
                points.addAll(ListUtils.convertList(trainLine.broadcastInfo, new ListUtils.Converter<TrainBroadcast, LatLng>() {
                    @Override
                    public LatLng convert(TrainBroadcast src) {
                        return AMapUtil.convertToAMapPoint(Subject3TrajectoryActivity.this, src.lat, src.lng);
                    }
                }));
            }

            if (trainLine.endPoint != null) {
                points.add(AMapUtil.convertToAMapPoint(this, trainLine.endPoint.x, trainLine.endPoint.y));
            }

            setTrainLinePoints(points);
        }
    }

    private void setupBroadcastPoints(List<TrainBroadcast> broadcastPoints, List<EventPointD> pointEvents) {
        // region 广播站点集合
        if (broadcastPoints != null) {
            // Any non-null list, even an empty one, enables the toggle. Only points of type
            // TRAIN_EVENT get results and markers; points with a null type fall under "_none" and
            // are ignored.
            cbClose.setEnabled(true);

            HashMap<String, List<TrainBroadcast>> outMap = new HashMap<>();
            ListUtils.group(broadcastPoints, outMap, new ListUtils.Grouptor<String, TrainBroadcast>() {
                @Override
                public String getGroupKey(TrainBroadcast data) {
                    return data.type != null ? data.type.name() : "_none";
                }
            });

            List<TrainBroadcast> broadcastPointsStandard = outMap.get(TrainEventType.TRAIN_EVENT.name());
            if (broadcastPointsStandard != null) {
                // Results are written onto the point objects before the marker overlay is built
                // from the same list.
                setBroadcastPointsResult(broadcastPointsStandard, pointEvents);

                BroadcastPointMarkersOverlay broadcastPointMarkersOverlay = new BroadcastPointMarkersOverlay(this, broadcastPointsStandard);
                trajectorySbj3View.setBroadcastPointMarkersOverlay(broadcastPointMarkersOverlay);
            }
        }
        // endregion
    }

    /**
     * Walks every TRAIN_EVENT event and copies its result to the nearest broadcast point with an
     * equal code. Event coordinates go into LatLng as given, while broadcast coordinates first
     * pass through AMapUtil.convertToAMapPoint. For example, with code-matching points at 30 m and
     * 120 m, the 30 m one gets the result. With no code match, or a null event code, nothing is
     * set. A later event that matches the same point overwrites the earlier result.
     */
    private void setBroadcastPointsResult(List<TrainBroadcast> broadcastPointsStandard, List<EventPointD> pointEvents) {
        if (pointEvents == null) return;
        for (EventPointD eventPoint : pointEvents) {
            if (!TrainEventType.TRAIN_EVENT.equals(eventPoint.type)) continue;

            // assign the event result to the nearest broadcast point with the same code
            float minDistance = Float.MAX_VALUE;
            TrainBroadcast minDistancePoint = null;
            for (TrainBroadcast standardPoint : broadcastPointsStandard) {
                if (eventPoint.code != null && eventPoint.code.equals(standardPoint.code)) {
                    float curDistance = AMapUtils.calculateLineDistance(AMapUtil.convertToAMapPoint(this, standardPoint.lat, standardPoint.lng), new LatLng(eventPoint.lat, eventPoint.lng));
                    // Strict less-than keeps the first of several equally distant points.
                    if (curDistance < minDistance) {
                        minDistance = curDistance;
                        minDistancePoint = standardPoint;
                    }
                }
            }

            if (minDistancePoint != null) {
                minDistancePoint.result = eventPoint.result;
            }
        }
    }

    /**
     * Created on the first queryLine and reused afterwards. Its listener draws whatever route
     * comes back through setTrainLinePoints.
     */
    private MultiDriverRouteSearch routeSearch;
    private MultiDriverRouteSearch.MultiRouteSearchListener onRouteSearchListener = new MultiDriverRouteSearch.MultiRouteSearchListener() {
        @Override
        public void onDriveRouteSearched(List<LatLng> points) {
            setTrainLinePoints(points);
        }
    };

    private void queryLine(TrainLine trainLine) {
        if (routeSearch == null) {
            routeSearch = new MultiDriverRouteSearch(this);
            routeSearch.setOnMultiRouteSearchListener(onRouteSearchListener);
        }

        // Same order as the direct path: start, broadcast points, end, each converted through
        // AMapUtil.convertToAMapPoint into a LatLonPoint.
        List<LatLonPoint> points = new ArrayList<>();
        if (trainLine.startPoint != null) {
            LatLng startPoint = AMapUtil.convertToAMapPoint(this, trainLine.startPoint.x, trainLine.startPoint.y);
            points.add(new LatLonPoint(startPoint.latitude, startPoint.longitude));
        }

        if (trainLine.broadcastInfo != null && trainLine.broadcastInfo.size() > 0) {
            points.addAll(ListUtils.convertList(trainLine.broadcastInfo, new ListUtils.Converter<TrainBroadcast, LatLonPoint>() {
                @Override
                public LatLonPoint convert(TrainBroadcast src) {
                    LatLng solutionPoint = AMapUtil.convertToAMapPoint(Subject3TrajectoryActivity.this, src.lat, src.lng);
                    return new LatLonPoint(solutionPoint.latitude, solutionPoint.longitude);
                }
            }));
        }

        if (trainLine.endPoint != null) {
            LatLng endPoint = AMapUtil.convertToAMapPoint(this, trainLine.endPoint.x, trainLine.endPoint.y);
            points.add(new LatLonPoint(endPoint.latitude, endPoint.longitude));
        }

        // A route needs at least two points. With zero or one the query is skipped and no planned
        // line is drawn.
        if (points.size() > 1) {
            routeSearch.query(points);
        }
    }

    /**
     * Draws the planned route as a textured line of width 40 at zIndex 1, below the trajectory.
     * The null check covers a route result that arrives without a view.
     */
    private void setTrainLinePoints(List<LatLng> points) {
        if (trajectorySbj3View != null) {
            MapLineOverlay mapLineOverlay = new MapLineOverlay(this, points);
            Bitmap bitmapLine = BitmapFactory.decodeResource(getResources(), R.mipmap.texture_trajectory);
            mapLineOverlay.setBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(bitmapLine));
            mapLineOverlay.setLineWidth(40);
            mapLineOverlay.setDrawZIndex(1);

            trajectorySbj3View.addLineOverlay(mapLineOverlay);
        }
    }

    private void initViews() {
        cbClose = (CheckBox) findViewById(R.id.cbClose);
        cbClose.setOnCheckedChangeListener(onCloseChangeListener);
        tvSpeed = (TextView) findViewById(R.id.tvSpeed);

        controlHolder = new ControlViewHolder(findViewById(R.id.layPlayerControl));

        trajectorySbj3View = (TrajectorySbj3View) findViewById(R.id.trajectorySbj3View);

        controlHolder.setOnStateChangeListener(onControlStateChangeListener);

        infoHolder = new InfoViewHolder(findViewById(R.id.layInfo), "训练路线");
        if (mShowScore) {
            infoHolder.layScore.setVisibility(View.VISIBLE);
        } else {
            infoHolder.layScore.setVisibility(View.GONE);
        }

        // The player controls and the toggle start disabled. setTrajectoryData and the event and
        // broadcast setup enable them once data arrives.
        controlHolder.setEnable(false);
        cbClose.setEnabled(false);
    }
    
    /**
     * Assigned in initViews. The callbacks that call setScore, setTimes and setLineName rely on it
     * having run first.
     */
    private InfoViewHolder infoHolder;
}
