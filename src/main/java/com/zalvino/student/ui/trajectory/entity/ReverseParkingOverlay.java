/*
 * Draws a line figure from the training-area points onto a Canvas, using the paints, point list
 * and context inherited from BaseDrawViewOverlay. Points 0 to 1 form one separate segment, and
 * points 2 onward form an open polyline. onDraw strokes this outline. It then builds a copy moved
 * by a small offset and strokes that copy twice with two dash paints layered on each other.
 */
package com.zalvino.student.ui.trajectory.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import com.xw.common.AppUtil;
import com.zalvino.student.entity.PointD;
import com.zalvino.student.util.CanvasUtil;

import java.util.List;

public class ReverseParkingOverlay extends BaseDrawViewOverlay {

    public ReverseParkingOverlay(Context context, TrainAreaData data) {
        super(context, data);
    }

    @Override
    public void onDraw(Canvas canvas, double scale, int startX, int startY) {
        Path pathOfAreaLine = getAreaPath(scale, startX, startY);
        canvas.drawPath(pathOfAreaLine, mPathPaint);

        Path pathDash = getDashPath(scale, startX, startY);
        canvas.drawPath(pathDash, mDashPaint1);
        canvas.drawPath(pathDash, mDashPaint2);
    }

    private Path getAreaPath(double scale, int startX, int startY) {
        Path path = new Path();
        List<PointD> pointDs = getPointDs();
        try {
            // Indices are read without checks. With fewer than three points the exception is
            // caught, and the path built so far is returned, possibly empty.
            PointF ptStart = CanvasUtil.calNewPoint(pointDs.get(0), scale, startX, startY);
            path.moveTo(ptStart.x, ptStart.y);

            PointF ptBottom = CanvasUtil.calNewPoint(pointDs.get(1), scale, startX, startY);
            path.lineTo(ptBottom.x, ptBottom.y);

            ptBottom = CanvasUtil.calNewPoint(pointDs.get(2), scale, startX, startY);
            // moveTo rather than lineTo leaves points 1 and 2 unconnected, so the figure is two
            // separate pieces.
            path.moveTo(ptBottom.x, ptBottom.y);
            {
                PointF ptCornerTemp;
                for (int i = 3; i < pointDs.size(); ++i) {
                    ptCornerTemp = CanvasUtil.calNewPoint(pointDs.get(i), scale, startX, startY);
                    path.lineTo(ptCornerTemp.x, ptCornerTemp.y);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    public Path getDashPath(double scale, int startX, int startY) {
        Path path = new Path();
        List<PointD> pointDs = getPointDs();
        try {
            PointF ptStart = CanvasUtil.calNewPoint(pointDs.get(0), scale, startX, startY);

            // The offset is 2.5 dp in pixels. Where dip2px gives 5, point 0 at (100, 40) becomes
            // (100, 35).
            int offset = AppUtil.dip2px(mContext, 2.5f);
            path.moveTo(ptStart.x, ptStart.y - offset);

            PointF ptBottom = CanvasUtil.calNewPoint(pointDs.get(1), scale, startX, startY);
            path.lineTo(ptBottom.x, ptBottom.y - offset);

            ptBottom = CanvasUtil.calNewPoint(pointDs.get(2), scale, startX, startY);
            // The second piece shifts down by the offset. On top of that, points 3 and 4 also
            // shift left, points 5 and 6 shift right, and point 7 has no sideways shift.
            path.moveTo(ptBottom.x, ptBottom.y + offset);
            {
                PointF ptCornerTemp;
                // Exactly indices 3 to 7 are read here, so points beyond 7 are ignored. With fewer
                // than eight points the caught exception ends the path early.
                ptCornerTemp = CanvasUtil.calNewPoint(pointDs.get(3), scale, startX, startY);
                path.lineTo(ptCornerTemp.x - offset, ptCornerTemp.y + offset);

                ptCornerTemp = CanvasUtil.calNewPoint(pointDs.get(4), scale, startX, startY);
                path.lineTo(ptCornerTemp.x - offset, ptCornerTemp.y + offset);

                ptCornerTemp = CanvasUtil.calNewPoint(pointDs.get(5), scale, startX, startY);
                path.lineTo(ptCornerTemp.x + offset, ptCornerTemp.y + offset);

                ptCornerTemp = CanvasUtil.calNewPoint(pointDs.get(6), scale, startX, startY);
                path.lineTo(ptCornerTemp.x + offset, ptCornerTemp.y + offset);

                ptCornerTemp = CanvasUtil.calNewPoint(pointDs.get(7), scale, startX, startY);
                path.lineTo(ptCornerTemp.x, ptCornerTemp.y + offset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }
}
