/*
 * Overlay drawn onto a canvas with a scale and offsets, which also exposes its points.
 */
package com.zalvino.student.ui.trajectory.interfaces;

import android.graphics.Canvas;

import com.zalvino.student.entity.PointD;

import java.util.List;

public interface DrawViewOverlay {
    void onDraw(Canvas canvas, double scale, int offsetX, int offsetY);

    List<PointD> getPointDs();
}
