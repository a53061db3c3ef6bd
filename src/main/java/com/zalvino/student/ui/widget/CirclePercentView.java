/*
 * Draws a circular progress indicator: an outline ring with a pie-shaped wedge inside it that
 * grows clockwise from the top as progress rises. Colour, radius, ring stroke width, wedge inset
 * and an optional fill image come from styled attributes in the constructor. onMeasure then forces
 * a square size and recomputes the radius, which onDraw uses to place the ring and the wedge. When
 * an image is set, getProgressBitmap masks it to the wedge shape; otherwise the wedge is filled
 * with the colour. Progress is held in this class's own field and set only through setProress,
 * which redraws the view.
 */
package com.zalvino.student.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.zalvino.student.R;

public class CirclePercentView extends ProgressBar {
    private static final int DEFAULT_COLOR = 0xFF888888;
    private static final int DEFAULT_RING_WIDTH = 1;
    private static final int DEFAULT_RING_HEIGHT = 2;
    protected int mProgressColor = DEFAULT_COLOR;
    /**
     * These initializers run after the superclass constructor, so getContext() already returns the
     * context and the dp values can be converted here.
     */
    protected int mRingWidth = (int) dp2px(getContext(), DEFAULT_RING_WIDTH);
    protected int mRingHeight = (int) dp2px(getContext(), DEFAULT_RING_HEIGHT);
    protected int mRadius = (int) dp2px(getContext(), 10);
    protected Paint mPaint=new Paint();
    protected int progress=0;
    /**
     * Optional fill image read from the attributes; when it stays null, the wedge is drawn in the
     * plain colour.
     */
    private Bitmap bitmap;
    private Bitmap scaledBitmap;
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);


    public CirclePercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        obtainStyledAttrs(attrs);
        // The maximum is fixed at 100, so progress reads as a percentage.
        setMax(100);
    }

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void obtainStyledAttrs(AttributeSet attrs) {
        // Attribute indices are read as written: 0 colour, 1 image resource, 2 radius, 3 wedge
        // inset, 4 ring stroke width.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CirclePercentView);
        mProgressColor = ta.getColor(0, mProgressColor);
        mRadius = (int) ta.getDimension(2, mRadius);
        mRingWidth = (int) ta.getDimension(4, mRingWidth);
        mRingHeight = (int) ta.getDimension(3, mRingHeight);
        int resourceId = ta.getResourceId(1, -1);
        if (resourceId != -1) {
            bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        }
        ta.recycle();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expect = mRadius * 2 + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        int realWidth = Math.min(width, height);
        // The radius passed in through attributes only sets the requested size; it is replaced
        // here. For example, 100x80 resolved, no padding and a 2px ring gives a size of 80 and a
        // radius of (80 - 2) / 2 = 39.
        mRadius = (realWidth - getPaddingLeft() - getPaddingRight() - mRingWidth) / 2;
        setMeasuredDimension(realWidth, realWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Shifting by half the stroke width keeps the outer half of the ring's stroke inside the
        // view.
        canvas.translate(getPaddingLeft()+mRingWidth/2, getPaddingTop()+mRingWidth/2);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mProgressColor);
        mPaint.setStrokeWidth(mRingWidth);
        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);//绘制圆环
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mProgressColor);
        // With a max of 100, a progress of 25 gives a 90-degree sweep. A start angle of 270 puts
        // the wedge's start at the top.
        float sweepAngle = progress * 1.0F / getMax() * 360;
        float arcRadius = mRadius - mRingHeight;
        // The wedge radius is reduced by mRingHeight and its origin shifted by the same amount, so
        // the pie sits centred inside the ring with that gap around it.
        canvas.translate(mRingHeight, mRingHeight);
        if (bitmap != null) {
            Bitmap tempBmp = getProgressBitmap(arcRadius, sweepAngle);
            canvas.drawBitmap(tempBmp, 0, 0, mPaint);
        } else {
            canvas.drawArc(new RectF(0, 0, arcRadius * 2, arcRadius * 2), 270, sweepAngle, true, mPaint);
        }
        canvas.restore();
    }

    private Bitmap getProgressBitmap(float arcRadius, float sweepAngle) {
        Bitmap tempBmp = Bitmap.createBitmap((int) (arcRadius * 2), (int) (arcRadius * 2), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBmp);

        tempCanvas.drawArc(new RectF(0, 0, arcRadius * 2, arcRadius * 2), 270, sweepAngle, true, mPaint);
        if (bitmap != null) {
            // Scales a copy of the source bitmap to the (square) pie size, again only when that size
            // changes; the source itself is kept as is.
            if (scaledBitmap == null || scaledBitmap.getWidth() != tempBmp.getWidth()) {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, tempBmp.getWidth(), tempBmp.getHeight(), false);
            }
            // SRC_IN keeps the image only where the wedge was already drawn. Clearing the mode
            // afterwards stops the shared paint from carrying it into later draws.
            mPaint.setXfermode(xfermode);
            tempCanvas.drawBitmap(scaledBitmap, 0, 0, mPaint);
            mPaint.setXfermode(null);
        }
        return tempBmp;
    }

    public void setProress(int progress) {
        // Only the upper end is clamped to the maximum. The value goes into this class's field,
        // not into the ProgressBar's own progress.
        this.progress = progress > getMax() ? getMax() : progress;
        invalidate();
    }

    public float dp2px(Context context, int dpVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }
}
