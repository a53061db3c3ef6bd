/*
 * Hosts the study tab: a title bar with city, messages, camera and QR-scan buttons, and a
 * ViewPager of five child pages (subjects one to four plus the licence page). Once all five
 * children report isInited, requestTeachingFrame fetches the course frame and splits its courses
 * by subject into each child. requestStudyProgress then collects every session id and fetches
 * per-lesson progress, which is stored in mLessonProgressMap, pushed to the four subject pages and
 * read back through getLessonProgress. EventBus handlers, registered in onCreate and unregistered
 * in onDestroy, reset the camera icon when study ends or the heartbeat fails, and re-run the frame
 * or progress requests. On every resume the camera button's visibility and icon are recomputed
 * from login, capture, activation and studying state.
 */
package com.zalvino.student.ui.study;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.adapter.SimpleFragmentStatePagerAdapter;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.floatwindow.FloatWindowManager;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.LessonProgress;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.StudyFrame;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.event.EndStudyEvent;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.StudyHeartbeatFailEvent;
import com.zalvino.student.event.StudyProgressUpdateCompletedEvent;
import com.zalvino.student.event.StudyProgressUpdateEvent;
import com.zalvino.student.event.StudySchemeUpdateEvent;
import com.zalvino.student.event.UserStatusChangeEvent;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.message.MessageActivity;
import com.zalvino.student.ui.misc.CaptureQRActivity;
import com.zalvino.student.ui.misc.PickTrainTypeActivity;
import com.zalvino.student.ui.study.license.DrivingLicenseFragment4;
import com.zalvino.student.ui.study.subject14.Subject14Fragment4;
import com.zalvino.student.ui.study.subject23.Subject23Fragment4;
import com.zalvino.student.ui.study.utils.StudyDialogHelper;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;
import com.zalvino.student.ui.widget.TextDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onClick handles the title-bar buttons that initTitleView wires to this fragment.
 */
public class StudyFragment4 extends Fragment implements View.OnClickListener {

    /**
     * The study tab last created (set in onCreate), handed out by getInstance to the lesson screens.
     */
    private static StudyFragment4 instance = null;

    /**
     * Title-bar views looked up in initTitleView; onResume and the event handlers use iv_camera,
     * so they rely on onViewCreated having run first.
     */
    private TextView tv_city;
    private ViewGroup lay_news;
    private ImageView iv_camera;

    private ViewPager studyPager;
    private TabLayout studyTab;

    /**
     * The adapter and the five child pages are created once in initViews, and
     * requestTeachingFrame, setRefreshing and setStudyProgress call into the children directly.
     */
    private SimpleFragmentStatePagerAdapter pageAdapter;
    private Subject14Fragment4 mSubject1Fragment;
    private Subject23Fragment4 mSubject2Fragment;
    private Subject23Fragment4 mSubject3Fragment;
    private Subject14Fragment4 mSubject4Fragment;
    private DrivingLicenseFragment4 mDrivingLicenseFragment;

    /**
     * Last frame delivered to onNext, possibly null; requestStudyProgress reads its course list.
     */
    private StudyFrame mStudyFrame;
    /**
     * Progress keyed by session id, replaced wholesale on each progress response and null until
     * the first one arrives.
     */
    private Map<String, LessonProgress> mLessonProgressMap;

