/*
 * Overlay drawn with a scale and pixel offsets that also reports whether it handled taps.
 */
package com.zalvino.student.ui.trajectory.interfaces;

import android.graphics.Canvas;

public interface ClickableOverlay {
    boolean onClickEvent(float x, float y);

    void onDraw(Canvas canvas, double mScale, int mOffsetX, int mOffsetY);
}
