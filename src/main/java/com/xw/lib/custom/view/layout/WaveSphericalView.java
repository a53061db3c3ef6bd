package com.xw.lib.custom.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.xw.common.R;

import java.util.Locale;

/**
 * A sphere filled with water up to a percentage (0 to 1), with a wavy surface, and a score
 * written in its middle.
 */
public class WaveSphericalView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circlePath = new Path();
    private final Path wavePath = new Path();
    private float percent = 0f;
    private float score = 0f;

    public WaveSphericalView(Context context) {
        this(context, null);
    }

    public WaveSphericalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(getResources().getColor(R.color.xw_wave_back));
        wavePaint.setColor(getResources().getColor(R.color.xw_wave_front));
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** Water level, 0 (empty) to 1 (full). */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void setScore(float score) {
        this.score = score;
        invalidate();
    }

    /** Empties the sphere and zeroes the score. */
    public void clear() {
        percent = 0f;
        score = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        canvas.drawCircle(cx, cy, radius, backPaint);

        circlePath.reset();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circlePath, Region.Op.INTERSECT);
        float level = cy + radius - 2 * radius * percent;
        float amplitude = percent > 0f && percent < 1f ? radius * 0.06f : 0f;
        float waveLength = radius * 2;
        wavePath.reset();
        wavePath.moveTo(cx - radius, level);
        for (float x = cx - radius; x <= cx + radius; x += waveLength / 4) {
            wavePath.quadTo(x + waveLength / 8, level - amplitude, x + waveLength / 4, level);
            amplitude = -amplitude;
        }
        wavePath.lineTo(cx + radius, cy + radius);
        wavePath.lineTo(cx - radius, cy + radius);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

        textPaint.setTextSize(radius * 0.45f);
        String text = String.format(Locale.CHINA, "%.1f", score);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
