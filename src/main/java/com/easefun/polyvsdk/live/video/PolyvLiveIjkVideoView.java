/*
 * An IjkVideoView subclass that also holds a reference to an IPolyvLiveVideoView.
 * PolyvLiveMediaController's deprecated setMediaPlayer casts its player to this class and forwards
 * getPolyvVideoView(), so the reference must be set before that path runs, or null is forwarded
 * instead.
 */
package com.easefun.polyvsdk.live.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.util.AttributeSet;

import com.easefun.polyvsdk.ijk.widget.media.IjkVideoView;

/**
 * <p/>
 * 此类由于是对外包的封装，即需要添加一些额外的功能
 */
class PolyvLiveIjkVideoView extends IjkVideoView implements IPolyvLiveIjkVideoView {
    /**
     * Null until setPolyvVideoView runs; nothing in this class resets it.
     */
    private IPolyvLiveVideoView polyvVideoView = null;

    public PolyvLiveIjkVideoView(Context context) {
        super(context);
    }

    public PolyvLiveIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvLiveIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public PolyvLiveIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IPolyvLiveVideoView getPolyvVideoView() {
        return polyvVideoView;
    }

    public void setPolyvVideoView(IPolyvLiveVideoView polyvVideoView) {
        this.polyvVideoView = polyvVideoView;
    }
}
