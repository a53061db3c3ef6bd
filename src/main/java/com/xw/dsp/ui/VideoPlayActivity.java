/*
 * Full-screen activity that plays one video, given either a vid or a URL, in an IjkVideoView with
 * a MediaController. newIntent packs the mode, type, source, start flag and title into extras,
 * storing the two enums as int codes; getExtraData decodes them in onCreate and finishes the
 * activity when any required value is missing. onCreate then wires the listeners, picks the source
 * by play type, and either starts playback or, in vid mode, waits for a start button. stopPosition
 * is saved whenever playback pauses or the activity pauses, and onPrepared seeks back to it. The
 * player is released on back and on destroy.
 */
package com.xw.dsp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.xw.dsp.treevideo.utils.MediaController;
import com.xw.dsp.video.PolyvPlayerFirstStartView;
import com.zalvino.student.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayActivity extends Activity {
    private final static String TAG = "TreeIjkVideoActivity";
    private IjkVideoView videoView = null;
    private MediaController mediaController = null;
    private PolyvPlayerFirstStartView playerFirstStartView = null;
    private PlayMode playMode;
    private PlayType playType;
    private String value;
    private boolean startNow;  //  是否立即播放
    private String title;
    //上次暂停的位置
    private int stopPosition = 0;
    /**
     * Set when the screen orientation changes and cleared on the next play callback.
     */
    private boolean isConfiguration = false;

    public enum PlayMode {
        /**
         * The codes are what travels in the intent; getPlayMode maps them back, and any other
         * code, including the default 0, becomes null.
         */
        landScape(3), portrait(4);

        private final int code;

        private PlayMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static PlayMode getPlayMode(int code) {
            PlayMode orientation;
            switch (code) {
                case 3:
                    orientation = PlayMode.landScape;
                    break;
                case 4:
                    orientation = PlayMode.portrait;
                    break;
                default:
                    orientation = null;
            }
            return orientation;
        }
    }

    public enum PlayType {
        /**
         * The codes are what travels in the intent; vid means the value is a vid passed to setVid,
         * and url means it is a path passed to setVideoPath.
         */
        vid(1), url(2);
        private final int code;

        private PlayType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static PlayType getPlayType(int code) {
            PlayType playType;
            switch (code) {
                case 1:
                    playType = PlayType.vid;
                    break;
                case 2:
                    playType = PlayType.url;
                    break;
                default:
                    playType = null;
            }
            return playType;
        }
    }

    /**
     * 播放器准备完成监听
     */
    private OnPreparedListener onPreparedListener = new OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The layout is reset each time the player is prepared, and a saved position above 0
            // is restored so playback resumes where it paused.
            videoView.setVideoLayout(1);
            if (stopPosition > 0) {
                videoView.seekTo(stopPosition);
            }
        }
    };
    /**
     * 播放完成监听
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // A finished video shows a toast and closes the player, returning to the previous
            // screen.
            Toast.makeText(VideoPlayActivity.this, "视频播放完毕，请看下一个视频", Toast.LENGTH_LONG).show();
            finish();
        }

    };

    /**
     * playMode and playType must be non-null, because getCode is called on both; value is the vid
     * or the URL, depending on playType.
     */
    public static Intent newIntent(Context context, PlayMode playMode, PlayType playType, String value, boolean startNow, String title) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("playMode", playMode.getCode());
        intent.putExtra("playType", playType.getCode());
        intent.putExtra("value", value);
        intent.putExtra("startNow", startNow);
        intent.putExtra("title", title);
        return intent;
    }

    public static void intentTo(Context context, PlayMode playMode, PlayType playType, String value, boolean startNow, String title) {
        context.startActivity(newIntent(context, playMode, playType, value, startNow, title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the layout is shown without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_ijkvideo);
        getExtraData();
        // getExtraData may already have called finish; returning here skips the setup, which would
        // otherwise switch on a null playType.
        if (isFinishing()) {
            return;
        }

        Point outSize = new Point();
        WindowManager wm = this.getWindowManager();
        wm.getDefaultDisplay().getSize(outSize);
        videoView = (IjkVideoView) findViewById(R.id.videoview);
        ProgressBar loadingProgress = (ProgressBar) findViewById(R.id.loadingprogress);
        // The progress bar is passed to the view as its buffering indicator; in URL mode it is
        // hidden below.
        videoView.setMediaBufferingIndicator(loadingProgress);
        videoView.setVideoLayout(1);
        videoView.setOnPreparedListener(onPreparedListener);
        videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
            @Override
            public void onStatus(int status) {

            }
        });
        // Any playback error logs its type and closes the activity.
        videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
            @Override
            public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {
                Log.i("errorType", errorReason.getType().toString());
                finish();
                return false;
            }
        });
        // Pausing records the current position in stopPosition, and completion moves the
        // controller's progress to its maximum.
        videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
            @Override
            public void onPlay() {
                if (isConfiguration) {
                    isConfiguration = false;
                }
            }

            @Override
            public void onPause() {
                stopPosition = videoView.getCurrentPosition();
            }

            @Override
            public void onCompletion() {
                mediaController.setProgressMax();
            }
        });
        videoView.setOnCompletionListener(onCompletionListener);
        // The controller gets the title, is tied to the video view for playback control and
        // anchored to it for placement.
        mediaController = new MediaController(this, false, title);
        mediaController.setIjkVideoView(videoView);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        switch (playType) {
            case vid:
                videoView.setVid(value);
                break;
            case url:
                loadingProgress.setVisibility(View.GONE);
                videoView.setVideoPath(value);
                break;
        }

        // With startNow the video plays at once; otherwise, in vid mode only, a first-start view
        // is created whose start button plays the video and hides the view.
        if (startNow) {
            videoView.start();
        } else if (playType == PlayType.vid && playerFirstStartView == null) {
            playerFirstStartView = new PolyvPlayerFirstStartView(this);
            playerFirstStartView.setCallback(new PolyvPlayerFirstStartView.Callback() {
                @Override
                public void onClickStart() {
                    videoView.start();
                    playerFirstStartView.hide();
                }
            });
        }

    }

    private void getExtraData() {
        // A missing extra gives code 0, which both lookups turn into null, so an intent not built
        // by newIntent ends in finish.
        int playModeCode = getIntent().getIntExtra("playMode", 0);
        playMode = PlayMode.getPlayMode(playModeCode);
        int playTypeCode = getIntent().getIntExtra("playType", 0);
        playType = PlayType.getPlayType(playTypeCode);
        value = getIntent().getStringExtra("value");
        startNow = getIntent().getBooleanExtra("startNow", false);
        title = getIntent().getStringExtra("title");
        // finish() does not stop onCreate, so onCreate returns after getExtraData once it is
        // finishing.
        if (playMode == null || playType == null || TextUtils.isEmpty(value)) {
            Log.e(TAG, "Null Data Source");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("messon", "切屏事件");
        // Needs videoView from onCreate. Portrait pauses playback and landscape resumes it, and
        // both set isConfiguration until the next play callback.
        videoView.setVideoLayout(1);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                isConfiguration = true;
                videoView.pause();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                isConfiguration = true;
                videoView.start();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press finishes the activity and is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the player is released and the start view
        // hidden.
        super.onBackPressed();
        if (videoView != null) {
            videoView.release(true);
        }
        if (playerFirstStartView != null) {
            playerFirstStartView.hide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position so that onPrepared can seek back to it if the player prepares again.
        stopPosition = videoView.getCurrentPosition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, clears the controller's views and hides the start view. The two
        // listener fields are then set to null so they no longer point at this activity.
        if (videoView != null) {
            videoView.release(true);
        }
        if (mediaController != null) {
            mediaController.removeAllViews();
        }
        if (playerFirstStartView != null) {
            playerFirstStartView.hide();
        }
        onCompletionListener = null;
        onPreparedListener = null;
    }
}
