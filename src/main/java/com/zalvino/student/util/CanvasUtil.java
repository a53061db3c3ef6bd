/*
 * Builds smooth-curve helpers for drawing: calCubicOfPoints turns a list of points into one pair
 * of Bezier control points per point, and calCubic derives each pair from the point, the one
 * before it and the next two after it. The file also has helpers that scale a PointD into view
 * coordinates and measure the distance between two points.
 */
package com.zalvino.student.util;

import android.graphics.PointF;

import com.zalvino.student.entity.PointD;

import java.util.ArrayList;
import java.util.List;

public class CanvasUtil {

    /**
     * Returns null for a null list and an empty list for an empty one; otherwise it returns
     * exactly one Cubic per input point, with neighbours past either end clamped to the first or
     * last point.
     */
    public static List<Cubic> calCubicOfPoints(List<PointF> points) {
        List<Cubic> result = null;
        if (points != null) {
            result = new ArrayList<Cubic>();
            for (int i = 0; i < points.size(); i ++) {
                PointF p_pre;
                if (i == 0) {
                    p_pre = points.get(0);
                } else {
                    p_pre = points.get(i - 1);
                }

                PointF p_i = points.get(i);

                PointF p_i_2;
                // p_i_2 falls back to the last point for the final two indices, so index i+2 is
                // never read out of range.
                if (i < points.size() - 2) {
                    p_i_2 = points.get(i + 2);
                } else {
                    p_i_2 = points.get(points.size() - 1);
                }

                PointF p_i_1;
                // For the final point both p_i_1 and p_i_2 become that same point, so its cubic2
                // equals the last point.
                if (i == points.size() - 1) {
                    p_i_1 = points.get(points.size() - 1);
                } else {
                    p_i_1 = points.get(i + 1);
                }

                Cubic cubic = calCubic(p_pre, p_i, p_i_1, p_i_2);
                result.add(cubic);
            }
        }

        return result;
    }

    /**
     * cubic1 = p_i + (p_i_1 - p_pre)/4 and cubic2 = p_i_1 - (p_i_2 - p_i)/4; e.g. pre=(0,0),
     * i=(0,0), i+1=(4,0), i+2=(8,4) gives cubic1=(1,0) and cubic2=(4-2, 0-1)=(2,-1).
     */
    private static Cubic calCubic(PointF p_pre, PointF p_i, PointF p_i_1, PointF p_i_2) {
        PointF cubic1 = new PointF(p_i.x + (p_i_1.x - p_pre.x) / 4,
                p_i.y + (p_i_1.y - p_pre.y) / 4);
        PointF cubic2 = new PointF(p_i_1.x - (p_i_2.x - p_i.x) / 4,
                p_i_1.y - (p_i_2.y - p_i.y) / 4);

        return new Cubic(cubic1, cubic2);
    }


    /**
     * Both axes use xRatio, so the scaling is uniform; e.g. (10,20) with ratio 2 and start (5,5)
     * gives (25,45).
     */
    public static PointF calNewPoint(PointD pointD, double xRatio, int startX, int startY) {
        return new PointF((float)(pointD.x * xRatio + startX),
                (float) (pointD.y * xRatio + startY));
    }

    public static double calDistance(PointF startP, PointF p) {
        double length = Math.sqrt((startP.x - p.x) * (startP.x - p.x) +
                (startP.y - p.y) * (startP.y - p.y));

        return length;
    }

    /**
     * Holds the two control points for the curve segment running from one point to the next.
     */
    public static class Cubic {
        public PointF cubic1;
        public PointF cubic2;

        public Cubic(PointF cubic1, PointF cubic2) {
            this.cubic1 = cubic1;
            this.cubic2 = cubic2;
        }
    }
}
