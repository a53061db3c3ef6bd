/*
 * Full-screen video player screen that inherits the inactivity timeout and session-ending
 * behaviour of TimeOutBaseActivity. Callers build the launch Intent with newIntent, which stores
 * enum codes plus the source string; onCreate decodes them through getExtraData and stops setup if
 * any is invalid. It then sizes the video container to a 4:3 box across the screen width and wires
 * the IjkVideoView to a MediaController and listeners. The source is loaded either as a path for
 * the url types or as a vid. A pause records stopPosition so a later prepare can seek back unless
 * videoPause has marked a timeout; completion or a play error closes the screen.
 */
package com.xw.dsp.ui;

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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.xw.dsp.treevideo.utils.MediaController;
import com.xw.dsp.video.PolyvPlayerFirstStartView;
import com.zalvino.student.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TreeIjkVideoActivity extends TimeOutBaseActivity {
    private static final String TAG = "TreeIjkVideoActivity";
    private IjkVideoView videoView = null;
    private MediaController mediaController = null;
    private PolyvPlayerFirstStartView playerFirstStartView = null;
    /**
     * Screen width and height, plus the 4:3 container height, all computed in onCreate.
     */
    int w = 0, h = 0, adjusted_h = 0;
    private RelativeLayout rl = null;
    private PlayMode playMode;
    private PlayType playType;
    private String value;
    private boolean startNow;
    /**
     * Last playback position in ms, updated on every player pause and on every activity pause.
     */
    private int stopPosition = 0;
    /**
     * Set only by videoPause; once it is true, onPrepared no longer seeks back to stopPosition.
     */
    private boolean isTimeOut = false;
    private String title;

    /**
     * The enums go into the Intent as their int codes and are mapped back by getPlayMode and
     * getPlayType. An unknown code becomes null, which makes getExtraData finish the screen.
     */
    public static Intent newIntent(Context context, PlayMode playMode, PlayType playType, String value, boolean startNow, String title) {
        Intent intent = new Intent(context, TreeIjkVideoActivity.class);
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

    /**
     * 使用polyv播放器播放
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_ijkvideo);
        Log.e(TAG, "onCreate  TreeIjkVideoActicity");
        // getExtraData may call finish(); finish() alone does not stop the rest of setup, so
        // onCreate returns here.
        getExtraData();
        if (isFinishing()) {
            return;
        }
        // Example: a 1080 px wide screen gives 1080 / (4/3) = 810, and a 1001 px one gives 750.75,
        // rounded up to 751. h is read, but the container uses only w and adjusted_h.
        Point point = new Point();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getSize(point);
        w = point.x;
        h = point.y;
        //设置视频比例
        float videoWH_Radio = (float) 4 / (float) 3;
        //调整后的高
        adjusted_h = (int) Math.ceil((float) w / videoWH_Radio);
        rl = findViewById(R.id.rl);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, adjusted_h);
        rl.setLayoutParams(lp);
        videoView = findViewById(R.id.videoview);
        ProgressBar loadingKrogressBar = findViewById(R.id.loadingprogress);
        videoView.setMediaBufferingIndicator(loadingKrogressBar);
        videoView.setVideoLayout(1);
        videoView.setOnPreparedListener(onPreparedListener);

        videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
            @Override
            public void onStatus(int i) {
            }
        });
        // Any playback error closes the screen after its type is logged.
        videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
            @Override
            public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {
                Log.i("errorType", errorReason.getType().toString());
                //播放出错直接退出
                finish();
                return false;
            }
        });

        videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
            @Override
            public void onPlay() {
                Log.i("messon", "onPlay");
            }

            @Override
            public void onPause() {
                // Recorded so onPreparedListener can resume from this point if the player prepares
                // again.
                stopPosition = videoView.getCurrentPosition();
                Log.i("stopPosition onPause", stopPosition + "");
                Log.i("messon", "视频暂停");

            }

            @Override
            public void onCompletion() {
                mediaController.setProgressMax();
                Log.i("messon", "onCompletion()");

            }
        });
        videoView.setOnCompletionListener(onCompletionListener);

        mediaController = new MediaController(this, false, title);
        mediaController.setIjkVideoView(videoView);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // Both url types pass value as a path and hide the loading bar. The vid type keeps the bar
        // as the buffering indicator and hands value to setVid.
        switch (playType) {
            case url:
            case urlNoPhoto:
                loadingKrogressBar.setVisibility(View.GONE);
                videoView.setVideoPath(value);
                break;
            case vid:
                videoView.setVid(value);
                break;
        }
        // Without startNow, playback waits. For vid, a first-start view is created whose start
        // callback begins playback and hides the view; the url types get no such view.
        if (startNow) {
            videoView.start();
            Log.i("startNow", "start");
        } else if (playType == PlayType.vid) {
            if (playerFirstStartView == null) {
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("messon", "onResume()");
    }

    /**
     * Absent extras default to 0, false or null, and 0 matches no enum code, so an Intent without
     * extras ends in finish().
     */
    private void getExtraData() {
        int playModeCode = getIntent().getIntExtra("playMode", 0);
        playMode = PlayMode.getPlayMode(playModeCode);
        int playTypeCode = getIntent().getIntExtra("playType", 0);
        playType = PlayType.getPlayType(playTypeCode);
        value = getIntent().getStringExtra("value");
        startNow = getIntent().getBooleanExtra("startNow", false);
        title = getIntent().getStringExtra("title");
        Log.i(TAG, playModeCode + "---" + playTypeCode + "---" + value + "---" + startNow);
        if (playMode == null || playType == null || TextUtils.isEmpty(value)) {
            Log.e(TAG, "Null Data Source");
            finish();
        }
    }

    /**
     * 屏幕旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("messon", "切屏事件");
        videoView.setVideoLayout(1);
        // Portrait pauses playback and landscape resumes it; any other orientation only re-applies
        // the layout.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                videoView.pause();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                videoView.start();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press finishes the screen, and then the default key handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the player right after the default back handling; onDestroy releases it again
        // as well.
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
        // Also records the position when the whole screen pauses, not only on player pause events.
        stopPosition = videoView.getCurrentPosition();
        Log.i("messon", "onPause");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("messon", "onDestroy");
        if (videoView != null) {
            videoView.release(true);
        }
        if (mediaController != null) {
            mediaController.removeAllViews();
        }
        if (playerFirstStartView != null) {
            playerFirstStartView.hide();
        }
        // The listener fields are cleared after the player is released, which drops the anonymous
        // listeners that refer back to this activity.
        onCompletionListener = null;
        onPreparedListener = null;
    }

    @Override
    protected void videoPause() {
        super.videoPause();
        // isTimeOut is set before pausing, so the position recorded by this pause is kept but
        // never seeked to by a later onPrepared.
        isTimeOut = true;
        videoView.pause();
    }

    private OnPreparedListener onPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            videoView.setVideoLayout(1);
            // Seeks only to a recorded position above 0, and only while no session end has been
            // marked. For example, a pause at 42000 ms followed by a new prepare seeks to 42000.
            if (stopPosition > 0) {
                Log.d(TAG, "seek to stopPosition:" + stopPosition);
                if (!isTimeOut) {
                    videoView.seekTo(stopPosition);
                }
            }
        }

    };

    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Finishing the video ends this screen, and the toast asks the user to open the next
            // one.
            Toast.makeText(TreeIjkVideoActivity.this, "视频播放完毕，请看下一个视频", Toast.LENGTH_LONG).show();
            finish();

        }

    };

    protected static final int REQUEST_CODE_OVER = 1001;

    /**
     * 播放模式
     */
    public enum PlayMode {
        landScape(3),//横版播放
        portrait(4);

        private final int code;

        PlayMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Maps 3 and 4 back to their constants; any other code, including the default 0, gives
         * null.
         */
        public static PlayMode getPlayMode(int code) {
            PlayMode playMode;
            switch (code) {
                case 3:
                    playMode = landScape;
                    break;
                case 4:
                    playMode = portrait;
                    break;
                default:
                    playMode = null;
                    break;
            }
            return playMode;
        }
    }

    /**
     * 播放资源类型
     */
    public enum PlayType {
        vid(1),
        url(2),
        urlNoPhoto(3);

        private final int code;

        PlayType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }


        /**
         * Maps 1, 2 and 3 back to their constants; any other code gives null, which getExtraData
         * treats as invalid.
         */
        public static PlayType getPlayType(int code) {
            PlayType playType;
            switch (code) {
                case 1:
                    playType = vid;
                    break;
                case 2:
                    playType = url;
                    break;
                case 3:
                    playType = urlNoPhoto;
                    break;
                default:
                    playType = null;
                    break;
            }
            return playType;
        }
    }

}
