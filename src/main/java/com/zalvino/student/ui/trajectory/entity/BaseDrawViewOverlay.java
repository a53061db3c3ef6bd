/*
 * Holds shared drawing state for overlays of a training area: the area data and three stroke
 * paints that are built once in the constructor from density-independent sizes. getPointDs exposes
 * the area outline points, and subclasses build on the protected paints and context.
 */
package com.zalvino.student.ui.trajectory.entity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.xw.common.AppUtil;
import com.zalvino.student.entity.PointD;
import com.zalvino.student.ui.trajectory.interfaces.DrawViewOverlay;

import java.util.List;

public abstract class BaseDrawViewOverlay implements DrawViewOverlay {
    private static final int DASH_COLOR1 = Color.parseColor("#fae376");
    private static final int DASH_COLOR2 = Color.parseColor("#808080");
    private static final float DASH_WIDTH_DP = 2;
    protected static final float MARGIN_STROKE = 2.5f;
    private static final int AREA_COLOR = Color.parseColor("#a0a0a0");
    private static final float AREA_WIDTH_DP = 1;

    /**
     * May be null; getPointDs then returns null instead of throwing.
     */
    private TrainAreaData mTrainAreaData;
    protected final Context mContext;
    protected Paint mPathPaint;
    protected Paint mDashPaint1;
    protected Paint mDashPaint2;


    protected BaseDrawViewOverlay(Context context, TrainAreaData trainAreaData) {
        mTrainAreaData = trainAreaData;
        this.mContext = context;
        initPaints();
    }


    /**
     * Runs from the constructor, so all three paints exist before any subclass code can use them.
     */
    private void initPaints() {
        mDashPaint1 = new Paint();
        mDashPaint1.setColor(DASH_COLOR1);
        mDashPaint1.setStrokeWidth(AppUtil.dip2px(mContext, DASH_WIDTH_DP));
        mDashPaint1.setStyle(Paint.Style.STROKE);

        // Copying the first paint keeps its stroke style and width, so the two paints differ only
        // in colour and in the dash set below.
        mDashPaint2 = new Paint(mDashPaint1);
        mDashPaint2.setColor(DASH_COLOR2);
        float dashLen = AppUtil.dip2px(mContext, 3);
        float spacgLen = AppUtil.dip2px(mContext, 3.5f);
        // The dash pattern draws 3dp of line, then leaves a 3.5dp gap, starting with no phase
        // offset.
        mDashPaint2.setPathEffect(new DashPathEffect(new float[]{dashLen, spacgLen}, 0));

        mPathPaint = new Paint();
        mPathPaint.setColor(AREA_COLOR);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(AppUtil.dip2px(mContext, AREA_WIDTH_DP));
    }

    @Override
    public List<PointD> getPointDs() {
        return mTrainAreaData != null ? mTrainAreaData.points : null;
    }

}
