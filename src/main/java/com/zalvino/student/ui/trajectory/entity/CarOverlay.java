/*
 * Prepares car drawing for a trajectory on a canvas. On the first onDraw that has GPS data, every
 * trajectory sample becomes a CarPoint whose centre is the sample projected with the current scale
 * and offsets, and the first of these becomes the current car. getPointDs reduces each sample's
 * two coordinate pairs to their midpoint, and getRelativePointDs returns the raw samples. The
 * Playable methods have empty bodies.
 */
package com.zalvino.student.ui.trajectory.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.xw.common.AppUtil;
import com.xw.common.util.ListUtils;
import com.zalvino.student.entity.PointD;
import com.zalvino.student.ui.trajectory.interfaces.Playable;
import com.zalvino.student.ui.trajectory.interfaces.TrajectorySbj2Overlay;
import com.zalvino.student.util.CanvasUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车绘制
 */

public class CarOverlay implements Playable, TrajectorySbj2Overlay {
    private static final int TRAJECTORY_COLOR = Color.parseColor("#cccccc");
    private static final float TRAJECTORY_WIDTH_DP = 2.5f;
    protected final Context mContext;
    private TrajectoryData trajectoryData;
    protected Paint mPaint;

    /**
     * Current car position; null until the first onDraw that has built a non-empty list.
     */
    private CarPoint carPoint;
    //车的宽、高
    private PointD carSize = new PointD(40, 16);
    /**
     * Filled once, when it is empty, and never cleared, so later draws reuse the positions
     * projected at the first draw's scale and offsets.
     */
    private final List<CarPoint> pointFList;

    public CarOverlay(Context context, TrajectoryData trajectoryData) {
        this.trajectoryData = trajectoryData;
        this.mContext = context;
        pointFList = new ArrayList<>();
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(TRAJECTORY_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(AppUtil.dip2px(mContext, TRAJECTORY_WIDTH_DP));

    }

    /**
     * Exceptions are caught and printed, so a failed draw does not reach the caller.
     */
    @Override
    public void onDraw(Canvas canvas, final double scale, final int startX, final int startY) {
        try {
            //初始化
            if (pointFList.size() == 0 && trajectoryData != null && trajectoryData.gpses != null) {
                // The car size goes through the same projection as the positions, and every
                // CarPoint gets this same width and height.
                final PointF calMapSize = CanvasUtil.calNewPoint(carSize, scale, startX, startY);
                // Each sample's lat and lng are projected as the centre, with a rotation angle of
                // 0.
                pointFList.addAll(ListUtils.convertList(trajectoryData.gpses, new ListUtils.Converter<RelativePointD, CarPoint>() {
                    @Override
                    public CarPoint convert(RelativePointD src) {
                        return new CarPoint(calMapSize.x, calMapSize
                                .y, CanvasUtil.calNewPoint(new PointD(src.lat, src.lng), scale, startX, startY), 0);
                    }
                }));
            }
            // Picks the first projected sample as the starting car position.
            if (carPoint == null && pointFList.size() > 0) {
                carPoint = pointFList.get(0);
            }

            CarPoint c = carPoint;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plain midpoint of two points, for example (0, 0) and (4, 2) gives (2, 1).
     */
    private PointD getCenterPointD(double x1, double y1, double x2, double y2) {
        return new PointD((x1 + x2) / 2, (y1 + y2) / 2);
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setProgress(int progress, int max) {

    }

    @Override
    public List<RelativePointD> getRelativePointDs() {
        return trajectoryData != null ? trajectoryData.gpses : null;
    }

    /**
     * Each sample becomes the midpoint of its two coordinate pairs, for example lat 10 and lat2 12
     * give 11; the result is null when data or gpses is null.
     */
    @Override
    public List<PointD> getPointDs() {
        return trajectoryData != null && trajectoryData.gpses != null ? ListUtils.convertList
                (trajectoryData.gpses, new ListUtils
                        .Converter<RelativePointD, PointD>() {
                    @Override
                    public PointD convert(RelativePointD src) {
                        return new PointD
                                ((src.lat + src
                                        .lat2) / 2, (src.lng + src.lng2) / 2);
                    }
                }) : null;
    }
}
