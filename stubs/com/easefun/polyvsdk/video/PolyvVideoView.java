// Stand-in for the Polyv VOD SDK: the video player view; no decoder here, so it shows a black
// frame and keeps the player state (path, playing, position) without playing anything.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class PolyvVideoView extends PolyvVideoViewListenerEvent {
    private String videoPath;
    private boolean playing;
    private int position;

    public PolyvVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        position = 0;
        playing = false;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Plays only once a path is set. */
    public void start() {
        playing = videoPath != null;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int msec) {
        position = Math.max(0, msec);
    }

    public int getCurrentPosition() {
        return position;
    }

    /** Unknown without a decoder: 0. */
    public int getDuration() {
        return 0;
    }

    public void release() {
        playing = false;
        position = 0;
    }

    public void destroy() {
        release();
        videoPath = null;
        onInfoListener = null;
        onCompletionListener = null;
        onErrorListener = null;
    }
}
