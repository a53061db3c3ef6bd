/*
 * Draws a trajectory onto an Android Canvas rather than a map. Each entry in TrajectoryData.gpses
 * is reduced to the midpoint of its two coordinate pairs. The midpoints are mapped to screen
 * positions with CanvasUtil.calNewPoint, using the scale and start offset passed to onDraw. The
 * points are then joined into one smooth stroked curve.
 */
package com.zalvino.student.ui.trajectory.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.xw.common.AppUtil;
import com.xw.common.util.ListUtils;
import com.zalvino.student.entity.PointD;
import com.zalvino.student.ui.trajectory.interfaces.TrajectorySbj2Overlay;
import com.zalvino.student.util.CanvasUtil;

import java.util.List;

public class RelativeTrajectoryOverlay implements TrajectorySbj2Overlay {
    protected final Context mContext;
    private static final float TRAJECTORY_WIDTH_DP = 2.5f;
    private static final int TRAJECTORY_COLOR = Color.parseColor("#cccccc");

    protected Paint mPaint;
    private TrajectoryData trajectoryData;

    /**
     * The data object is kept by reference, and getPointDs converts it again on every call, so
     * each draw reflects the current contents of gpses.
     */
    public RelativeTrajectoryOverlay(Context context, TrajectoryData data) {
        trajectoryData = data;
        mContext = context;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(TRAJECTORY_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        // Colour and width are fixed for every instance; the width is 2.5 dp passed through
        // AppUtil.dip2px.
        mPaint.setStrokeWidth(AppUtil.dip2px(mContext, TRAJECTORY_WIDTH_DP));
    }

    @Override
    public void onDraw(Canvas canvas, final double scale, final int startX, final int startY)
    {
        // Any exception during conversion or drawing is caught and printed, so a failure skips
        // drawing for that frame instead of propagating.
        try {
            List<PointD> pointDs = getPointDs();
            List<PointF> pointFList = ListUtils.convertList(pointDs, new ListUtils.Converter<PointD, PointF>() {
                @Override
                public PointF convert(PointD src) {
                    return CanvasUtil.calNewPoint(src, scale, startX, startY);
                }
            });

            if (pointFList != null && pointFList.size() > 0) {
                // One point cannot form a curve, so it is drawn as a dot with the stroke paint.
                if (pointFList.size() == 1)//只有一点儿，画一个点
                {
                    canvas.drawPoint(pointFList.get(0).x, pointFList.get(0).y, mPaint);
                } else {
                    // 用三次贝塞尔曲线平滑连接各点
                    List<CanvasUtil.Cubic> cubicList = CanvasUtil.calCubicOfPoints(pointFList);
                    Path myPath = new Path();
                    myPath.moveTo(pointFList.get(0).x, pointFList.get(0).y);

                    // Segment i runs from point i to point i+1 using the control points in
                    // cubicList[i]. The loop stops at whichever list ends first: 4 points with 3
                    // cubics give 3 curves.
                    for (int i = 0; i < pointFList.size() - 1 && i < cubicList.size(); i++)
                    {
                        CanvasUtil.Cubic cubic = cubicList.get(i);
                        myPath.cubicTo(cubic.cubic1.x, cubic.cubic1.y, cubic.cubic2.x, cubic.cubic2.y, pointFList.get(i + 1).x, pointFList.get(i + 1).y);
                    }
                    canvas.drawPath(myPath, mPaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<RelativePointD> getRelativePointDs() {
        return trajectoryData != null ? trajectoryData.gpses : null;
    }

    @Override
    public List<PointD> getPointDs() {
        // Returns null when there is no data or no gpses, and otherwise builds a new list. For
        // example, lat 30.0 and lat2 30.2 give 30.1.
        return trajectoryData != null && trajectoryData.gpses != null ? ListUtils.convertList(trajectoryData.gpses, new ListUtils.Converter<RelativePointD, PointD>() {
            @Override
            public PointD convert(RelativePointD src) {
                double lat = (src.lat + src.lat2) / 2;
                double lng = (src.lng + src.lng2) / 2;
                return new PointD(lat, lng);
            }
        }) : null;
    }
}
