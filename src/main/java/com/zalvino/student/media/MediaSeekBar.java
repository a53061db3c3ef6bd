package com.zalvino.student.media;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * A seek bar whose progress can run on its own between two playback-state updates: started with
 * the position, the end and the time it takes to get there.
 */
public class MediaSeekBar extends AppCompatSeekBar {

    private ValueAnimator progressAnimator;

    public MediaSeekBar(Context context) {
        super(context);
    }

    public MediaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the progress linearly from `from` to `to` over durationMs; a new call replaces the
     * running one.
     */
    public void startProgressAnima(int from, int to, int durationMs) {
        stopProgressAnima();
        if (durationMs <= 0 || to <= from) {
            setProgress(to);
            return;
        }
        progressAnimator = ValueAnimator.ofInt(from, to).setDuration(durationMs);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((int) animation.getAnimatedValue());
            }
        });
        progressAnimator.start();
    }

    /**
     * Stops the running progress where it is.
     */
    public void stopProgressAnima() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopProgressAnima();
        super.onDetachedFromWindow();
    }
}
