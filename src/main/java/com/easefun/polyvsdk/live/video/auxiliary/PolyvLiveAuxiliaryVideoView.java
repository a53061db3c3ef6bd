/*
 * Plays a channel's opening advertisement, either an image or an FLV video, inside a view that
 * wraps an embedded ijk video view, then reports when that stage is over. playNext starts the
 * flow: beforeActionPlayNext releases the player, moves mPlayStage from none to the first-ad
 * stage, and either hands an image ad to the out listener with a countdown or loads the video URL,
 * whose prepared listener then starts playback and the countdown. Countdown end, video completion,
 * player errors and start failures all lead back through beforeActionPlayNext to
 * callbackPlayEndListener, which hides the view. The main-thread handler and the player listeners
 * share mPlayStage, isPausing and adCountDownNum, and setData must supply channelVO before
 * playNext, or the stage ends at once.
 */
package com.easefun.polyvsdk.live.video.auxiliary;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.easefun.polyvsdk.live.PolyvLiveQOSAnalytics;
import com.easefun.polyvsdk.live.PolyvLiveSDKUtil;
import com.easefun.polyvsdk.live.vo.PolyvLiveChannelVO;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 直播的广告播放器
 */

public class PolyvLiveAuxiliaryVideoView extends PolyvLiveAuxiliaryVideoViewListener implements IPolyvLiveAuxiliaryVideoView {

