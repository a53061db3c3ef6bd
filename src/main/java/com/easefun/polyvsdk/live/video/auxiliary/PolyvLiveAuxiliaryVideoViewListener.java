/*
 * Holds one optional listener per playback and advertisement event for the auxiliary video view
 * and delivers each event asynchronously through a Handler. Subclasses call the protected
 * callOn... methods wherever an event arises. Each of those methods posts a Runnable, so the
 * listener runs later on the handler's thread, in the order the events were posted. Listeners are
 * set through the public setters and dropped together by clearListener. Every dispatch re-reads
 * its field when it runs, so a listener removed before delivery is not called.
 */
package com.easefun.polyvsdk.live.video.auxiliary;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.easefun.polyvsdk.live.video.PolyvLiveVideoViewListener;
import com.easefun.polyvsdk.live.vo.PolyvLiveChannelVO;

/**
 * 播放监听器
 */
class PolyvLiveAuxiliaryVideoViewListener
        extends PolyvLiveAuxiliaryForwardingIjkVideoView
        implements IPolyvLiveAuxiliaryVideoViewListenerEvent {

    /*
    发送事件监听器
     */
    protected PolyvLiveVideoViewListener.OnVideoPlayListener onVideoPlayListener = null;
    protected PolyvLiveVideoViewListener.OnVideoPauseListener onVideoPauseListener = null;
    protected PolyvLiveVideoViewListener.OnCompletionListener onCompletionListener = null;
    protected PolyvLiveVideoViewListener.OnPreparedListener onPreparedListener = null;
    protected PolyvLiveVideoViewListener.OnErrorListener onErrorListener = null;
    protected PolyvLiveVideoViewListener.OnInfoListener onInfoListener = null;
    protected PolyvLiveVideoViewListener.OnSeekCompleteListener onSeekCompleteListener = null;
    protected PolyvLiveVideoViewListener.OnVideoSizeChangedListener onVideoSizeChangedListener = null;
    protected PolyvLiveVideoViewListener.OnRemindCallbackListener onRemindCallbackListener = null;
    /**
     * One listener receives two kinds of events: onOut from callOnAdvertisementOutListenerOut and
     * onClick from callOnAdvertisementOutListenerClick.
     */
    protected PolyvLiveVideoViewListener.OnAdvertisementOutListener onAdvertisementOutListener = null;
    /**
     * Also shared by two events: onCountDown carries the remaining count and onEnd carries the
     * advertisement that finished.
     */
    protected PolyvLiveVideoViewListener.OnAdvertisementCountDownListener onAdvertisementCountDownListener = null;
    protected PolyvLiveVideoViewListener.OnAuxiliaryPlayEndListener onAuxiliaryPlayEndListener = null;

    /**
     * Each constructor only passes its arguments up; every listener field starts null, and the
     * handler is created on the thread running the constructor.
     */
    public PolyvLiveAuxiliaryVideoViewListener(Context context) {
        super(context);
    }

    public PolyvLiveAuxiliaryVideoViewListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvLiveAuxiliaryVideoViewListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Four-argument view constructor, usable from API 21 only, hence the annotation.
     */
    @TargetApi(21)
    public PolyvLiveAuxiliaryVideoViewListener(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each setter keeps a single listener per event: a new call replaces the previous one, and
     * passing null stops that event from being delivered, including events already posted but not
     * yet run.
     */
    @Override
    public void setOnVideoPlayListener(PolyvLiveVideoViewListener.OnVideoPlayListener l) {
        onVideoPlayListener = l;
    }

    @Override
    public void setOnVideoPauseListener(PolyvLiveVideoViewListener.OnVideoPauseListener l) {
        onVideoPauseListener = l;
    }

    @Override
    public void setOnCompletionListener(PolyvLiveVideoViewListener.OnCompletionListener l) {
        onCompletionListener = l;
    }

    @Override
    public void setOnPreparedListener(PolyvLiveVideoViewListener.OnPreparedListener l) {
        onPreparedListener = l;
    }

    @Override
    public void setOnErrorListener(PolyvLiveVideoViewListener.OnErrorListener l) {
        onErrorListener = l;
    }

    @Override
    public void setOnInfoListener(PolyvLiveVideoViewListener.OnInfoListener l) {
        onInfoListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(PolyvLiveVideoViewListener.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(PolyvLiveVideoViewListener.OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    @Override
    public void setOnRemindCallback(PolyvLiveVideoViewListener.OnRemindCallbackListener l) {
        onRemindCallbackListener = l;
    }

    @Override
    public void setOnAdvertisementOutListener(PolyvLiveVideoViewListener.OnAdvertisementOutListener l) {
        onAdvertisementOutListener = l;
    }

    @Override
    public void setOnAdvertisementCountDownListener(PolyvLiveVideoViewListener.OnAdvertisementCountDownListener l) {
        onAdvertisementCountDownListener = l;
    }

    @Override
    public void setOnAuxiliaryPlayEndListener(PolyvLiveVideoViewListener.OnAuxiliaryPlayEndListener l) {
        onAuxiliaryPlayEndListener = l;
    }

    /**
     * Posts rather than calling directly, so the caller returns before onPlay runs and the
     * listener runs on the handler's thread. The outer null check skips posting when nobody
     * listens. The inner check in run is needed because the field may be cleared or replaced
     * before the Runnable executes; since the field is read at run time, a replacement listener
     * receives the event instead.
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

    protected void callOnErrorListener(final int frameworkErr, final int implErr) {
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
     * what and extra are captured as final values at call time and passed on unchanged, so the
     * delivered values are those of this call.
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
     * All four values are forwarded unchanged and in the same order; for example, a call with
     * (1280, 720, 1, 1) reaches onVideoSizeChanged as (1280, 720, 1, 1).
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

    protected void callOnRemindCallbackListener() {
        if (onRemindCallbackListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onRemindCallbackListener != null) {
                        onRemindCallbackListener.callback();
                    }
                }
            });
        }
    }

    /**
     * adMatter must be non-null and is handed to onOut as the same reference that was passed in.
     */
    protected void callOnAdvertisementOutListenerOut(@NonNull final PolyvLiveChannelVO.ADMatter adMatter) {
        if (onAdvertisementOutListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onAdvertisementOutListener != null) {
                        onAdvertisementOutListener.onOut(adMatter);
                    }
                }
            });
        }
    }

    /**
     * Uses the same listener as the out event but calls onClick; when onAdvertisementOutListener
     * is null, neither event kind is posted.
     */
    protected void callOnAdvertisementOutListenerClick(@NonNull final PolyvLiveChannelVO.ADMatter adMatter) {
        if (onAdvertisementOutListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onAdvertisementOutListener != null) {
                        onAdvertisementOutListener.onClick(adMatter);
                    }
                }
            });
        }
    }

    /**
     * num is passed through as given with no range check, so zero or negative counts reach
     * onCountDown unchanged.
     */
    protected void callOnAdvertisementCountDownListenerCountDown(final int num) {
        if (onAdvertisementCountDownListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onAdvertisementCountDownListener != null) {
                        onAdvertisementCountDownListener.onCountDown(num);
                    }
                }
            });
        }
    }

    /**
     * Shares the countdown listener, but onEnd receives the advertisement object rather than a
     * count.
     */
    protected void callOnAdvertisementCountDownListenerEnd(@NonNull final PolyvLiveChannelVO.ADMatter adMatter) {
        if (onAdvertisementCountDownListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onAdvertisementCountDownListener != null) {
                        onAdvertisementCountDownListener.onEnd(adMatter);
                    }
                }
            });
        }
    }

    /**
     * The flag is forwarded as given to onEnd; nothing in this class reads it.
     */
    protected void callOnAuxiliaryPlayEndListener(final boolean isSendRemind) {
        if (onAuxiliaryPlayEndListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onAuxiliaryPlayEndListener != null) {
                        onAuxiliaryPlayEndListener.onEnd(isSendRemind);
                    }
                }
            });
        }
    }

    /**
     * Nulls every listener field. Runnables already queued still run but find null and do nothing,
     * unless a listener has been set again before they run, in which case that new listener
     * receives them.
     */
    protected void clearListener() {
        onVideoPlayListener = null;
        onVideoPauseListener = null;
        onCompletionListener = null;
        onPreparedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onRemindCallbackListener = null;
        onAdvertisementOutListener = null;
        onAdvertisementCountDownListener = null;
        onAuxiliaryPlayEndListener = null;
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the view, and that thread must have one. Every listener call in this class runs
     * on that thread, in posting order.
     */
    private Handler handler = new Handler();
}
