/*
 * Abstract FrameLayout base for live-player controllers that implement IPolyvLiveMediaController.
 * The two MediaController-style methods are final here, so subclasses work only through the
 * IPolyvLiveVideoView-based API.
 */
package com.easefun.polyvsdk.live.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

public abstract class PolyvLiveMediaController extends FrameLayout implements IPolyvLiveMediaController {

    public PolyvLiveMediaController(Context context) {
        super(context);
    }

    public PolyvLiveMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvLiveMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public PolyvLiveMediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * @deprecated use {@link IPolyvLiveMediaController#setMediaPlayer(IPolyvLiveVideoView)}
     */
    @Override
    @Deprecated
    public final void setMediaPlayer(MediaController.MediaPlayerControl player) {
        // The cast works only for a PolyvLiveIjkVideoView: any other MediaPlayerControl throws
        // ClassCastException, and a null player throws NullPointerException.
        setMediaPlayer(((PolyvLiveIjkVideoView) player).getPolyvVideoView());
    }

    /**
     * Final and empty, so showOnce does nothing in any subclass.
     */
    @Override
    @Deprecated
    public final void showOnce(View view) {
    }
}
