/*
 * Drives a playback control bar: a play/pause toggle, previous and next buttons, and a seek bar
 * whose progress counts seconds, with labels showing elapsed and total time as mm:ss. The play
 * state is kept in the play button's selected flag. While that flag is set, a Handler message
 * fires once a second and advances the seek bar by one. Every progress change, whether from ticks
 * or from dragging, updates the elapsed label and is forwarded to the OnStateChangeListener, and
 * reaching the maximum ends playback. The bar starts with a maximum of 0, so setTotalProgress must
 * give it a length before playing spans any time.
 */
package com.zalvino.student.ui.trajectory;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvino.student.R;

import java.util.Locale;

public class ControlViewHolder {
    public final View itemView;
    public final ImageView ivPrevious;
    public final ImageView ivPlay;
    public final ImageView ivNext;

    public final TextView tvProgressTime;
    public final TextView tvTotalTime;
    public final SeekBar sbProgress;

    private OnStateChangeListener onStateChangeListener;

    /**
     * Updates local state, then forwards each seek bar event to the listener. Progress changes
     * come both from the tick handler (fromUser false) and from dragging.
     */
    private final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            tvProgressTime.setText(getTimeStr(progress));
            if (onStateChangeListener != null)
                onStateChangeListener.onProgressChanged(seekBar, progress, fromUser);
            // Reaching the max stops playback, whether by tick or by drag. Because stop cancels
            // pending ticks, the tick chain ends here.
            if (progress == seekBar.getMax())
                onPlayEnd();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Ticks are cancelled while the user drags so the bar doesn't move under the finger.
            // The isTracking check in the handler also guards against this.
            isTracking = true;
            cancelTick();
            if (onStateChangeListener != null)
                onStateChangeListener.onStartTrackingTouch(seekBar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTracking = false;
            // Ticking resumes from wherever the thumb was released, with the first step one second
            // later.
            if (isStarted())
                sendTick();
            if (onStateChangeListener != null)
                onStateChangeListener.onStopTrackingTouch(seekBar);
        }
    };

    private boolean isTracking = false;
    private Handler mHandler;
    private final int MSG_ON_TICK = 1;
    private final Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_TICK:
                    if (isStarted() && !isTracking) {
                        int progress = sbProgress.getProgress();
                        // Advances one second. The modulo wraps to 0 only if progress was already
                        // at max. Example with max 120: 119 becomes 120, which ends play through
                        // onProgressChanged, and no further tick is sent.
                        progress = (progress + 1) % (sbProgress.getMax() + 1);
                        sbProgress.setProgress(progress);
                        if (progress != sbProgress.getMax())
                            sendTick();
                    }
                    break;
            }

            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            return false;
        }
    };

    /**
     * Formats seconds as minutes and seconds, e.g. 125 gives "02:05". Minutes are not capped at
     * 59, so 6000 seconds gives "100:00".
     */
    private String getTimeStr(int second) {
        return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
    }

    public ControlViewHolder(View itemView) {
        this.itemView = itemView;
        // The Handler binds to the constructing thread's Looper. The holder must therefore be
        // built on a thread that has one, normally the main thread, where the views are touched as
        // well.
        mHandler = new Handler(mHandlerCallback);

        ivPrevious = (ImageView) itemView.findViewById(R.id.ivPrevious);
        ivPlay = (ImageView) itemView.findViewById(R.id.ivPlay);
        ivNext = (ImageView) itemView.findViewById(R.id.ivNext);
        tvProgressTime = (TextView) itemView.findViewById(R.id.tvProgressTime);
        tvTotalTime = (TextView) itemView.findViewById(R.id.tvTotalTime);
        sbProgress = (SeekBar) itemView.findViewById(R.id.sbProgress);

        sbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // With a max of 0, isPlayEnd stays true until setTotalProgress sets a length.
        sbProgress.setMax(0);

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flag is the play state that isStarted reads.
                if (!ivPlay.isSelected()) {
                    start();
                } else {
                    pause();
                }
            }
        });
        ivPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStateChangeListener != null)
                    onStateChangeListener.onPrevious();
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStateChangeListener != null)
                    onStateChangeListener.onNext();
            }
        });
    }

    private void sendTick() {
        // Removing any pending tick first keeps at most one in the queue, so repeated start or
        // resume calls never make the clock run faster.
        mHandler.removeMessages(MSG_ON_TICK);
        mHandler.sendEmptyMessageDelayed(MSG_ON_TICK, 1000);
    }

    private void cancelTick() {
        mHandler.removeMessages(MSG_ON_TICK);
    }

    public boolean isStarted() {
        return ivPlay.isSelected();
    }

    public void setEnable(boolean enable) {
        ivPlay.setEnabled(enable);
        ivPrevious.setEnabled(enable);
        ivNext.setEnabled(enable);
        sbProgress.setEnabled(enable);
    }

    public void setTotalProgress(int second) {
        sbProgress.setMax(second);
        tvTotalTime.setText(getTimeStr(second));
    }

    public void stopAndReset() {
        // Pausing first means onPause reports the position before reset zeroes it and sends
        // onReset.
        pause();
        reset();
    }

    public void reset() {
        // When the value changes, onProgressChanged fires and refreshes the elapsed label.
        sbProgress.setProgress(0);
        if (onStateChangeListener != null) {
            onStateChangeListener.onReset();
        }
    }

    public void start() {
        // Starting from the end rewinds to 0 first, so pressing play after a finished run replays
        // from the beginning.
        if (isPlayEnd()) {
            reset();
        }
        sendTick();
        ivPlay.setImageResource(R.mipmap.student__ic_pause);
        ivPlay.setSelected(true);
        if (onStateChangeListener != null) {
            onStateChangeListener.onStart();
        }
    }

    public boolean isPlayEnd() {
        return sbProgress.getProgress() == sbProgress.getMax();
    }

    public void pause() {
        // pause and onPlayEnd share stop but report different events: onPause carries the current
        // second, onPlayEnd carries nothing.
        stop();
        if (onStateChangeListener != null)
            onStateChangeListener.onPause(sbProgress.getProgress());
    }

    public void onPlayEnd() {
        stop();
        if (onStateChangeListener != null)
            onStateChangeListener.onPlayEnd();
    }

    private void stop() {
        cancelTick();
        ivPlay.setImageResource(R.mipmap.student__ic_play);
        ivPlay.setSelected(false);
    }

    public OnStateChangeListener getOnStateChangeListener() {
        return onStateChangeListener;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * Extends the seek bar listener so one object receives both the raw seek events and the
     * playback events.
     */
    public interface OnStateChangeListener extends SeekBar.OnSeekBarChangeListener {
        void onStart();

        void onPause(int time);

        void onPlayEnd();

        void onReset();

        void onPrevious();

        void onNext();
    }
}
