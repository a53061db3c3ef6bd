// Stand-in for the Baidu OCR ui module: the fixed card-shaped frame over a photo.
package com.baidu.ocr.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class MaskView extends View {
    /** Width to height of an ID or bank card (85.6 mm x 54 mm). */
    private static final float CARD_RATIO = 85.6f / 54f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskType;

    public MaskView(Context context) {
        super(context);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaskType() {
        return maskType;
    }

    public void setMaskType(int maskType) {
        this.maskType = maskType;
        invalidate();
    }

    /** The card frame: 80% of the width, card-shaped, centred. */
    public Rect getFrameRect() {
        int width = getWidth() * 8 / 10;
        int height = (int) (width / CARD_RATIO);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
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