    /**
     * Returns the fragment recorded by onCreate; if none exists yet it makes a bare new fragment
     * whose child-page fields stay null until it goes through its own view lifecycle.
     */
    public static StudyFragment4 getInstance() {
        if (instance == null) {
            instance = new StudyFragment4();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each newly created fragment overwrites the static reference, so getInstance hands out
        // the most recent one; registration must precede any event delivery and is undone in
        // onDestroy.
        instance = this;
        EventManager.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student__fragment_study, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleView(view);
        initViews(view);
        // The children were only just created in initViews, so this call requests something only
        // if all of them already report isInited; otherwise it does nothing and a later status or
        // scheme event triggers the fetch.
        requestTeachingFrame();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume so the camera button reflects study-state changes made while
        // another screen was showing.
        configCameraButtonStatus();
    }

    public void onPause() {
        super.onPause();
        // Pairs with the idle() calls made in onPageSelected and configCameraButtonStatus.
        StudyHttpHelper.getInstance().cancelIdle();
    }

    @Override
    public void onDestroy() {
        EventManager.unregister(this);
        super.onDestroy();
    }

    /**
     * Builds a title whose image span covers indices 3 to 5, the two characters after the space,
     * so those characters are drawn as the hot icon at half its intrinsic width and height, with
     * its bottom on the text baseline.
     */
    public CharSequence getProductPageTitle() {
        Drawable image = getResources().getDrawable(R.mipmap.student__ic_hot);
        image.setBounds(0, 0, image.getIntrinsicWidth() / 2, image.getIntrinsicHeight() / 2);
        ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
        SpannableString ss = new SpannableString("超市 图标");
        ss.setSpan(imageSpan, 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void initViews(View view) {
        studyPager = (ViewPager) view.findViewById(R.id.study_pager);
        studyTab = (TabLayout) view.findViewById(R.id.study_tab);
        // With five pages, a limit of four keeps every page alive from any position (from page 0,
        // pages 1 to 4 are all within four), so the child fragments held in the fields are never
        // torn down by paging.
        studyPager.setOffscreenPageLimit(4);

        pageAdapter = new SimpleFragmentStatePagerAdapter(getChildFragmentManager());
        studyPager.setAdapter(pageAdapter);

        studyTab.setupWithViewPager(studyPager);

        mSubject1Fragment = Subject14Fragment4.newSubject1Instance();
        mSubject2Fragment = Subject23Fragment4.newSubject2Instance();
        mSubject3Fragment = Subject23Fragment4.newSubject3Instance();
        mSubject4Fragment = Subject14Fragment4.newSubject4Instance();
        mDrivingLicenseFragment = DrivingLicenseFragment4.newInstance();
        // The order of these adds fixes the page indexes 0 to 4 that onPageSelected maps back to
        // subjects.
        pageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mSubject1Fragment, "科一"));
        pageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mSubject2Fragment, "科二"));
        pageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mSubject3Fragment, "科三"));
        pageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mSubject4Fragment, "科四"));
        pageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mDrivingLicenseFragment, "驾照"));

        studyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Index 0 to 3 maps to subjects one to four; any other index, here only 4 (the licence
            // page), maps to SUBJECT_100. The chosen subject is stored in the app model before
            // idle() is called.
            public void onPageSelected(int position) {
                Subject subject;
                if (position == 0) {
                    subject = Subject.SUBJECT_1;
                } else if (position == 1) {
                    subject = Subject.SUBJECT_2;
                } else if (position == 2) {
                    subject = Subject.SUBJECT_3;
                } else if (position == 3) {
                    subject = Subject.SUBJECT_4;
                } else {
                    subject = Subject.SUBJECT_100;
                }
                AppModel.model().updateCurrStudySubject(subject);
                StudyHttpHelper.getInstance().idle();
            }

            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTitleView(View view) {
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        lay_news = (ViewGroup) view.findViewById(R.id.lay_news);
        iv_camera = (ImageView) view.findViewById(R.id.iv_camera);

        tv_city.setOnClickListener(this);
        lay_news.setSelected(true);
        lay_news.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        view.findViewById(R.id.iv_qrcode_scan).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                // On a train-type mismatch a warning is shown instead of the study dialog. Confirm
                // opens the train-type picker seeded with the current trainType, and cancel does
                // nothing. The mismatch flag is saved right after show(), whichever button is
                // pressed, and this tap never reaches showBeginOrEndStudyDialog.
                if (!TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser()) {
                    WarnDialog.normal(getActivity(), "提示",
                            "所选题库与您的培训类型不符，理论学习将不计学时！", "切换题库", "取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String trainType = TopicInfoPrefs.instance().getImageTextTopicInfo().trainType;
                                    getActivity().startActivity(PickTrainTypeActivity.actionPick(getActivity(), trainType));
                                }
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                    TopicInfoPrefs.instance().saveHasWarnTrainTypeMismatch();
                } else {
                    showBeginOrEndStudyDialog();
                }
                break;

            case R.id.iv_qrcode_scan:
                startActivity(CaptureQRActivity.actionView(getActivity()));
                break;

            case R.id.lay_news:
                startActivity(MessageActivity.actionView(getActivity()));
                break;
        }
    }

    /**
     * 显示上下课提示对话框
     */
    private void showBeginOrEndStudyDialog() {
        // The dialog is chosen only by the helper's studying flag: begin when not studying, end
        // when studying.
        if (!StudyHttpHelper.getInstance().isStudying()) {
            StudyDialogHelper.showBeginStudyDialog(getActivity());
        } else {
            StudyDialogHelper.showEndStudyDialog(getActivity());
        }
    }

    /**
     * 设置拍照按钮的显示状态
     */
    private void configCameraButtonStatus() {
        // The button is shown only when all three conditions hold. While studying it shows the
        // waiting icon and calls idle(); otherwise it shows the normal camera icon.
        if (AppModel.model().isLogin() && StudyHttpHelper.getInstance().getShouldCapture()
                && StudentInfoPrefs.getInstance(AppModel.app()).isStudentActivate()) {
            iv_camera.setVisibility(View.VISIBLE);
            if (StudyHttpHelper.getInstance().isStudying()) {
                iv_camera.setImageResource(R.mipmap.student__ic_camera_waiting);
                StudyHttpHelper.getInstance().idle();
            } else {
                iv_camera.setImageResource(R.mipmap.student__ic_camera);
            }
        } else {
            iv_camera.setVisibility(View.GONE);
        }
    }

    public void requestTeachingFrame() {
        // All five children must be inited because onNext writes into each of them. If any is not
        // ready, the whole request is skipped and the refreshing state is left untouched.
        if (mSubject1Fragment.isInited() && mSubject2Fragment.isInited() && mSubject3Fragment.isInited() &&
                mSubject4Fragment.isInited() && mDrivingLicenseFragment.isInited()) {
            AppModel.model().requestTeachingFrame(new ErrorSubscriber<StudyFrame>() {
                @Override
                protected void onError(ApiException ex) {
                    // Both failure and completion clear the refreshing indicator on all five
                    // pages.
                    AppToast.makeText(getActivity(), ex.message);
                    setRefreshing(false);
                }

                @Override
                public void onCompleted() {
                    setRefreshing(false);
                }

                @Override
                public void onNext(StudyFrame studyFrame) {
                    mStudyFrame = studyFrame;
                    // A non-empty frame is bucketed by subject. For example, courses with subjects
                    // 1, 3, 3 and 100 give subject one a single course, subject three two courses
                    // and the licence page one course, while subjects two and four receive empty
                    // lists that replace whatever they showed before.
                    if (studyFrame != null && studyFrame.studyCourseList != null && !studyFrame.studyCourseList.isEmpty()) {
                        List<StudyCourse> subject1CourseList = new ArrayList<>();
                        List<StudyCourse> subject2CourseList = new ArrayList<>();
                        List<StudyCourse> subject3CourseList = new ArrayList<>();
                        List<StudyCourse> subject4CourseList = new ArrayList<>();
                        List<StudyCourse> drivingLicenseCourseList = new ArrayList<>();
                        for (StudyCourse studyCourse : studyFrame.studyCourseList) {
                            // A subject other than these five is not added to any list.
                            switch (studyCourse.subject) {
                                case SUBJECT_1:
                                    subject1CourseList.add(studyCourse);
                                    break;
                                case SUBJECT_2:
                                    subject2CourseList.add(studyCourse);
                                    break;
                                case SUBJECT_3:
                                    subject3CourseList.add(studyCourse);
                                    break;
                                case SUBJECT_4:
                                    subject4CourseList.add(studyCourse);
                                    break;
                                case SUBJECT_100:
                                    drivingLicenseCourseList.add(studyCourse);
                                    break;
                            }
                        }

                        mSubject1Fragment.setStudyFrame(subject1CourseList);
                        mSubject2Fragment.setStudyFrame(subject2CourseList);
                        mSubject3Fragment.setStudyFrame(subject3CourseList);
                        mSubject4Fragment.setStudyFrame(subject4CourseList);
                        mDrivingLicenseFragment.setStudyFrame(drivingLicenseCourseList);

                        // Progress is fetched only after the pages have received their course
                        // lists.
                        requestStudyProgress();
                    } else {
                        // For a null or empty frame, the four subject pages share one empty list.
                        // The licence page is not updated, progress is not requested, and
                        // mLessonProgressMap keeps its earlier value.
                        List<StudyCourse> emptyList = new ArrayList<>();
                        mSubject1Fragment.setStudyFrame(emptyList);
                        mSubject2Fragment.setStudyFrame(emptyList);
                        mSubject3Fragment.setStudyFrame(emptyList);
                        mSubject4Fragment.setStudyFrame(emptyList);
                    }
                }
            });
        }
    }

    /**
     * 请求课程学时进度
     */
    private void requestStudyProgress() {
        // Expects mStudyFrame to have been set by onNext. Session ids are gathered from every
        // course, skipping null session lists and empty ids, with duplicates kept. For example,
        // sessions "a" and "" in one course plus a course with a null list give the list ["a"].
        if (mStudyFrame.studyCourseList != null && !mStudyFrame.studyCourseList.isEmpty()) {
            List<String> lessonIds = new ArrayList<>();
            for (StudyCourse studyCourse : mStudyFrame.studyCourseList) {
                if (studyCourse.studySessionList != null) {
                    for (StudySession studySession : studyCourse.studySessionList) {
                        if (!TextUtils.isEmpty(studySession.id)) {
                            lessonIds.add(studySession.id);
                        }
                    }
                }
            }
            // With no ids there is no request, and the existing progress map stays in place.
            if (!lessonIds.isEmpty()) {
                AppModel.model().requestLessonProgress(lessonIds, new ErrorSubscriber<Map<String, LessonProgress>>() {
                    @Override
                    protected void onError(ApiException ex) {
                        AppToast.makeText(getActivity(), ex.message);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Map<String, LessonProgress> lessonProgressMap) {
                        // The map is stored first so getLessonProgress sees the new data. Only the
                        // four subject pages are updated, and the completion event then tells
                        // other listeners the progress is fresh.
                        mLessonProgressMap = lessonProgressMap;
                        setStudyProgress();
                        EventManager.sendEvent(new StudyProgressUpdateCompletedEvent());
                    }
                });
            }
        }
    }

    private void setStudyProgress() {
        mSubject1Fragment.updateStudyProgress(mLessonProgressMap);
        mSubject2Fragment.updateStudyProgress(mLessonProgressMap);
        mSubject3Fragment.updateStudyProgress(mLessonProgressMap);
        mSubject4Fragment.updateStudyProgress(mLessonProgressMap);
    }

    @Nullable
    public LessonProgress getLessonProgress(String lessonId) {
        // Returns null both when no progress has loaded yet and when the id is absent from the
        // map.
        return mLessonProgressMap != null && mLessonProgressMap.containsKey(lessonId) ? mLessonProgressMap.get(lessonId) : null;
    }

    /**
     * Forwards the same flag to all five child pages.
     */
    public void setRefreshing(Boolean refreshing) {
        mSubject1Fragment.setRefreshing(refreshing);
        mSubject2Fragment.setRefreshing(refreshing);
        mSubject3Fragment.setRefreshing(refreshing);
        mSubject4Fragment.setRefreshing(refreshing);
        mDrivingLicenseFragment.setRefreshing(refreshing);
    }

    /**
     * Delivered on the main thread because it touches views. Every end state resets the camera
     * icon, but only IdleTimeout and UploadPhotoFinished show a timed text dialog, and only
     * IdleTimeout also hides the floating window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEndStudyEvent(EndStudyEvent event) {
        iv_camera.setImageResource(R.mipmap.student__ic_camera);
        switch (event.getEndState()) {
            case IdleTimeout: {
                TextDialog textDialog = new TextDialog(getActivity());
                textDialog.setText("长时间未操作，结束计时");
                textDialog.setShowTime(5000);
                textDialog.show();

                FloatWindowManager.hideFloatWindow();
                break;
            }
            case UploadPhotoFinished: {
                TextDialog textDialog = new TextDialog(getActivity());
                textDialog.setText("恭喜你完成本次培训，本次培训学时请到“我的学时”中查询");
                textDialog.setShowTime(5000);
                textDialog.show();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStudyHeartbeatFailEvent(StudyHeartbeatFailEvent event) {
        // A heartbeat failure only resets the camera icon, without any dialog.
        iv_camera.setImageResource(R.mipmap.student__ic_camera);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusChangeEvent(UserStatusChangeEvent userStatusChangeEvent) {
        // A user-status change refetches the whole frame, which in turn refetches progress when
        // the frame has courses.
        requestTeachingFrame();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStudySchemeUpdateEvent(StudySchemeUpdateEvent studySchemeUpdateEvent) {
        // A scheme update follows the same path as a status change: full frame, then progress.
        requestTeachingFrame();
    }

    /**
     * 课程学时更改之后，需要该事件来重新刷新学时
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStudyProgressUpdateEvent(StudyProgressUpdateEvent studyProgressUpdateEvent) {
        // Delivered on a background thread, so the session-id list is built off the main thread
        // before the progress request is issued.
        requestStudyProgress();
    }
}
