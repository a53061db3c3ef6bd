// Stand-in for the Baidu OCR ui module: the free crop frame over a photo; here a fixed frame
// inset from the view's edges.
package com.baidu.ocr.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FrameOverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FrameOverlayView(Context context) {
        super(context);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The frame: the view less a tenth of its size on each side. */
    public Rect getFrameRect() {
        int dx = getWidth() / 10;
        int dy = getHeight() / 10;
        return new Rect(dx, dy, getWidth() - dx, getHeight() - dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.WHITE);
        canvas.drawRect(getFrameRect(), paint);
    }
}
