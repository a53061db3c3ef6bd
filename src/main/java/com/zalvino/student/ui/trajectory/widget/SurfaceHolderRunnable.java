/*
 * Base task that draws one frame on a SurfaceHolder. It locks the canvas, lets the subclass draw,
 * and posts the canvas even if drawing throws; afterDraw then runs only when no exception
 * occurred. A null holder or a null canvas skips all of this.
 */
package com.zalvino.student.ui.trajectory.widget;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public abstract class SurfaceHolderRunnable implements Runnable {
    private SurfaceHolder mHolder;

    public SurfaceHolderRunnable(SurfaceHolder holder) {
        this.mHolder = holder;
    }

    @Override
    public void run() {
        if (mHolder != null) {
            Canvas c = mHolder.lockCanvas();
            if (c != null) {
                try {
                    onDraw(c);
                } finally {
                    mHolder.unlockCanvasAndPost(c);
                }
                afterDraw();
            }
        }
    }

    protected void afterDraw() {

    }

    protected abstract void onDraw(Canvas canvas);
}
