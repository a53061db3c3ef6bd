/*
 * Hosts the app's main screen. A bottom radio-group tab bar switches among four fragments (study,
 * journey, school detail, mine) in one container, where only the current one is shown and its tag
 * survives recreation. The activity also owns a MediaBrowserManager, built in onStart and released
 * on destroy or by event. Its playback and metadata callbacks drive the listening bar, progress
 * saving and end-of-list handling through the shared StudyHttpHelper singleton. EventBus
 * subscriptions toggle the tab bar, show or hide the listening bar and report heartbeat failures.
 * On creation it also fetches ads into a disk cache and starts any intent forwarded through
 * actionViewFlagActivityClear.
 */
package com.zalvino.student.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevio.student.ads.AdsSdk;
import com.elbevio.student.ads.BaseAdsInfo;
import com.elbevio.student.ads.GetAdsCallback;
import com.elbevio.student.ads.JourneyAdsInfo;
import com.elbevio.student.ads.SplashAdsInfo;
import com.xw.common.AppToast;
import com.xw.common.AppUtil;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.TextViewUtils;
import com.xw.dialog.lib.WarnDialog;
import com.zalvino.lib.floatwindow.FloatWindowManager;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.entity.VoiceTopic;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.MainTabEvent;
import com.zalvino.student.event.ReleaseMediaBrowserEvent;
import com.zalvino.student.event.ShowListeningDialogEvent;
import com.zalvino.student.event.StudyHeartbeatFailEvent;
import com.zalvino.student.media.client.MediaBrowserManager;
import com.zalvino.student.media.service.contentcatalogs.MediaLibrary;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.ui.journey.JourneyFragment;
import com.zalvino.student.ui.mine.MineFragment;
import com.zalvino.student.ui.misc.SchoolDetailFragment;
import com.zalvino.student.ui.misc.UpdateHelper;
import com.zalvino.student.ui.study.StudyFloatWindow;
import com.zalvino.student.ui.study.StudyFragment4;
import com.zalvino.student.ui.study.utils.LessonHelper;
import com.zalvino.student.ui.study.utils.StudyDialogHelper;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;
import com.zalvino.student.ui.widget.FrequencyView;
import com.zalvino.student.util.cache.DiskLruCacheHelper;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 功能：主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Argument key that checkIsLoginIn puts in a tab fragment's Bundle before the fragment is
     * first added, holding whether the user was logged in at that moment.
     */
    public static final String ARG_USER_IS_LOGIN = "arg_user_is_login";
    /**
     * Bundle key under which onSaveInstanceState stores currentFragmentTag, so initFragments can
     * restore which tab was visible.
     */
    private static final String SAVED_TAG_CURRENT_FRAG = "app:saved:current_fragment";
    /**
     * These tags serve both as FragmentManager tags when fragments are added and as values of
     * currentFragmentTag; initFragments finds restored fragments by them, so each must stay
     * distinct.
     */
    private static final String TAG_FRAG_HOME = "app:fragment:home";
    private static final String TAG_FRAG_JOURNEY = "app:fragment:journey";
    private static final String TAG_FRAG_SCHOOL = "app:fragment:school";
    private static final String TAG_FRAG_MINE = "app:fragment:mine";

    // region Fields
    private static Intent mIntent = null;

    /**
     * Replaced by a new instance on every adsCacheManager call; being static, the latest instance
     * is shared beyond a single activity.
     */
    static DiskLruCacheHelper helper = null;

    /**
     * 学习
     */
    private RadioButton rbStudy;
    /**
     * 旅程
     */
    private RadioButton rbJourney;
    /**
     * 我的
     */
    private RadioButton rbMine;

    /**
     * Like the other tab buttons, it is only compared by id in the checked-change listener.
     */
    private RadioButton rbSchoolDetail;

    /**
     * 学习界面
     */
    private StudyFragment4 fragmentStudy;

    /**
     * 旅程
     */
    private JourneyFragment fragmentJourney;
    /**
     * 个人页面
     */
    private MineFragment fragmentMine;

    /**
     * Created in initFragments but added to the container only when its tab is first chosen,
     * through switchContentFragment.
     */
    private SchoolDetailFragment fragmentSchoolDetail;

    /**
     * Tag of the visible fragment. getCurrFragment maps it back to a fragment, and
     * switchContentFragment compares against it so that choosing the current tab again does
     * nothing. When it is null, getCurrFragment treats the study fragment as current.
     */
    private String currentFragmentTag;

    /**
     * 媒体浏览器管理类
     */
    private MediaBrowserManager mMediaBrowserManager = null;
    /**
     * 当前听题页面音频集合中的索引位置
     */
    private int mCurrentVoiceTopicPosition = 0;

    /**
     * 媒体浏览器是否正在连接服务
     */
    private boolean mMediaBrowserConnecting = true;

    /**
     * 是否需要决定是否停止播放听题音频
     */
    private boolean mDecideShouldStopTopicVoice = false;
    /**
     * 当前在听的列表项图片
     */
    private String mCurrentListeningVoiceTopicImage = null;

    //endregion

    // region Init
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_main);
        initViews();
        initFragments(savedInstanceState);
        // The float window is built with this activity; onDestroy removes it again through the
        // application context.
        FloatWindowManager.setFloatWindow(getApplicationContext(), new StudyFloatWindow(this));
        // The current study subject is reset to SUBJECT_1 on every creation, including recreation.
        AppModel.model().updateCurrStudySubject(Subject.SUBJECT_1);
        // 升级检查
        UpdateHelper.checkUpdateJumpToYYB(this, null);
        // Pairs with the unregister in onDestroy; while registered, the @Subscribe methods below
        // receive events on the main thread.
        EventManager.register(this);
        // Starts the forwarded intent passed in through actionViewFlagActivityClear, once.
        if (mIntent != null) {
            // The forwarded intent is started once and then cleared, so a later recreation does
            // not launch it again.
            startActivity(mIntent);
            mIntent = null;
        }
        // All three requests are asynchronous; their callbacks only change the disk cache through
        // adsCacheManager and never touch views.
        getSplashAds();
        getJourneyAds();
        getTeleEduInfo();
    }

    private void getSplashAds() {
        // A null result and an error both lead to adsCacheManager(null), which clears every ad
        // entry; only a non-null splash info is stored.
        AdsSdk.getInstance().getSplashAds(new GetAdsCallback<SplashAdsInfo>() {
            @Override
            public void onSuccess(SplashAdsInfo adsInfo) {
                if (adsInfo == null) {
                    adsCacheManager(null);
                } else
                    adsCacheManager(adsInfo);
            }

            @Override
            public void onError(Exception e) {
                adsCacheManager(null);//清除广告相关缓存
            }
        });
    }

    private void getJourneyAds() {
        // Unlike the splash request, a null success result is passed straight through, which also
        // ends in removing all four ad entries, splash ones included.
        AdsSdk.getInstance().getJourneyAds(new GetAdsCallback<JourneyAdsInfo>() {
            @Override
            public void onSuccess(JourneyAdsInfo adsInfo) {
                adsCacheManager(adsInfo);
            }

            @Override
            public void onError(Exception e) {
                adsCacheManager(null);
            }
        });
    }

    private void getTeleEduInfo() {
        // No callback is given, so nothing here uses the result.
        AdsSdk.getInstance().getTeleEduSwitch();
    }

    /**
     * Stores splash or journey info under its own key, or for null removes all four keys, info and
     * pictures of both kinds. So an error for one kind also clears the other kind's cached
     * entries. An IOException from opening or writing the cache is printed and then ignored.
     */
    private void adsCacheManager(BaseAdsInfo adsInfo) {
        try {
            helper = new DiskLruCacheHelper(this);
            if (adsInfo == null) {
                helper.remove("splashAdsInfo");
                helper.remove("journeyAdsInfo");
                helper.remove("splashAdsPic");
                helper.remove("journeyAdsPic");
            } else if (adsInfo instanceof SplashAdsInfo) {
                helper.put("splashAdsInfo", adsInfo);
            } else if (adsInfo instanceof JourneyAdsInfo) {
                helper.put("journeyAdsInfo", adsInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // initMediaBrowser does nothing while a manager exists, so repeated starts keep one
        // connection.
        initMediaBrowser();
    }

    @Override
    protected void onResume() {
        // Float-window display is enabled before super.onResume, and only when the study tab is
        // current; other tabs leave the flag as the tab listener last set it.
        if (TextUtils.equals(currentFragmentTag, TAG_FRAG_HOME)) {

            setCanShowFloatWindow(true);
        }
        super.onResume();

        // The handler is unbound on each resume where neither capture nor listening is active.
        if (!StudyHttpHelper.getInstance().getShouldCapture() && !StudyHttpHelper.getInstance().isListening()) {
            StudyHttpHelper.getInstance().unbindHandler();
            Timber.d("结束计时");
        }

        // The flag is set by the stop button's end-study dialog on another tab and by the
        // end-of-list pause. It is consumed once here: playback resumes if still studying,
        // otherwise listening ends.
        if (mDecideShouldStopTopicVoice) {
            mDecideShouldStopTopicVoice = false;
            boolean isStudying = StudyHttpHelper.getInstance().isStudying();
            if (isStudying) {
                // mMediaBrowserManager exists here because onStart, which runs before onResume,
                // creates it when it is missing.
                mMediaBrowserManager.getTransportControls().play();
                Timber.d("继续听题");
            } else {
                StudyHttpHelper.getInstance().setListening(false, null, null);
                Timber.d("结束听题");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_TAG_CURRENT_FRAG, currentFragmentTag);
    }

    @Override
    protected void onDestroy() {
        // Unregistering and releasing the browser happen before super.onDestroy, and the float
        // window is removed after it.
        EventManager.unregister(this);
        releaseMediaBrowser();
        super.onDestroy();
        FloatWindowManager.removeFloatWindow(getApplicationContext());
    }

    /**
     * The target intent is held in a static field until the next MainActivity's onCreate starts
     * it.
     */
    public static Intent actionViewFlagActivityClear(Context context, Intent intent) {
        // Only one forwarded intent is kept, so a second call before the next onCreate replaces
        // the first. The returned intent carries no flags or extras of its own.
        mIntent = intent;
        Intent intent1 = new Intent(context, MainActivity.class);

        return intent1;
    }

    /**
     * Plain launch intent; it leaves any earlier stored forwarded intent in place, and the next
     * onCreate still starts it.
     */
    public static Intent actionViewFlagActivityClear(Context context) {
        Intent intent = new Intent(context, MainActivity.class);

        return intent;
    }

    private void initViews() {
        rbStudy = (RadioButton) findViewById(R.id.rb_main_home);
        rbJourney = (RadioButton) findViewById(R.id.rb_main_journey);
        rbSchoolDetail = (RadioButton) findViewById(R.id.rb_main_school_detail);
        rbMine = (RadioButton) findViewById(R.id.rb_main_mine);
        final RadioGroup rg_tab = (RadioGroup) findViewById(R.id.rg_tabs);
        // Choosing the study tab shows it and allows the float window. Any other tab hides the
        // float window, and while a captured study session runs without listening it refuses the
        // switch by showing the end-study dialog and checking the study button again. That
        // re-check fires this listener with the study id: the fragment switch is skipped because
        // the tag is unchanged, and the float window is allowed again.
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == rbStudy.getId()) {
                    switchContentFragment(getCurrFragment(), fragmentStudy, TAG_FRAG_HOME);
                    BaseActivity.setCanShowFloatWindow(true);
                    showOrHideFloatWindow();

                } else {
                    BaseActivity.setCanShowFloatWindow(false);
                    FloatWindowManager.hideFloatWindow();
                    if (StudyHttpHelper.getInstance().getShouldCapture()
                            && StudyHttpHelper.getInstance().isStudying() && !StudyHttpHelper.getInstance().isListening()) {
                        StudyDialogHelper.showEndStudyDialog(MainActivity.this);
                        // The tapped button is unchecked explicitly before study is re-checked, so
                        // the bar ends with study selected.
                        RadioButton radioButton = (RadioButton) rg_tab.findViewById(checkedId);
                        radioButton.setChecked(false);
                        rbStudy.setChecked(true);
                    } else {
                        if (checkedId == rbJourney.getId()) {
                            checkIsLoginIn(fragmentJourney, TAG_FRAG_JOURNEY);

                        } else if (checkedId == rbSchoolDetail.getId()) {
                            checkIsLoginIn(fragmentSchoolDetail, TAG_FRAG_SCHOOL);

                        } else if (checkedId == rbMine.getId()) {
                            checkIsLoginIn(fragmentMine, TAG_FRAG_MINE);

                        }
                    }
                }


            }
        });

        // The listening bar starts hidden; onShowListeningDialogEvent shows it and fills in its
        // image and title.
        lay_listening = findViewById(R.id.lay_listening);
        lay_listening.setVisibility(View.GONE);
        iv_listening_image = (ImageView) findViewById(R.id.iv_listening_image);
        tv_listening_title = (TextView) findViewById(R.id.tv_listening_title);
        findViewById(R.id.btn_stop_listen).setOnClickListener(this);

        fv_playing = (FrequencyView) findViewById(R.id.fv_playing);
        fv_playing.setPillar(4, 2, getResources().getColor(R.color.colorPrimary));
        fv_playing.setRhythm(0.8d);
    }

    /**
     * Arguments are set only while the fragment is not yet added, so the login flag recorded at
     * first display stays even if the login state changes later. The two branches differ only in
     * the boolean stored.
     */
    private void checkIsLoginIn(Fragment to, String tag) {
        if (!to.isAdded()) {
            if (AppModel.model().isLogin()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(ARG_USER_IS_LOGIN, true);
                to.setArguments(bundle);

            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean(ARG_USER_IS_LOGIN, false);
                to.setArguments(bundle);
            }
        }
        switchContentFragment(getCurrFragment(), to, tag);
    }

    /**
     * On first creation all four fragments are made but only study is added, under TAG_FRAG_HOME.
     * After recreation the FragmentManager has already restored whichever fragments were added.
     * Each is looked up by tag, and any found one other than the saved current tag is hidden, each
     * hide in its own commit. A fragment that is not found is created fresh and added later when
     * its tab is chosen.
     */
    private void initFragments(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {

            fragmentStudy = new StudyFragment4();
            fragmentJourney = new JourneyFragment();
            fragmentSchoolDetail = new SchoolDetailFragment();
            fragmentMine = new MineFragment();

            currentFragmentTag = TAG_FRAG_HOME;

            fragmentManager.beginTransaction()
                    .add(fragmentContainerId(), fragmentStudy, TAG_FRAG_HOME)
                    .commit();
        } else {
            // If the bundle lacks the key, the tag is null, so every fragment that is found gets
            // hidden and getCurrFragment reports the study fragment.
            currentFragmentTag = savedInstanceState.getString(SAVED_TAG_CURRENT_FRAG);
            fragmentStudy = (StudyFragment4) fragmentManager.findFragmentByTag(TAG_FRAG_HOME);
            if (fragmentStudy == null) {
                fragmentStudy = new StudyFragment4();
            } else {
                if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_HOME))
                    fragmentManager.beginTransaction()
                            .hide(fragmentStudy)
                            .commit();
            }

            fragmentJourney = (JourneyFragment) fragmentManager.findFragmentByTag(TAG_FRAG_JOURNEY);
            if (fragmentJourney == null) {
                fragmentJourney = new JourneyFragment();
            } else {
                if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_JOURNEY))
                    fragmentManager.beginTransaction()
                            .hide(fragmentJourney)
                            .commit();
            }

            fragmentSchoolDetail = (SchoolDetailFragment) fragmentManager.findFragmentByTag(TAG_FRAG_SCHOOL);
            if (fragmentSchoolDetail == null) {
                fragmentSchoolDetail = new SchoolDetailFragment();
            } else {
                if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_SCHOOL))
                    fragmentManager.beginTransaction()
                            .hide(fragmentSchoolDetail)
                            .commit();
            }
            fragmentMine = (MineFragment) fragmentManager.findFragmentByTag(TAG_FRAG_MINE);
            if (fragmentMine == null) {
                fragmentMine = new MineFragment();
            } else {
                if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_MINE))
                    fragmentManager.beginTransaction()
                            .hide(fragmentMine)
                            .commit();
            }


        }

    }


    /**
     * Returns early when the tag equals the current one, so choosing the same tab again commits
     * nothing. Otherwise it hides the old fragment and either shows the new one or adds it under
     * its tag on first use, so that initFragments can find it after recreation. Example: going
     * from home to journey the first time hides fragmentStudy and adds fragmentJourney as
     * TAG_FRAG_JOURNEY; going back hides journey and shows study.
     */
    private void switchContentFragment(Fragment from, Fragment to, String tag) {
        if (!TextUtils.equals(currentFragmentTag, tag)) {
            // The tag is updated before the commit, so getCurrFragment already reports the new
            // fragment.
            currentFragmentTag = tag;

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (to.isAdded())
                transaction.hide(from).show(to)
                        .commit();
            else
                transaction
                        .hide(from)
                        .add(fragmentContainerId(), to, tag)
                        .commit();
        }
    }

    /**
     * Any tag other than journey, mine or school, null included, maps to the study fragment.
     */
    private Fragment getCurrFragment() {
        return TextUtils.equals(currentFragmentTag, TAG_FRAG_JOURNEY) ? fragmentJourney
                : (TextUtils.equals(currentFragmentTag, TAG_FRAG_MINE) ? fragmentMine :
                (TextUtils.equals(currentFragmentTag, TAG_FRAG_SCHOOL) ? fragmentSchoolDetail : fragmentStudy));

    }

    private int fragmentContainerId() {
        return R.id.fragment;
    }

    /**
     * Back needs two presses within 2000 ms to exit; since exitTime starts at 0, the first press
     * always falls outside that window. Outside the window, a captured study session shows the
     * end-study dialog and leaves exitTime alone, so the next press asks again; otherwise a toast
     * appears and exitTime is recorded. Example: presses at t=0 and t=1500 ms exit, but at t=0 and
     * t=2500 ms the second only toasts again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                if (StudyHttpHelper.getInstance().getShouldCapture() && StudyHttpHelper.getInstance().isStudying()) {
                    StudyDialogHelper.showEndStudyDialog(this);
                } else {
                    AppToast.makeText(getApplicationContext(), "再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                }
            } else {
                finish();
                // System.exit(0) after finish ends the whole process, not just this activity.
                System.exit(0);
            }
        } else {
            // Other keys, and back events that are not ACTION_DOWN, get the default handling and
            // its consume result.
            consume = super.onKeyDown(keyCode, event);
        }

        return consume;
    }

    // endregion

    // region Implements View.OnClickListener

    private long exitTime = 0;

    /**
     * Only the stop-listening button is handled. While studying on the study tab, a confirmation
     * stops listening and unbinds unless capture is on. While studying on another tab with capture
     * on, the end-study dialog's first listener defers the decision to onResume. With capture off,
     * a confirmation stops and unbinds. When not studying, a confirmation only stops listening.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop_listen:
                if (StudyHttpHelper.getInstance().isStudying()) {
                    if (TextUtils.equals(currentFragmentTag, TAG_FRAG_HOME)) {
                        WarnDialog.normal(this,
                                "提示", "确定结束听题？", "确定", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        StudyHttpHelper.getInstance().setListening(false, null, null);
                                        if (!StudyHttpHelper.getInstance().getShouldCapture()) {
                                            StudyHttpHelper.getInstance().unbindHandler();
                                        }
                                    }
                                })
                                .show();
                    } else {
                        boolean shouldCapture = StudyHttpHelper.getInstance().getShouldCapture();
                        if (shouldCapture) {
                            StudyDialogHelper.showEndStudyDialog(this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Playback is left untouched here; onResume later resumes it
                                    // or ends listening, depending on isStudying.
                                    mDecideShouldStopTopicVoice = true;
                                }
                            }, null);
                        } else {
                            WarnDialog.normal(this,
                                    "提示", "确定结束听题？", "确定", "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            StudyHttpHelper.getInstance().setListening(false, null, null);
                                            StudyHttpHelper.getInstance().unbindHandler();
                                        }
                                    })
                                    .show();
                        }
                    }
                } else {
                    WarnDialog.normal(this,
                            "提示", "确定结束听题？", "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StudyHttpHelper.getInstance().setListening(false, null, null);
                                }
                            })
                            .show();
                }

                break;
        }
    }

    // endregion

    // region Methods
    private void initMediaBrowser() {
        // The listener is attached and mMediaBrowserConnecting set true before init; onConnected
        // clears the flag, and onMediaMetadataChanged does not save progress while it is true.
        if (mMediaBrowserManager == null) {
            mMediaBrowserManager = new MediaBrowserManager(this);
            mMediaBrowserManager.addOnMediaStatusListener(mOnMediaStatusChangeListener);
            mMediaBrowserConnecting = true;
            mMediaBrowserManager.init();
        }
    }

    /**
     * The field is nulled after release, so repeated calls do nothing and the next onStart builds
     * a new manager.
     */
    private void releaseMediaBrowser() {
        if (mMediaBrowserManager != null) {
            mMediaBrowserManager.removeOnMediaStatusListener(mOnMediaStatusChangeListener);
            mMediaBrowserManager.release();
            mMediaBrowserManager = null;
        }
    }

    /**
     * Forwards playback and metadata changes to this activity, ignores queue changes, prepares
     * playback once media items load, and clears the connecting flag on connection.
     */
    MediaBrowserManager.OnMediaStatusChangeListener mOnMediaStatusChangeListener = new MediaBrowserManager.OnMediaStatusChangeListener() {

        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
            onMediaPlaybackStateChanged(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            onMediaMetadataChanged(metadata);
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

        }

        @Override
        public void onMediaDataLoaded(List<MediaBrowserCompat.MediaItem> mediaItemList) {

            // prepare is only sent while a manager still exists.
            if (mMediaBrowserManager != null) {
                mMediaBrowserManager.getTransportControls().prepare();
            }
        }

        @Override
        public void onConnected() {
            mMediaBrowserConnecting = false;
        }
    };

    /**
     * On PLAYING, the topic at the current position is reported through updateStudentResCompleted.
     * On ERROR, a toast appears and execution falls into the skip handling. On SKIPPING_TO_NEXT,
     * playback skips, and if the item that finished was the last one, listening ends or pauses
     * depending on study, capture and tab state.
     */
    private void onMediaPlaybackStateChanged(PlaybackStateCompat playbackState) {
        if (playbackState == null) {
            return;
        }

        switch (playbackState.getState()) {
            case PlaybackStateCompat.STATE_PLAYING: {

                // mCurrentVoiceTopicPosition comes from the latest metadata's media id, so it
                // indexes the item now playing.
                VoiceTopic voiceTopic = MediaLibrary.getVoiceTopicByPosition(mCurrentVoiceTopicPosition);
                if (voiceTopic != null) {
                    StudyHttpHelper.getInstance().updateStudentResCompleted(voiceTopic.id);
                }
                break;
            }
            case PlaybackStateCompat.STATE_ERROR:
                AppToast.makeText(MainActivity.this, "该音频无法播放");
                // 出错时同样跳到下一条
            case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT: {

                // The position is copied before skipToNext, so the end check uses the item that
                // just finished even if new metadata updates the field. Example: with 5 topics at
                // position 4, 4 + 1 >= 5, so the list counts as finished.
                final int currentVoiceTopicPosition = mCurrentVoiceTopicPosition;
                mMediaBrowserManager.getTransportControls().skipToNext();
                // 列表中最后一条已结束
                if (currentVoiceTopicPosition + 1 >= MediaLibrary.getMediaListSize()) {
                    // At list end while studying, capture on the study tab stops listening and
                    // starts the timeout logic, capture on another tab pauses and asks, and no
                    // capture stops listening and unbinds.
                    if (StudyHttpHelper.getInstance().isStudying()) {
                        if (StudyHttpHelper.getInstance().getShouldCapture()) {
                            if (TextUtils.equals(currentFragmentTag, TAG_FRAG_HOME)) {
                                StudyHttpHelper.getInstance().setListening(false, null, null);
                                StudyHttpHelper.getInstance().startTimeoutLogic();
                            } else {
                                // 暂停听题
                                mMediaBrowserManager.getTransportControls().pause();

                                // Stays set if neither dialog button clears it, so onResume
                                // decides later; only the continue listener resets it.
                                mDecideShouldStopTopicVoice = true;

                                StudyDialogHelper.showEndStudyDialog(this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 继续听题
                                        StudyHttpHelper.getInstance().setListening(true, mCurrentListeningVoiceTopicImage, tv_listening_title.getText().toString());
                                        mMediaBrowserManager.getTransportControls().play();
                                        mDecideShouldStopTopicVoice = false;
                                    }
                                });
                                // The timeout logic starts right away, whatever the user later
                                // picks in the dialog.
                                StudyHttpHelper.getInstance().startTimeoutLogic();
                            }
                        } else {
                            StudyHttpHelper.getInstance().setListening(false, null, null);
                            StudyHttpHelper.getInstance().unbindHandler();
                        }
                    } else {
                        StudyHttpHelper.getInstance().setListening(false, null, null);
                    }

                }
            }
        }
    }

    /**
     * The media id is parsed as the list position; if it is not an integer, the position stays 0
     * and so points at the first topic. The title shown comes from that topic. The topic is saved
     * as the session's last one only after the browser has connected and only for a session with a
     * non-empty id.
     */
    private void onMediaMetadataChanged(MediaMetadataCompat mediaMetadata) {
        if (mediaMetadata == null) {
            return;
        }

        // Reset before parsing, so a failed parse does not keep the previous position.
        mCurrentVoiceTopicPosition = 0;
        try {
            mCurrentVoiceTopicPosition = Integer.parseInt(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        VoiceTopic voiceTopic = MediaLibrary.getVoiceTopicByPosition(mCurrentVoiceTopicPosition);
        if (voiceTopic != null) {

            TextViewUtils.setTextOrGone(tv_listening_title, voiceTopic.title);
            //保存听题位置
            if (!mMediaBrowserConnecting) {
                StudySession studySession = LessonHelper.getCurrListeningSession();
                if (studySession != null && !TextUtils.isEmpty(studySession.id)) {
                    StudyInfoPrefs.getInstance(App.getInstance())
                            .saveLastVoiceTopicResId(studySession.id, voiceTopic.id);
                }
            }

        }

    }
    // endregion



    // region Show/Hide Lesson Widget
    private View lay_listening;
    /**
     * Views of the listening bar, found once in initViews and updated by the event handlers below.
     */
    private ImageView iv_listening_image;
    private TextView tv_listening_title;
    private FrequencyView fv_playing;

    /**
     * 功能：显示或隐藏底部标签栏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabEvent(MainTabEvent event) {
        if (event.isHide()) {
            hideTab();
        } else {
            showTab();
        }
    }

    /**
     * The bar becomes visible as the animation starts, and the fragment container is placed above
     * it only when the animation ends, so the content shrinks after the bar has slid in.
     */
    protected void showTab() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup_in);

        final View bottomTab = findViewById(R.id.lay_bottom_tabs);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomTab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View fragment = findViewById(R.id.fragment);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fragment.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, R.id.lay_bottom_tabs);
                fragment.setLayoutParams(lp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bottomTab.startAnimation(animation);

    }

    /**
     * The reverse order of showTab: the container's ABOVE rule is removed at animation start (an
     * anchor of 0 clears the rule), and the bar becomes GONE at the end.
     */
    protected void hideTab() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup_out);
        final View bottomTab = findViewById(R.id.lay_bottom_tabs);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                View fragment = findViewById(R.id.fragment);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fragment.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, 0);
                fragment.setLayoutParams(lp);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomTab.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bottomTab.startAnimation(animation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStudyHeartbeatFailEvent(StudyHeartbeatFailEvent event) {
        // One-button notice with no click listener; the float window is hidden, and study state is
        // not changed here.
        WarnDialog.normal(this, "提示", "尊敬的学员，由于网络原因导致学时无法继续上传，请稍后继续学习！（学时统计更新可能会有半个小时的延迟）",
                "确定", null, null)
                .show();
        FloatWindowManager.hideFloatWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowListeningDialogEvent(ShowListeningDialogEvent event) {
        // Showing fills the bar: the image view is hidden for an empty URL, and
        // mCurrentListeningVoiceTopicImage is only updated for a non-empty one, so it can keep an
        // earlier image. Hiding the bar also stops playback, if a manager exists, and unbinds the
        // handler unless capture is on.
        if (event.isShow()) {

            lay_listening.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(event.getImgUrl())) {
                iv_listening_image.setVisibility(View.GONE);
            } else {
                iv_listening_image.setVisibility(View.VISIBLE);

                mCurrentListeningVoiceTopicImage = event.getImgUrl();
                PicassoHelper.loadRoundRectView(this, mCurrentListeningVoiceTopicImage, iv_listening_image,
                        AppUtil.dip2px(this, 3f), R.mipmap.student__load_rect_img_def);
            }
            TextViewUtils.setTextOrGone(tv_listening_title, event.getTitle());
        } else {
            lay_listening.setVisibility(View.GONE);

            if (mMediaBrowserManager != null) {
                mMediaBrowserManager.getTransportControls().stop();
            }

            if (!StudyHttpHelper.getInstance().getShouldCapture()) {
                StudyHttpHelper.getInstance().unbindHandler();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReleaseMediaBrowserEvent(ReleaseMediaBrowserEvent event) {
        // After this release, a later onStart builds a new manager through initMediaBrowser.
        releaseMediaBrowser();
    }

    // endregion

}
