/*
 * Holds one listener per player event and delivers events to them through a Handler. Subclasses
 * call the protected callOn methods when the player reports something. Each of those methods
 * checks its listener field and posts a Runnable that checks the field again before calling it, so
 * delivery happens later on the handler's thread. The setters only replace a field, and
 * clearListener resets every field at once. Setting, clearing and dispatch therefore all meet in
 * these protected fields, which subclasses may also read directly.
 */
package com.easefun.polyvsdk.live.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

/**
 * 视频播放事件
 *
 */
public class PolyvLiveVideoViewListenerEvent extends PolyvLiveForwardingIjkVideoView implements
        IPolyvLiveVideoViewListenerEvent {

    /**
     * A null field means no listener for that event. Each setter accepts null, so passing null
     * unregisters a listener.
     */
    protected PolyvLiveVideoViewListener.OnBufferingUpdateListener onBufferingUpdateListener = null;
    protected PolyvLiveVideoViewListener.OnVideoPlayListener onVideoPlayListener = null;
    protected PolyvLiveVideoViewListener.OnVideoPauseListener onVideoPauseListener = null;
    protected PolyvLiveVideoViewListener.OnVideoPlayErrorListener onVideoPlayErrorListener = null;
    protected PolyvLiveVideoViewListener.OnCompletionListener onCompletionListener = null;
    protected PolyvLiveVideoViewListener.OnPreparedListener onPreparedListener = null;
    protected PolyvLiveVideoViewListener.OnErrorListener onErrorListener = null;
    protected PolyvLiveVideoViewListener.OnInfoListener onInfoListener = null;
    protected PolyvLiveVideoViewListener.OnSeekCompleteListener onSeekCompleteListener = null;
    protected PolyvLiveVideoViewListener.OnVideoSizeChangedListener onVideoSizeChangedListener = null;
    protected PolyvLiveVideoViewListener.OnAdvertisementOutListener onAdvertisementOutListener = null;
    protected PolyvLiveVideoViewListener.OnAdvertisementCountDownListener onAdvertisementCountDownListener = null;
    protected PolyvLiveVideoViewListener.OnGestureLeftUpListener onGestureLeftUpListener = null;
    protected PolyvLiveVideoViewListener.OnGestureLeftDownListener onGestureLeftDownListener = null;
    protected PolyvLiveVideoViewListener.OnGestureRightUpListener onGestureRightUpListener = null;
    protected PolyvLiveVideoViewListener.OnGestureRightDownListener onGestureRightDownListener = null;
    protected PolyvLiveVideoViewListener.OnGestureSwipeLeftListener onGestureSwipeLeftListener = null;
    protected PolyvLiveVideoViewListener.OnGestureSwipeRightListener onGestureSwipeRightListener = null;
    protected PolyvLiveVideoViewListener.OnGestureClickListener onGestureClickListener = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so every
     * callback in this class runs on that thread. Constructing the view on a thread without a
     * Looper throws a RuntimeException here.
     */
    private Handler handler = new Handler();

    /**
     * The constructors only delegate to the superclass. Field initializers, including the Handler,
     * run after super returns, so the handler is not yet set while the superclass constructor
     * runs.
     */
    public PolyvLiveVideoViewListenerEvent(Context context) {
        super(context);
    }

    public PolyvLiveVideoViewListenerEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvLiveVideoViewListenerEvent(Context context, AttributeSet attrs,
                                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument form is marked for API 21 and above, matching the superclass constructor
     * it calls.
     */
    @TargetApi(VERSION_CODES.LOLLIPOP)
    public PolyvLiveVideoViewListenerEvent(Context context, AttributeSet attrs,
                                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnBufferingUpdateListener}
     */
    @Override
    public void setOnBufferingUpdateListener(PolyvLiveVideoViewListener.OnBufferingUpdateListener l) {
        // Each setter keeps a single listener per event type: a later call replaces the earlier
        // listener rather than adding a second one.
        this.onBufferingUpdateListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnVideoPlayListener}
     */
    @Override
    public void setOnVideoPlayListener(PolyvLiveVideoViewListener.OnVideoPlayListener l) {
        this.onVideoPlayListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnVideoPauseListener}
     */
    @Override
    public void setOnVideoPauseListener(PolyvLiveVideoViewListener.OnVideoPauseListener l) {
        this.onVideoPauseListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnVideoPlayErrorListener}
     */
    @Override
    public void setOnVideoPlayErrorListener(PolyvLiveVideoViewListener.OnVideoPlayErrorListener l) {
        this.onVideoPlayErrorListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnCompletionListener}
     */
    @Override
    public void setOnCompletionListener(PolyvLiveVideoViewListener.OnCompletionListener l) {
        this.onCompletionListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnPreparedListener}
     */
    @Override
    public void setOnPreparedListener(PolyvLiveVideoViewListener.OnPreparedListener l) {
        this.onPreparedListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnErrorListener}
     */
    @Override
    public void setOnErrorListener(PolyvLiveVideoViewListener.OnErrorListener l) {
        this.onErrorListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnInfoListener}
     */
    @Override
    public void setOnInfoListener(PolyvLiveVideoViewListener.OnInfoListener l) {
        this.onInfoListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnSeekCompleteListener}
     */
    @Override
    public void setOnSeekCompleteListener(PolyvLiveVideoViewListener.OnSeekCompleteListener l) {
        this.onSeekCompleteListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnVideoSizeChangedListener}
     */
    @Override
    public void setOnVideoSizeChangedListener(PolyvLiveVideoViewListener.OnVideoSizeChangedListener l) {
        this.onVideoSizeChangedListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnAdvertisementOutListener}
     */
    @Override
    public void setOnAdvertisementOutListener(PolyvLiveVideoViewListener.OnAdvertisementOutListener l) {
        this.onAdvertisementOutListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnAdvertisementCountDownListener}
     */
    @Override
    public void setOnAdvertisementCountDownListener(PolyvLiveVideoViewListener.OnAdvertisementCountDownListener l) {
        this.onAdvertisementCountDownListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnGestureLeftUpListener}
     */
    @Override
    public void setOnGestureLeftUpListener(PolyvLiveVideoViewListener.OnGestureLeftUpListener l) {
        this.onGestureLeftUpListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnGestureLeftDownListener}
     */
    @Override
    public void setOnGestureLeftDownListener(PolyvLiveVideoViewListener.OnGestureLeftDownListener l) {
        this.onGestureLeftDownListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnGestureRightUpListener}
     */
    @Override
    public void setOnGestureRightUpListener(PolyvLiveVideoViewListener.OnGestureRightUpListener l) {
        this.onGestureRightUpListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnGestureRightDownListener}
     */
    @Override
    public void setOnGestureRightDownListener(PolyvLiveVideoViewListener.OnGestureRightDownListener l) {
        this.onGestureRightDownListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnGestureSwipeRightListener}
     */
    @Override
    public void setOnGestureSwipeRightListener(PolyvLiveVideoViewListener.OnGestureSwipeRightListener l) {
        this.onGestureSwipeRightListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnGestureSwipeLeftListener}
     */
    @Override
    public void setOnGestureSwipeLeftListener(PolyvLiveVideoViewListener.OnGestureSwipeLeftListener l) {
        this.onGestureSwipeLeftListener = l;
    }

    /**
     * 参见{@link PolyvLiveVideoViewListener.OnGestureClickListener}
     */
    @Override
    public void setOnGestureClickListener(PolyvLiveVideoViewListener.OnGestureClickListener l) {
        this.onGestureClickListener = l;
    }

    /**
     * The outer check avoids posting when no one is listening. The inner check runs later, when
     * the Runnable executes, because the field may have been cleared by then. The Runnable reads
     * the field at run time rather than a captured copy, so if the listener was replaced in
     * between, the new one receives the queued event.
     */
    protected void callOnBufferingUpdateListener(final int percent) {
        if (onBufferingUpdateListener != null) {
            // post always enqueues, even when the caller is already on the handler's thread. The
            // callback therefore never runs inside the caller's stack but after the current
            // message finishes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onBufferingUpdateListener != null) {
                        onBufferingUpdateListener.onBufferingUpdate(percent);
                    }
                }
            });
        }
    }

    /**
     * Events posted to the same handler run in the order they were posted. For example, a prepared
     * event posted before a play event is delivered first.
     */
    protected void callOnVideoPlayListener() {
        if (onVideoPlayListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onVideoPlayListener != null) {
                        onVideoPlayListener.onPlay();
                    }
                }
            });
        }
    }

    protected void callOnVideoPauseListener() {
        if (onVideoPauseListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onVideoPauseListener != null) {
                        onVideoPauseListener.onPause();
                    }
                }
            });
        }
    }

    protected void callOnVideoPlayErrorListener(@NonNull final PolyvLivePlayErrorReason errorReason) {
        if (onVideoPlayErrorListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onVideoPlayErrorListener != null) {
                        onVideoPlayErrorListener.onVideoPlayError(errorReason);
                    }
                }
            });
        }
    }

    protected void callOnCompletionListener() {
        if (onCompletionListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion();
                    }
                }
            });
        }
    }

    /**
     * Each call posts its own Runnable and nothing merges repeated calls, so calling this twice
     * delivers onPrepared twice.
     */
    protected void callOnPreparedListener() {
        if (onPreparedListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared();
                    }
                }
            });
        }
    }

    protected void callOnErrorListener(int frameworkErr, int implErr) {
        if (onErrorListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError();
                    }
                }
            });
        }
    }

    /**
     * what and extra are captured as finals and passed through unchanged.
     */
    protected void callOnInfoListener(final int what, final int extra) {
        if (onInfoListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(what, extra);
                    }
                }
            });
        }
    }

    protected void callOnSeekCompleteListener() {
        if (onSeekCompleteListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onSeekCompleteListener != null) {
                        onSeekCompleteListener.onSeekComplete();
                    }
                }
            });
        }
    }

    /**
     * All four values are forwarded to the listener in the same order they were received, with no
     * checks or conversion.
     */
    protected void callOnVideoSizeChangedListener(final int width, final int height, final int sar_num, final int sar_den) {
        if (onVideoSizeChangedListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onVideoSizeChangedListener != null) {
                        onVideoSizeChangedListener.onVideoSizeChanged(width, height, sar_num, sar_den);
                    }
                }
            });
        }
    }

    /**
     * The gesture dispatchers all share this shape. start and end are forwarded exactly as given,
     * so their meaning is set by the subclass that calls these methods.
     */
    protected void callOnGestureLeftUpListener(final boolean start, final boolean end) {
        if (onGestureLeftUpListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onGestureLeftUpListener != null) {
                        onGestureLeftUpListener.callback(start, end);
                    }
                }
            });
        }
    }

    protected void callOnGestureLeftDownListener(final boolean start, final boolean end) {
        if (onGestureLeftDownListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onGestureLeftDownListener != null) {
                        onGestureLeftDownListener.callback(start, end);
                    }
                }
            });
        }
    }

    protected void callOnGestureRightUpListener(final boolean start, final boolean end) {
        if (onGestureRightUpListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onGestureRightUpListener != null) {
                        onGestureRightUpListener.callback(start, end);
                    }
                }
            });
        }
    }

    protected void callOnGestureRightDownListener(final boolean start, final boolean end) {
        if (onGestureRightDownListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onGestureRightDownListener != null) {
                        onGestureRightDownListener.callback(start, end);
                    }
                }
            });
        }
    }

    protected void callOnGestureSwipeLeftListener(final boolean start, final boolean end) {
        if (onGestureSwipeLeftListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onGestureSwipeLeftListener != null) {
                        onGestureSwipeLeftListener.callback(start, end);
                    }
                }
            });
        }
    }

    protected void callOnGestureSwipeRightListener(final boolean start, final boolean end) {
        if (onGestureSwipeRightListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onGestureSwipeRightListener != null) {
                        onGestureSwipeRightListener.callback(start, end);
                    }
                }
            });
        }
    }

    /**
     * The click dispatcher carries the same start and end flags as the gesture ones and posts
     * through the same handler, so it stays ordered with them.
     */
    protected void callOnGestureClickListener(final boolean start, final boolean end) {
        if (onGestureClickListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onGestureClickListener != null) {
                        onGestureClickListener.callback(start, end);
                    }
                }
            });
        }
    }

    /**
     * Every listener, onBufferingUpdateListener included, is cleared here and receives no further
     * updates. Runnables already posted to the handler stay queued, but their inner null check stops
     * any cleared listener from being called.
     */
    protected void clearListener() {
        {
            // Runnables already posted stay in the handler's queue. A listener set again before
            // they run receives those events, because each Runnable reads the field only when it
            // executes.
            onBufferingUpdateListener = null;
            onVideoPlayListener = null;
            onVideoPauseListener = null;
            onVideoPlayErrorListener = null;
            onCompletionListener = null;
            onPreparedListener = null;
            onErrorListener = null;
            onInfoListener = null;
            onSeekCompleteListener = null;
            onVideoSizeChangedListener = null;
            onAdvertisementOutListener = null;
            onAdvertisementCountDownListener = null;
            onGestureLeftUpListener = null;
            onGestureLeftDownListener = null;
            onGestureRightUpListener = null;
            onGestureRightDownListener = null;
            onGestureSwipeLeftListener = null;
            onGestureSwipeRightListener = null;
            onGestureClickListener = null;
        }
    }
}
