/*
 * Plays a session's voice topics through a media browser connection and mirrors the player state
 * on screen. onCreate reads the StudySession extra, wires the views and either loads the topic
 * list from the local database into MediaLibrary or downloads it first and restarts. onStart
 * builds a MediaBrowserManager and onStop releases it, so every transport command and callback
 * only happens between those two calls. Commands sent through the transport controls disable the
 * buttons until a playback-state or queue callback arrives. Metadata callbacks update the topic
 * index, title, content and audio seek bar, and save the resume point.
 */
package com.zalvino.student.ui.paid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.TextViewUtils;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.lib.custom.view.BannerView;
import com.xw.lib.custom.view.datePicker.utils.ConvertUtils;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.db.DBManager;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.TopicCheckUpdateResult;
import com.zalvino.student.entity.VoiceTopic;
import com.zalvino.student.event.ReleaseMediaBrowserEvent;
import com.zalvino.student.media.MediaSeekBar;
import com.zalvino.student.media.client.MediaBrowserManager;
import com.zalvino.student.media.service.contentcatalogs.MediaLibrary;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The session extra must be present and carry a sessionBusinessType, since its voiceType selects
 * both the database table and the download request.
 */
public class VoiceTopicPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key shared by actionListenQuestion and onCreate; the value is read back with
     * getSerializableExtra and cast to StudySession.
     */
    private static final String INTENT_EXTRA_STUDY_SESSION = "intent_extra_study_session";
    private static final String TAG = "ListenQuestionActivity";

    private TextView tvCurrTopicCount;
    private ImageView ivPlayPause;
    private View lq_iv_previous;
    private View lq_iv_next;
    /**
     * Topic selector: its progress is a zero-based queue index from 0 to topic count minus one,
     * not a time position.
     */
    private SeekBar scheduleSeekBar;
    private SeekBar mVolumeSeekbar;

    private PopupWindow mVolumePopupWindow;
    private StudySession mStudySession;
    private TextView tvTopicTitle, tvTopicContent;
    private TextView tv_loading;
    private View lq_iv_topic_list;
    private TopicListPopupWindow selectTopicPopupWindow;
    /**
     * Position within the current topic's audio; its max is the duration from the metadata and its
     * progress follows the playback-state position.
     */
    private MediaSeekBar mSeekBarAudio;
    private VolumeReceiver mVolumeReceiver;
    private AudioManager mAudiomanage;
    private MediaBrowserManager mMediaBrowserManager;

    /**
     * Builds the launch intent; downloadVoiceTopic also uses it to reopen this screen once the
     * topic table exists.
     */
    public static Intent actionListenQuestion(StudySession studySession, Context context) {
        return new Intent(context, VoiceTopicPlayerActivity.class).putExtra(INTENT_EXTRA_STUDY_SESSION, studySession);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_voice_topic_player);
        setCanShowFloatWindow(false);
        Intent intent = getIntent();
        if (intent != null) {
            mStudySession = (StudySession) intent.getSerializableExtra(INTENT_EXTRA_STUDY_SESSION);
            // Without the session or its business type nothing below can run, so the screen closes
            // right away with a toast.
            if (mStudySession == null || mStudySession.sessionBusinessType == null) {
                AppToast.makeText(this, "课节数据不完整");
                finish();
                return;
            }
        }

        BannerView bannerView = findViewById(R.id.banner);
        bannerView.setTitle(mStudySession.name);
        ImageView iv_image = findViewById(R.id.iv_image);
        if (mStudySession.publicityInfo != null) {
            PicassoHelper.loadCircleView(this, mStudySession.publicityInfo.thumbnail, iv_image, R.mipmap.student__product_list_default_image);
        }
        tvTopicTitle = findViewById(R.id.tv_topic_title);
        tvTopicContent = findViewById(R.id.tv_topic_content);
        tv_loading = findViewById(R.id.tv_loading);

        mSeekBarAudio = findViewById(R.id.seekbar_audio);
        mSeekBarAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's max is the current topic's duration, so the dragged progress is passed
                // straight to seekTo as a position in the same unit.
                mMediaBrowserManager.getTransportControls().seekTo(seekBar.getProgress());
            }
        });

        findViewById(R.id.lq_iv_volume).setOnClickListener(this);
        lq_iv_topic_list = findViewById(R.id.lq_iv_topic_list);
        lq_iv_topic_list.setOnClickListener(this);

        ivPlayPause = findViewById(R.id.lq_iv_play_pause);
        ivPlayPause.setOnClickListener(this);
        lq_iv_previous = findViewById(R.id.lq_iv_previous);
        lq_iv_previous.setOnClickListener(this);
        lq_iv_next = findViewById(R.id.lq_iv_next);
        lq_iv_next.setOnClickListener(this);
        tvCurrTopicCount = findViewById(R.id.lq_tv_curr_topic);
        // Placeholder text until the first metadata callback sets the real index.
        tvCurrTopicCount.setText("01题");
        scheduleSeekBar = findViewById(R.id.lq_sb_play_progress);
        scheduleSeekBar.setProgress(0);
        scheduleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    Log.i(TAG, "用户操作 seekBar.getProgress() == " + seekBar.getProgress() + "   progress == " + progress);
                } else {
                    Log.i(TAG, "非用户操作 seekBar.getProgress() == " + seekBar.getProgress() + "   progress == " + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i(TAG, "onStartTrackingTouch seekBar.getProgress() == " + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The dragged value is a queue index, so releasing the bar jumps to that topic
                // rather than seeking inside the audio.
                int progress = seekBar.getProgress();
                Log.i(TAG, "onStopTrackingTouch seekBar.getProgress() == " + progress);
                tv_loading.setVisibility(View.INVISIBLE);
                mMediaBrowserManager.getTransportControls().skipToQueueItem(progress);
                // skipToQueueItem only selects the item; play is sent from onMediaMetadataChanged
                // once the new topic's metadata arrives and clears this flag.
                mShouldPlayWhenNextMediaMetadataChanged = true;
                setPlayPauseBg(false);
            }
        });

        initVolumePopupWindow();
        mVolumeReceiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter();
        // Lets VolumeReceiver keep the popup volume bar in step with volume changes made by
        // hardware keys or other apps.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(mVolumeReceiver, filter);
        // Needs mStudySession and the views above, so it must come after they are set.
        checkVoiceTopic();
        EventBus.getDefault().post(new ReleaseMediaBrowserEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the receiver is not registered when onCreate finished early
        if (mVolumeReceiver != null) {
            unregisterReceiver(mVolumeReceiver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new manager is created on every start and registered for callbacks; init starts the
        // connection, which ends in onConnected and onMediaDataLoaded.
        initMediaBrowser();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the listening state to StudyHttpHelper before the browser goes away, with the
        // cover and current title only while playing.
        if (mIsPlaying) {
            String coverUrl = null;
            if (mStudySession != null && mStudySession.publicityInfo != null) {
                coverUrl = mStudySession.publicityInfo.thumbnail;
            }
            StudyHttpHelper.getInstance().setListening(true, coverUrl, tvTopicTitle.getText().toString());
        } else {
            StudyHttpHelper.getInstance().setListening(false, null, null);
        }
        // Unregisters the callbacks and, unless audio is actively playing, stops playback before
        // releasing.
        releaseMediaBrowser();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lq_iv_volume) {
            boolean showing = mVolumePopupWindow.isShowing();
            if (!showing) {
                // Shows the volume popup offset from the button (8 horizontally, -140 vertically,
                // converted by ConvertUtils.toPx) and dims the window to half alpha until it
                // closes.
                mVolumePopupWindow.showAsDropDown(v, ConvertUtils.toPx(v.getContext(), 8F), ConvertUtils.toPx(v.getContext(), -140F));
                setBackgroundAlpha(0.5f);
            } else {
                mVolumePopupWindow.dismiss();
                setBackgroundAlpha(1f);
            }
        } else if (id == R.id.lq_iv_topic_list) {
            showSelectTopicPopupWindow(v);
        } else if (id == R.id.lq_iv_play_pause) {
            // Both branches lock the controls until the service answers; the icon and loading
            // label change at once and are corrected by the next playback-state callback.
            if (mIsPlaying) {
                setWaittingMediaBrowserCallback(true);
                tv_loading.setVisibility(View.INVISIBLE);
                mMediaBrowserManager.getTransportControls().pause();
                setPlayPauseBg(false);
            } else {
                setWaittingMediaBrowserCallback(true);
                tv_loading.setVisibility(View.VISIBLE);
                mMediaBrowserManager.getTransportControls().play();
                setPlayPauseBg(true);
            }
        } else if (id == R.id.lq_iv_previous) {
            skipToPrevious();
        } else if (id == R.id.lq_iv_next) {
            skipToNext();
        }
    }

    /**
     * Locks the controls before sending the command; they unlock when onPlaybackStateChanged or
     * onQueueChanged fires.
     */
    private void skipToPrevious() {
        setWaittingMediaBrowserCallback(true);
        mMediaBrowserManager.getTransportControls().skipToPrevious();
    }

    private void skipToNext() {
        setWaittingMediaBrowserCallback(true);
        mMediaBrowserManager.getTransportControls().skipToNext();
    }

    private void initVolumePopupWindow() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.student__popup_volume, null, false);
        mVolumePopupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //设置popupwindow可被外部点击消失
        mVolumePopupWindow.setOutsideTouchable(true);
        mVolumePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //弹框消失时，设置activity背景色为不透明
                setBackgroundAlpha(1f);
            }
        });

        //点击popup自身消失
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mVolumePopupWindow != null && mVolumePopupWindow.isShowing()) {
                    mVolumePopupWindow.dismiss();
                }
                // Returning false leaves the touch unconsumed so the seek bar inside the popup
                // still receives it.
                return false;
            }
        });
        mVolumeSeekbar = popupWindowView.findViewById(R.id.sb_volume);
        mAudiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudiomanage != null) {
            // The volume bar works in STREAM_MUSIC steps, so its max and start value come from
            // AudioManager rather than a percentage.
            int maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mVolumeSeekbar.setMax(maxVolume);
            int currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            mVolumeSeekbar.setProgress(currentVolume);
            mVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Applies the new level, then reads it back and moves the bar to what the
                    // stream actually holds.
                    mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    int currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mVolumeSeekbar.setProgress(currentVolume);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    private void initData() {
        // MediaLibrary is cleared before refilling so a previous session's topics are not mixed
        // into this one.
        MediaLibrary.clearMediaMetadataCompat();
        List<VoiceTopic> voiceTopicList;
        try {
            voiceTopicList = DBManager.getInstance().getAllVoiceTopic(mStudySession.sessionBusinessType.voiceType);
        } catch (SQLiteException e) {
            AppToast.makeText(VoiceTopicPlayerActivity.this, "获取题库数据异常");
            finish();
            // On a database error the screen closes instead of showing an empty player.
            return;
        }
        MediaLibrary.initMediaList(voiceTopicList);
        int size = MediaLibrary.getMediaListSize();

        // Max is count minus one because progress is a zero-based index; with 50 topics the bar
        // runs 0 to 49 and the total label reads 50.
        scheduleSeekBar.setMax(size - 1);
        TextView textView = findViewById(R.id.lq_tv_total_topic);
        textView.setText(size + "题");
    }

    private void checkVoiceTopic() {
        // The table is per voiceType; when it is missing the download path runs and initData is
        // skipped in this instance.
        if (!DBManager.getInstance().tableIsExist(mStudySession.sessionBusinessType.voiceType)) {
            downloadVoiceTopic();
        } else {
            initData();
        }
    }

    private void downloadVoiceTopic() {
        AppToast.makeText(this, "正在下载题库，请稍后...");
        AppModel.model().requestDownloadVoiceTopic(mStudySession.sessionBusinessType.voiceType,
                new ProgressSubscriber<TopicCheckUpdateResult>(this) {
                    @Override
                    protected void onError(ApiException ex) {
                        WarnDialog.networkError(VoiceTopicPlayerActivity.this, ex.message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry from the dialog repeats the whole request, with the same
                                // toast and progress subscriber.
                                downloadVoiceTopic();
                            }
                        }).show();
                    }

                    @Override
                    public void onNext(TopicCheckUpdateResult topicCheckUpdateResult) {
                        AppToast.makeText(VoiceTopicPlayerActivity.this, "下载题库成功");
                        // A fresh instance is started rather than calling initData here, so the
                        // new onCreate finds the table and follows the normal load path.
                        VoiceTopicPlayerActivity.this.startActivity(actionListenQuestion(mStudySession, VoiceTopicPlayerActivity.this));
                        VoiceTopicPlayerActivity.this.finish();
                    }
                });
    }

    private void showSelectTopicPopupWindow(View v) {
        // The popup is built only on first use; later opens reuse it and its list.
        initSelectTopicPopupWindow();
        selectTopicPopupWindow.showAtLocation(v);
    }

    private void initSelectTopicPopupWindow() {
        if (selectTopicPopupWindow == null) {
            selectTopicPopupWindow = new TopicListPopupWindow(this);
            // The list is taken from MediaLibrary once, when the popup is first built, so initData
            // must already have run.
            selectTopicPopupWindow.setData(MediaLibrary.getVoiceTopicList());
            selectTopicPopupWindow.setOnItemSelectedListener(new TopicListPopupWindow.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View view, VoiceTopic data, int position) {
                    // Choosing the topic already current does nothing; any other choice jumps to
                    // that queue item and defers play to the next metadata callback.
                    if (mCurrentVoiceTopicPosition != position) {
                        tv_loading.setVisibility(View.INVISIBLE);
                        mMediaBrowserManager.getTransportControls().skipToQueueItem(position);
                        mShouldPlayWhenNextMediaMetadataChanged = true;
                        setPlayPauseBg(false);
                        selectTopicPopupWindow.setPlaying(false);
                    }
                }
            });
            // Marks the current topic only if audio is playing at creation; afterwards the popup
            // is kept in step by the state and metadata callbacks.
            if (mIsPlaying && selectTopicPopupWindow != null) {
                selectTopicPopupWindow.setCurrentVoiceTopicPosition(mCurrentVoiceTopicPosition);
                selectTopicPopupWindow.setPlaying(true);
            }
        }
    }

    /**
     * Zero-based queue index of the current topic, parsed from the metadata media id.
     */
    private int mCurrentVoiceTopicPosition = 0;
    /**
     * Stays true from initMediaBrowser until onConnected; while true, metadata callbacks do not
     * overwrite the saved resume point.
     */
    private boolean mMediaBrowserConnecting = true;
    /**
     * Set only by onMediaPlaybackStateChanged: true for playing and buffering, false for every
     * other state.
     */
    private boolean mIsPlaying;

    private void initMediaBrowser() {
        mMediaBrowserManager = new MediaBrowserManager(this);
        mMediaBrowserManager.addOnMediaStatusListener(mOnMediaStatusChangeListener);
        mMediaBrowserConnecting = true;
        mMediaBrowserManager.init();
    }

    MediaBrowserManager.OnMediaStatusChangeListener mOnMediaStatusChangeListener = new MediaBrowserManager.OnMediaStatusChangeListener() {

        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
            onMediaPlaybackStateChanged(state);
            setWaittingMediaBrowserCallback(false);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Does not release the control lock; only playback-state and queue callbacks do.
            onMediaMetadataChanged(metadata);

        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            if (queue != null) {
                Log.i(TAG, "onMetadataChanged " + queue.toString());
            } else {
                Log.i(TAG, "onMetadataChanged ");
            }
            setWaittingMediaBrowserCallback(false);
        }

        @Override
        public void onMediaDataLoaded(List<MediaBrowserCompat.MediaItem> mediaItemList) {
            // When nothing is playing, resumes from the topic last saved for this session, or from
            // the first topic, and starts playback; if audio is already playing the queue is left
            // alone.
            if (!mIsPlaying) {
                StudyInfoPrefs prefs = StudyInfoPrefs.getInstance(App.getInstance());
                String lastResId = prefs.getLastVoiceTopicResId(mStudySession.id);
                int position;
                if (!TextUtils.isEmpty(lastResId)) {
                    position = MediaLibrary.getVoiceTopicPositionByID(lastResId);
                    mMediaBrowserManager.getTransportControls().skipToQueueItem(position);
                } else {
                    mMediaBrowserManager.getTransportControls().skipToQueueItem(0);
                }
                mMediaBrowserManager.getTransportControls().play();
            }
        }

        @Override
        public void onConnected() {
            mMediaBrowserConnecting = false;
        }
    };

    private void releaseMediaBrowser() {
        // Audio keeps playing after leaving only when it is playing and no command is pending;
        // paused, stopped or waiting states are stopped here.
        if (mMediaBrowserManager != null) {
            mMediaBrowserManager.removeOnMediaStatusListener(mOnMediaStatusChangeListener);
            if (!mIsPlaying || mWaittingMediaBrowserCallback) {
                mMediaBrowserManager.getTransportControls().stop();
            }
            mMediaBrowserManager.release();
        }
    }

    private Boolean mWaittingMediaBrowserCallback = false;   // 是否正在等待mediaControl的callback，直到收到回调。

    /**
     * Stores the flag and toggles the previous, play/pause, next and topic-list controls together
     * so no second command can be sent while one is pending.
     */
    private void setWaittingMediaBrowserCallback(boolean b) {
        synchronized (mWaittingMediaBrowserCallback) {
            mWaittingMediaBrowserCallback = b;
        }

        if (b) {
            lq_iv_previous.setEnabled(false);
            ivPlayPause.setEnabled(false);
            lq_iv_next.setEnabled(false);
            lq_iv_topic_list.setEnabled(false);
        } else {
            lq_iv_previous.setEnabled(true);
            ivPlayPause.setEnabled(true);
            lq_iv_next.setEnabled(true);
            lq_iv_topic_list.setEnabled(true);
        }
    }

    private boolean isWaittingMediaBrowserCallback() {
        synchronized (mWaittingMediaBrowserCallback) {
            return mWaittingMediaBrowserCallback;
        }
    }

    /**
     * Set when the user picks a topic from the selector bar or the popup list; consumed by the
     * next onMediaMetadataChanged.
     */
    private Boolean mShouldPlayWhenNextMediaMetadataChanged = false;

    private void onMediaPlaybackStateChanged(PlaybackStateCompat playbackState) {
        if (playbackState != null) {
            Log.i(TAG, "onMediaPlaybackStateChanged " + playbackState.toString());
            // Clamped to the bar's max; for example a reported 61000 on a 60000 duration shows
            // 60000.
            int progress = (int) playbackState.getPosition();
            if (progress > mSeekBarAudio.getMax()) {
                progress = mSeekBarAudio.getMax();
            }
            mSeekBarAudio.setProgress(progress);
            // Reset first so every state not handled below counts as not playing, and the popup
            // loses its playing mark.
            mIsPlaying = false;
            if (selectTopicPopupWindow != null) {
                selectTopicPopupWindow.setPlaying(false);
            }
            switch (playbackState.getState()) {
                case PlaybackStateCompat.STATE_PAUSED:
                    tv_loading.setVisibility(View.INVISIBLE);
                    mSeekBarAudio.stopProgressAnima();
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    mIsPlaying = true;
                    tv_loading.setVisibility(View.INVISIBLE);
                    float speed = playbackState.getPlaybackSpeed();
                    // Animation time left at the current speed; with max 60000, position 15000 and
                    // speed 1.5 the bar animates from 15000 to 60000 over 30000.
                    int timeToEnd = (int) ((mSeekBarAudio.getMax() - progress) / speed);
                    mSeekBarAudio.startProgressAnima(progress, mSeekBarAudio.getMax(), timeToEnd);
                    // Called on each entry into STATE_PLAYING, so resuming after a pause reports
                    // the same topic id again.
                    VoiceTopic playingVoiceTopic = MediaLibrary.getVoiceTopicByPosition(mCurrentVoiceTopicPosition);
                    if (playingVoiceTopic != null) {
                        StudyHttpHelper.getInstance().updateStudentResCompleted(playingVoiceTopic.id);
                    }
                    if (selectTopicPopupWindow != null) {
                        selectTopicPopupWindow.setPlaying(true);
                    }
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    break;
                case PlaybackStateCompat.STATE_BUFFERING:
                    mIsPlaying = true;
                    tv_loading.setVisibility(View.VISIBLE);
                    mSeekBarAudio.stopProgressAnima();
                    break;
                case PlaybackStateCompat.STATE_ERROR:
                    tv_loading.setVisibility(View.INVISIBLE);
                    AppToast.makeText(VoiceTopicPlayerActivity.this, "播放失败，请稍后重试");
                    // falls through: on error, move on to the next topic
                case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
                    // This icon is overridden right after the switch by
                    // setPlayPauseBg(mIsPlaying), which is false for these states.
                    setPlayPauseBg(true);
                    tv_loading.setVisibility(View.VISIBLE);
                    skipToNext();
                    break;
                case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
                    break;
                case PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM:
                    break;
            }
            // The icon always ends up matching mIsPlaying, whatever the branches above set.
            setPlayPauseBg(mIsPlaying);

            if (mIsPlaying) {
                // The listening state is reported on every playback-state change, with the current
                // title while playing.
                StudyHttpHelper.getInstance().setListening(true, null, tvTopicTitle.getText().toString(), false);
            } else {
                StudyHttpHelper.getInstance().setListening(false, null, null, false);
            }
        }
    }

    /**
     * Only swaps the pause and play images; it does not send any command.
     */
    private void setPlayPauseBg(boolean isPlaying) {
        if (isPlaying) {
            ivPlayPause.setImageResource(R.mipmap.student__ic_voice_topic_pause);
        } else {
            ivPlayPause.setImageResource(R.mipmap.student__ic_voice_topic_play);
        }
    }

    private void onMediaMetadataChanged(MediaMetadataCompat mediaMetadata) {
        if (mediaMetadata != null) {
            Log.i(TAG, "onMediaMetadataChanged " + mediaMetadata.toString());
            // Defaults to 0 so a media id that is not a number selects the first topic.
            mCurrentVoiceTopicPosition = 0;
            try {
                mCurrentVoiceTopicPosition = Integer.parseInt(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            String currPositionStr;
            // Pads one-digit counts to two digits: index 0 shows 01, index 9 shows 10, index 10
            // shows 11.
            if (mCurrentVoiceTopicPosition + 1 < 10) {
                currPositionStr = "0" + (mCurrentVoiceTopicPosition + 1);
            } else {
                currPositionStr = String.valueOf(mCurrentVoiceTopicPosition + 1);
            }
            tvCurrTopicCount.setText(currPositionStr + "题");
            VoiceTopic currentVoiceTopic = MediaLibrary.getVoiceTopicByPosition(mCurrentVoiceTopicPosition);
            if (currentVoiceTopic != null) {
                TextViewUtils.setTextOrEmpty(tvTopicTitle, currentVoiceTopic.title);
                TextViewUtils.setTextOrEmpty(tvTopicContent, currentVoiceTopic.content);
                // Saved only after connection so the metadata sent during connection does not
                // replace the resume point that onMediaDataLoaded reads.
                if (!mMediaBrowserConnecting) {
                    StudyInfoPrefs prefs = StudyInfoPrefs.getInstance(App.getInstance());
                    prefs.saveLastVoiceTopicResId(mStudySession.id, currentVoiceTopic.id);
                }
            }

            // Modulo the topic count keeps the index inside the bar; with 50 topics an index of 12
            // stays 12 and 51 becomes 1.
            scheduleSeekBar.setProgress(mCurrentVoiceTopicPosition % (scheduleSeekBar.getMax() + 1));

            int duration = 0;
            if (mediaMetadata != null) {
                duration = (int) mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            }

            // Progress is reset before the new duration is set so the bar starts at the beginning
            // of the new topic.
            mSeekBarAudio.setProgress(0);
            mSeekBarAudio.setMax(duration);

            // Play is sent only once the new item's metadata has arrived, so it applies to the
            // topic just selected.
            if (mShouldPlayWhenNextMediaMetadataChanged) {
                mShouldPlayWhenNextMediaMetadataChanged = false;
                mMediaBrowserManager.getTransportControls().play();
            }

            if (selectTopicPopupWindow != null) {
                selectTopicPopupWindow.setCurrentVoiceTopicPosition(mCurrentVoiceTopicPosition);
            }
        }
    }


    /* 页面背景变暗 */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window: 0.5 while the volume popup is shown, 1 to
        // restore.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Registered in onCreate after the volume popup exists and unregistered in onDestroy; it
     * relies on mAudiomanage and mVolumeSeekbar set by initVolumePopupWindow.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) { //如果音量发生变化则更改seekbar的位置
                int currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前的媒体音量
                // Moves the popup bar to the stream's current level whenever the system volume
                // changes.
                mVolumeSeekbar.setProgress(currentVolume);
            }
        }
    }
}