    private static final String TAG = PolyvLiveAuxiliaryVideoView.class.toString();
    /**
     * 广告倒计时消息
     */
    private static final int AD_COUNT_DOWN = 1;
    /**
     * 当前关闭状态
     */
    private static final int PLAY_STAGE_NONE = 1;
    /**
     * 当前播放片头状态
     */
    private static final int PLAY_STAGE_ADVERTISEMENT_FIRST = 2;
    private Context mContext = null;
    /**
     * Used only as the play identifier in the QOS analytics calls.
     */
    private String playId = "";
    /**
     * Supplies the ad type, URLs, size and duration; while it is null, beforeActionPlayNext ends
     * the stage straight away.
     */
    private PolyvLiveChannelVO channelVO = null;
    /**缓冲提示控件*/
    private View playerBufferingView = null;
    /**是否开启提醒*/
    private boolean isOpenRemind = false;
    /**
     * Reminder threshold in seconds; setOpenRemind clamps it to zero or more, and zero turns the
     * reminder off because the tick requires a value above zero.
     */
    private int remindSecond = 0;
    /**是否已发送提醒*/
    private boolean isSendRemind = false;
    /**是否开启片头广告*/
    private boolean isOpenAd = false;
    /**是否处于暂停状态*/
    private volatile boolean isPausing = false;
    /**是否正在播放广告*/
    private boolean isRunning = false;
    /**是否正在缓冲*/
    private boolean isBuffering = false;
    /**
     * Seconds left in the ad. Example with duration 3: beginAdvertCountDown reports 3 at once, the
     * ticks report 3, 2 and 1 one second apart, and the fourth tick, at zero, reports the end.
     */
    private int adCountDownNum = 0;
    /**加载频道信息耗时*/
    private int liveLoaderChannelJSONTime = 0;
    /**视频广告开始加载的时间*/
    private long liveAdStartLoaderTime = 0;
    /**
     * setData and destroy reset it to none, and beforeActionPlayNext compares it numerically, so
     * the stage constants must keep their order; once it is at the first-ad stage, the next
     * beforeActionPlayNext call ends the stage instead of loading again.
     */
    private int mPlayStage = PLAY_STAGE_NONE;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view; visibility changes and setVideoURI are posted here as well.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AD_COUNT_DOWN:
                    Log.d(TAG, "adCountDownNum = " + adCountDownNum);
                    // While paused, the tick is re-posted without decrementing, so the countdown
                    // freezes until startIs or beginAdvertCountDown clears isPausing.
                    if (isPausing) {
                        handler.sendEmptyMessageDelayed(AD_COUNT_DOWN, 1000);
                    } else {
                        // Fires at most once per setData, since only setData resets isSendRemind.
                        // With remindSecond 2 and duration 3, it fires on the second tick, just
                        // before 2 is reported.
                        if (remindSecond > 0 && adCountDownNum <= remindSecond && isOpenRemind && !isSendRemind) {
                            isSendRemind = true;
                            callOnRemindCallbackListener();
                        }
                        if (adCountDownNum > 0) {
                            callOnAdvertisementCountDownListenerCountDown(adCountDownNum);
                            adCountDownNum--;
                            handler.sendEmptyMessageDelayed(AD_COUNT_DOWN, 1000);
                        } else {
                            // At zero the end is reported, and in the first-ad stage
                            // beforeActionPlayNext releases the player and, because the stage is
                            // already first-ad, ends the auxiliary playback.
                            PolyvLiveChannelVO.ADMatter adMatter = generateADMatter();
                            callOnAdvertisementCountDownListenerEnd(adMatter);
                            switch (mPlayStage) {
                                case PLAY_STAGE_ADVERTISEMENT_FIRST:
                                    beforeActionPlayNext();
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    };

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final IMediaPlayer mp) {
            // Uses super.getMediaPlayer because this class's own getMediaPlayer returns null.
            PolyvLiveAuxiliaryVideoView.super.getMediaPlayer().setOnSeekCompleteListener(mSeekCompleteListener);
            PolyvLiveAuxiliaryVideoView.super.getMediaPlayer().setOnVideoSizeChangedListener(mVideoSizeChangedListener);
            setPlayerBufferingViewVisibility(View.GONE);
            // Stage-specific work and the prepared callback run only if playback actually started.
            if (startIs()) {
                switch (mPlayStage) {
                    case PLAY_STAGE_ADVERTISEMENT_FIRST:
                        // Load time is the time since the URL was set plus the channel JSON load
                        // time, for example 800 ms plus 200 ms gives 1000.
                        int liveLoaderFlvDataTime = (int) (System.currentTimeMillis() - liveAdStartLoaderTime);
                        liveLoaderFlvDataTime = liveLoaderFlvDataTime + liveLoaderChannelJSONTime;
                        //监测播放广告(视频类型)
                        PolyvLiveQOSAnalytics.liveAdPlay(playId, channelVO.getUserId(),
                                String.valueOf(channelVO.getChannelId()), channelVO.getAdvertFlvUrl(),
                                liveLoaderFlvDataTime, channelVO.getAdvertDuration(), "", PolyvLiveQOSAnalytics.getQOSAnalyticsParam());
                        // The countdown starts only once the video is prepared, so the loading
                        // time is not taken from the ad duration.
                        beginAdvertCountDown(channelVO.getAdvertDuration());
                        break;
                }
                callOnPreparedListener();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Pending ticks are dropped so the countdown cannot report the end a second time.
            handler.removeMessages(AD_COUNT_DOWN);
            PolyvLiveChannelVO.ADMatter adMatter = generateADMatter();
            callOnAdvertisementCountDownListenerEnd(adMatter);
            callOnCompletionListener();
            // In the first-ad stage this releases the player and ends the auxiliary playback.
            playNext();
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            // The outside error callback is called in every stage; the analytics report and the
            // countdown end are sent only during the first-ad stage.
            callOnErrorListener(framework_err, impl_err);
            switch (mPlayStage) {
                case PLAY_STAGE_ADVERTISEMENT_FIRST:
                    // 监测播放广告(视频类型)
                    PolyvLiveQOSAnalytics.liveAdError(playId, channelVO.getUserId(),
                            String.valueOf(channelVO.getChannelId()), "video_type_play_ad_error",
                            String.format("video is null impl_err:%d framework_err:%d", impl_err, framework_err), "",
                            mp.getDataSource(), "", PolyvLiveQOSAnalytics.getQOSAnalyticsParam());
                    handler.removeMessages(AD_COUNT_DOWN);
                    PolyvLiveChannelVO.ADMatter adMatter = generateADMatter();
                    callOnAdvertisementCountDownListenerEnd(adMatter);
                    break;
            }
            playNext();
            // Returning true tells the player the error was handled here.
            return true;
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            callOnInfoListener(what, extra);
            // Buffering state and the indicator change only while the parent still holds a player.
            if (PolyvLiveAuxiliaryVideoView.super.getMediaPlayer() != null) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    isBuffering = true;
                    setPlayerBufferingViewVisibility(View.VISIBLE);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    isBuffering = false;
                    setPlayerBufferingViewVisibility(View.GONE);
                }
            }
            return true;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            callOnSeekCompleteListener();
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            callOnVideoSizeChangedListener(width, height, sar_num, sar_den);
        }
    };

    //--------------Constructor AND Life Control----------------//

    public PolyvLiveAuxiliaryVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The inner ijk view is added as a child and linked back to this view so the two can work
        // together.
        super(context, attrs, defStyleAttr);
        PolyvLiveAuxiliaryIjkVideoView ijkVideoView = new PolyvLiveAuxiliaryIjkVideoView(context, attrs, defStyleAttr);
        ijkVideoView.setPolyvAdvertVideoView(this);
        addView(ijkVideoView);
        init(context, ijkVideoView);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PolyvLiveAuxiliaryVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        PolyvLiveAuxiliaryIjkVideoView ijkVideoView = new PolyvLiveAuxiliaryIjkVideoView(context, attrs, defStyleAttr, defStyleRes);
        ijkVideoView.setPolyvAdvertVideoView(this);
        addView(ijkVideoView);
        init(context, ijkVideoView);
    }

    public PolyvLiveAuxiliaryVideoView(Context context) {
        this(context, null);
    }

    public PolyvLiveAuxiliaryVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setRender is posted so it runs on the handler's thread after construction has finished.
     */
    private void init(Context context, IPolyvLiveAuxiliaryIjkVideoView advertIJkVideoView) {
        mContext = context;
        initIPolyvAdvertIjkVideoView(advertIJkVideoView);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 使用TextureView渲染
                setRender(2);
            }
        });
        // Loads the ijk native libraries with the default loader; native_profileBegin here is
        // paired with native_profileEnd in destroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    //--------------Data Control----------------//

    /**设置数据*/
    @Override
    public void setData(PolyvLiveChannelVO channelVO) {
        setData(channelVO, 0);
    }

    @Override
    public void setData(PolyvLiveChannelVO channelVO, int liveLoaderChannelJSONTime) {
        this.channelVO = channelVO;
        mPlayStage = PLAY_STAGE_NONE;
        this.liveLoaderChannelJSONTime = liveLoaderChannelJSONTime;
        remindSecond = remindSecond < 0 ? 0 : remindSecond;
        isSendRemind = false;
    }

    //--------------Player Control----------------//

    /**播放广告*/
    @Override
    public void playNext() {
        // Visibility is changed through the handler so it happens on the view's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        });
        isBuffering = false;
        // Set here and cleared only in callbackPlayEndListener, so isRunning stays true while the
        // ad loads, plays or counts down.
        isRunning = true;
        beforeActionPlayNext();
    }

    private void beforeActionPlayNext() {
        if (channelVO == null) {
            Log.e(TAG, "before action polyvVideoVO is null");
            callbackPlayEndListener();
            return;
        }
        // release also clears the surface and drops pending countdown ticks before anything new
        // starts.
        release();
        clearUri();

        if (mPlayStage < PLAY_STAGE_ADVERTISEMENT_FIRST) {
            // An ad is shown only when the channel has an ad type other than NONE and setOpenAd
            // enabled ads.
            if (channelVO.getAdvertType() != PolyvLiveChannelVO.AdvertType.NONE && isOpenAd) {
                // 开启片头
                mPlayStage = PLAY_STAGE_ADVERTISEMENT_FIRST;
                if (channelVO.getAdvertType() == PolyvLiveChannelVO.AdvertType.IMAGE) {
                    if (PolyvLiveSDKUtil.isImageUrl(channelVO.getAdvertImage())) {
                        //监测播放广告(图片类型)
                        PolyvLiveQOSAnalytics.liveAdPlay(playId, channelVO.getUserId(),
                                String.valueOf(channelVO.getChannelId()), channelVO.getAdvertImage(),
                                liveLoaderChannelJSONTime, channelVO.getAdvertDuration(), "",
                                PolyvLiveQOSAnalytics.getQOSAnalyticsParam());
                        // Image ads are drawn by the out listener; without one, or with an image
                        // URL that fails the check, control falls through to the end callback.
                        if (onAdvertisementOutListener != null) {
                            // Any video still playing is stopped so it does not run under the
                            // image ad.
                            if (isPlaying()) {
                                stopPlayback();
                            }
                            cleanSurfaceHolderCanvas();
                            PolyvLiveChannelVO.ADMatter adMatter = generateADMatter();
                            callOnAdvertisementOutListenerOut(adMatter);
                            beginAdvertCountDown(channelVO.getAdvertDuration());
                            return;
                        }
                    }
                } else if (channelVO.getAdvertType() == PolyvLiveChannelVO.AdvertType.FLV &&
                        PolyvLiveSDKUtil.isVideoUrl(channelVO.getAdvertFlvUrl())) {
                    // Start time for the load-time figure computed in the prepared listener.
                    liveAdStartLoaderTime = System.currentTimeMillis();
                    cleanSurfaceHolderCanvas();
                    setPlayerBufferingViewVisibility(View.VISIBLE);
                    // Control resumes in mPreparedListener once the player has prepared the URL.
                    setVideoURIFromSelf(channelVO.getAdvertFlvUrl());
                    return;
                }
            }
        }
        // Reached when there is no ad to show, when the ad settings fail the checks above, or when
        // the first-ad stage has already run.
        callbackPlayEndListener();
    }

    @Override
    public void runPauseAdvert() {
        if (channelVO == null){
            return;
        }
    }

    @Override
    public void hide() {
        setPlayerBufferingViewVisibility(View.GONE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Old ticks are removed before the new one is posted, so two tick chains never run at once and
     * the count never falls two per second.
     */
    private void beginAdvertCountDown(final int time) {
        isPausing = false;
        adCountDownNum = time;
        callOnAdvertisementCountDownListenerCountDown(adCountDownNum);
        handler.removeMessages(AD_COUNT_DOWN);
        handler.sendEmptyMessageDelayed(AD_COUNT_DOWN, 1000);
    }

    /**
     * Passes isSendRemind so the listener knows whether the reminder fired during this ad.
     */
    private void callbackPlayEndListener() {
        isRunning = false;
        setPlayerBufferingViewVisibility(View.GONE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        });
        callOnAuxiliaryPlayEndListener(isSendRemind);
    }

    /**
     * Paints the surface fully transparent; a failed lock is logged, and a null canvas leaves the
     * surface as it is.
     */
    private void cleanSurfaceHolderCanvas() {
        if (getSurfaceHolder() != null) {
            Canvas canvas = null; // clear surface
            try {
                canvas = getSurfaceHolder().lockCanvas();
            } catch (Exception e) {
                Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
            }
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                getSurfaceHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    /**设置缓冲提示控件是否可见*/
    private void setPlayerBufferingViewVisibility(final int visibility) {
        // The outer check avoids posting needlessly; the inner check is needed because destroy may
        // clear the field before the posted runnable runs.
        if (playerBufferingView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playerBufferingView != null) {
                        playerBufferingView.setVisibility(visibility);
                    }
                }
            });
        }
    }

    //--------------Getter AND Setter----------------//

    @Override
    public void setPlayId(String playId) {
        this.playId = playId;
    }

    @Override
    public void setOpenRemind(boolean isOpenRemind, int second) {
        this.isOpenRemind = isOpenRemind;
        // Negative seconds are stored as zero, which turns the reminder off.
        remindSecond = second < 0 ? 0 : second;
    }

    @Override
    public void setOpenAd(boolean isOpenAd) {
        this.isOpenAd = isOpenAd;
    }

    @Override
    public void setPlayerBufferingIndicator(@NonNull View view) {
        this.playerBufferingView = view;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setVideoPath(@NonNull String path) {
        // Public paths and URIs go through setVideoURIFromSelf, so this class's listeners are
        // always installed first.
        setVideoURI(Uri.parse(path));
    }

    @Override
    public void setVideoURI(@NonNull Uri uri) {
        setVideoURIFromSelf(uri);
    }

    private void setVideoURIFromSelf(@NonNull String path) {
        setVideoURIFromSelf(Uri.parse(path));
    }

    private void setVideoURIFromSelf(final Uri uri) {
        // The listeners are installed through super because this class's own setters ignore their
        // argument.
        super.setOnCompletionListener(mCompletionListener);
        super.setOnPreparedListener(mPreparedListener);
        super.setOnErrorListener(mErrorListener);
        super.setOnInfoListener(mInfoListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveAuxiliaryVideoView.super.setVideoURI(uri);
            }
        });
    }

    @Override
    public void start() {
        startIs();
    }

    private boolean startIs() {
        isPausing = false;
        // start is forwarded only when the parent reports a playback state; otherwise false is
        // returned and nothing is called.
        if (isInPlaybackStateForwarding()) {
            try {
                super.start();
            } catch (Exception e) {
                // A failed start goes to playNext, which in the first-ad stage ends the auxiliary
                // playback.
                playNext();
                return false;
            }
            callOnVideoPlayListener();
            return true;
        }
        return false;
    }

    @Override
    public void pause() {
        super.pause();
        // Setting isPausing freezes the countdown ticks until playback restarts.
        isPausing = true;
        callOnVideoPauseListener();
    }

    private PolyvLiveChannelVO.ADMatter generateADMatter() {
        // Needs channelVO to be set and copies its ad fields into a new ADMatter on each call.
        PolyvLiveChannelVO.ADMatter adMatter = new PolyvLiveChannelVO.ADMatter(channelVO.getAdvertHref(),
                channelVO.getAdvertHeight(), "", 0, channelVO.getAdvertWidth(), 0, "1",
                channelVO.getAdvertImage(), channelVO.getAdvertDuration());
        adMatter.setHeadAdvertShowUrl(channelVO.getHeadAdvertShowUrl());
        adMatter.setHeadAdvertClickUrl(channelVO.getHeadAdvertClickUrl());
        adMatter.setStopAdvertClickUrl(channelVO.getStopAdvertClickUrl());
        adMatter.setStopAdvertShowUrl(channelVO.getStopAdvertShowUrl());
        return adMatter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches report an ad click only in the first-ad stage while the player is in a playback
        // state.
        if (isInPlaybackStateForwarding()) {
            switch (mPlayStage) {
                case PLAY_STAGE_ADVERTISEMENT_FIRST:
                    PolyvLiveChannelVO.ADMatter adMatter = generateADMatter();
                    callOnAdvertisementOutListenerClick(adMatter);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the view normally gets only the first
        // event of each gesture and reports one click per touch.
        return false;
    }

    //--------------Override parent Methods----------------//

    @Override
    @Deprecated
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
    }

    /**
     * Like the other listener setters overridden here, it ignores its argument, so outside code
     * cannot replace the internal listeners.
     */
    @Override
    @Deprecated
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
    }

    @Override
    @Deprecated
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
    }

    @Deprecated
    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
    }

    /**
     * Callers outside always get null here, while the internal code reaches the real player
     * through super.getMediaPlayer.
     */
    @Override
    @Deprecated
    public IMediaPlayer getMediaPlayer() {
        return null;
    }

    //--------------Override Life Control----------------//

    @Override
    public void release() {
        release(true);
    }

    @Override
    public void release(boolean cleartargetstate) {
        // After the parent releases the player, the surface is cleared and pending countdown ticks
        // are dropped.
        super.release(cleartargetstate);
        cleanSurfaceHolderCanvas();
        if (handler != null) {
            handler.removeMessages(AD_COUNT_DOWN);
        }
    }

    @Override
    public void destroy() {
        // Listeners are cleared only after release, so no callbacks arrive after destroy.
        release();
        clearListener();
        mContext = null;
        channelVO = null;
        playerBufferingView = null;
        mPlayStage = PLAY_STAGE_NONE;
        // Ends the native profiling started in init.
        IjkMediaPlayer.native_profileEnd();
    }

}
