/*
 * Shows the study plan for subject 2 or subject 3 as an expandable list of courses and their
 * sessions, under a header that sums up progress and offers a start or continue button. The
 * subject is fixed by the factory methods' argument bundle and read in onCreate. The course list
 * arrives from outside through setStudyFrame, and per-session counts arrive through
 * updateStudyProgress, which writes into the session objects the adapter displays and then
 * notifies it. loadLastStudyData chooses the header text from login state, activation state and
 * the last studied item id stored for the subject, and sets the flag that onClick uses to choose
 * between continuing and starting.
 */
package com.zalvino.student.ui.study.subject23;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.db.DBManager;
import com.zalvino.student.entity.ChapterType;
import com.zalvino.student.entity.LessonProgress;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.StudySchemeUpdateEvent;
import com.zalvino.student.event.UserStatusChangeEvent;
import com.zalvino.student.ext.train.voice.VoiceTrainActivity;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.ui.activate.ActivateGuideActivity;
import com.zalvino.student.ui.misc.LoginActivity;
import com.zalvino.student.ui.study.StudyFragment4;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 科目二、三学习列表Fragment
 */
public class Subject23Fragment4 extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key written by both factory methods and read back in onCreate.
     */
    private static final String ARG_SUBJECT = "subject";
    private SwipeRefreshLayout swipeRefreshLayout;
    private ExpandableListView elv_scheme;
    private Subject23ExpandableListAdapter4 mExpandableListAdapter;
    private TextView tv_task_progress;
    private Button btn_continue_study;
    private TextView tv_check_point;
    /**
     * Used as is when the fragment is created without arguments.
     */
    private int mParamSubject = Subject.SUBJECT_2.value();
    /**
     * The adapter is built on this same list instance, so setStudyFrame clears and refills it in
     * place rather than assigning a new list; replacing it would leave the adapter showing the old
     * data.
     */
    private List<StudyCourse> mStudyCourseList = new ArrayList<>();
    /**
     * Set only by loadLastStudyData in its activated branch and read by onClick, which checks
     * login and activation before it looks at this flag.
     */
    private boolean mIsContinueStudy = false; //是否是 继续学习
    /**
     * Becomes true only after initViews has built the header, so setStudyFrame can tell whether
     * the header views exist yet.
     */
    private boolean mIsViewInited = false;

    /**
     * 获取科目二、三的实例
     *
     * @return 科目二
     */
    public static Subject23Fragment4 newSubject2Instance() {
        // Passing the subject through arguments rather than a field lets the framework restore it
        // when it recreates the fragment.
        Subject23Fragment4 fragment = new Subject23Fragment4();
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT, Subject.SUBJECT_2.value());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取科目二、三的实例
     *
     * @return 科目三
     */
    public static Subject23Fragment4 newSubject3Instance() {
        Subject23Fragment4 fragment = new Subject23Fragment4();
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT, Subject.SUBJECT_3.value());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registration here pairs with unregistration in onDestroy, so the subscriber stays registered
     * while the view is destroyed and rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamSubject = getArguments().getInt(ARG_SUBJECT);
        }
        EventManager.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student__fragment_subject23, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        mIsViewInited = true;
        // Sent only after the views and the flag are in place, so a setStudyFrame call made in
        // response finds the header and adapter ready.
        EventManager.sendEvent(new StudySchemeUpdateEvent());
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.lay_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.red,
                R.color.colorPrimary, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        elv_scheme = (ExpandableListView) view.findViewById(R.id.elv_scheme);
        // The adapter holds the same list reference that setStudyFrame and updateStudyProgress
        // change.
        mExpandableListAdapter = new Subject23ExpandableListAdapter4(getActivity(), mStudyCourseList);
        View view_none_data_hint = view.findViewById(R.id.view_none_data_hint);
        elv_scheme.setEmptyView(view_none_data_hint);
        View listHeader = View.inflate(getActivity(), R.layout.student__list_header_subject, null);
        btn_continue_study = (Button) listHeader.findViewById(R.id.btn_continue_study);
        btn_continue_study.setOnClickListener(this);
        tv_task_progress = (TextView) listHeader.findViewById(R.id.tv_task_progress);
        tv_check_point = (TextView) listHeader.findViewById(R.id.tv_check_point);
        View lay_dgcz_yymn = listHeader.findViewById(R.id.lay_dgcz_yymn);
        // The two voice training entries are shown and given click listeners only for subject 3,
        // so the lay_dgcz and lay_yymn cases in onClick can only fire there.
        if (mParamSubject == Subject.SUBJECT_3.value()) {
            lay_dgcz_yymn.setVisibility(View.VISIBLE);
            listHeader.findViewById(R.id.lay_dgcz).setOnClickListener(this);
            listHeader.findViewById(R.id.lay_yymn).setOnClickListener(this);
        } else {
            lay_dgcz_yymn.setVisibility(View.GONE);
        }
        // The header is added before setAdapter, which older platform versions require for
        // ListView headers.
        elv_scheme.addHeaderView(listHeader);
        elv_scheme.setAdapter(mExpandableListAdapter);
    }

    public boolean isInited() {
        return mIsViewInited;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLastStudyData();
        // Rebuilding the header and redrawing the list here lets a return to this screen reflect
        // the last study item and any counts changed meanwhile.
        mExpandableListAdapter.notifyDataSetChanged();
    }

    /**
     * 继续学习 加载上次学习
     */
    public void loadLastStudyData() {
        // The header has three states in this order: not logged in, logged in but not activated,
        // and activated, where the last found item decides between start and continue.
        if (!AppModel.model().isLogin()) {
            tv_task_progress.setText(getString(R.string.student__not_logged_title));
            tv_check_point.setVisibility(View.VISIBLE);
            tv_check_point.setText(getString(R.string.student__not_logged_subtitle));
            btn_continue_study.setText("立即登录");
        } else {
            // Every session of every course is scanned without stopping early, so if the same id
            // appears more than once, the last match wins.
            String lastStudyItemID = StudyInfoPrefs.getInstance(App.getInstance()).getLastStudyItemIDBySubject(mParamSubject);
            StudySession lastStudyItem = null;
            for (StudyCourse scheme : mStudyCourseList) {
                if (scheme.studySessionList != null) {
                    for (StudySession item : scheme.studySessionList) {
                        if (lastStudyItemID.equals(item.id)) {
                            lastStudyItem = item;
                        }
                    }
                }
            }
            // Activation is checked after the search, and the found item is used only in the
            // activated branch.
            if (!StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate()) {
                tv_task_progress.setText("未激活账户无法产生考试的有效学时");
                tv_check_point.setVisibility(View.VISIBLE);
                tv_check_point.setText("当前未激活");
                btn_continue_study.setText("立即激活");
            } else {
                // No match happens when nothing in the current list has the stored id, for example
                // before the list is loaded, and the button then offers to start.
                if (lastStudyItem == null) {
                    mIsContinueStudy = false;
                    tv_check_point.setVisibility(View.GONE);
                    btn_continue_study.setText("开始学习");
                } else {
                    mIsContinueStudy = true;
                    tv_check_point.setVisibility(View.VISIBLE);
                    tv_check_point.setText("上次学习到：" + lastStudyItem.name);
                    btn_continue_study.setText("继续学习");
                }
            }
        }
    }

    /**
     * Replaces the list contents, refreshes the header if it exists, then redraws the list and
     * expands every group; with three courses, groups 0, 1 and 2 are expanded.
     */
    public void setStudyFrame(List<StudyCourse> studyCourseList) {
        mStudyCourseList.clear();
        mStudyCourseList.addAll(studyCourseList);
        // The last-study header is refreshed against the new list before the adapter is notified.
        // Before onViewCreated there is no header yet; onResume fills it in.
        if (mIsViewInited) {
            loadLastStudyData();
        }
        // The adapter and elv_scheme are both set in initViews, so before the view exists the data
        // is only stored and the adapter shows it when it is created.
        if (mExpandableListAdapter != null) {
            mExpandableListAdapter.notifyDataSetChanged();
            for (int i = 0; i < mStudyCourseList.size(); i++) {
                elv_scheme.expandGroup(i);
            }
        }
    }

    /**
     * For each session found in the map by id, derives itemCount and progress according to its
     * business type, then averages percentages per course and counts sessions at 100 percent for
     * the header text.
     */
    public void updateStudyProgress(Map<String, LessonProgress> lessonProgressMap) {
        double subjectFullProgress = 0;//总进度
        int totalTask = 0;  //总任务数
        int completedTask = 0; //已完成任务数
        for (StudyCourse studyCourse : mStudyCourseList) {
            if (studyCourse.studySessionList != null) {
                double studyCourseProgress = 0;
                for (StudySession studySession : studyCourse.studySessionList) {
                    // Sessions missing from the map keep their previous itemCount and progress but
                    // still count toward the totals below.
                    if (lessonProgressMap.containsKey(studySession.id)) {
                        LessonProgress lessonProgress = lessonProgressMap.get(studySession.id);
                        // A missing business type is stored back on the session as DEFAULT, so
                        // later reads of the same object see DEFAULT too.
                        if (studySession.sessionBusinessType == null) {
                            studySession.sessionBusinessType = StudySessionBusinessType.DEFAULT;
                        }
                        // For DEFAULT sessions, the total comes from totalResourceIds and progress
                        // from learnedResourceIds, clamped to the total: 5 total and 7 learned
                        // gives progress 5.
                        if (studySession.sessionBusinessType == StudySessionBusinessType.DEFAULT) {
                            if (lessonProgress.totalResourceIds == null) {
                                studySession.itemCount = 0;
                            } else {
                                studySession.itemCount = lessonProgress.totalResourceIds.size();
                            }
                            if (lessonProgress.learnedResourceIds == null) {
                                studySession.progress = 0;
                            } else {
                                studySession.progress = lessonProgress.learnedResourceIds.size();
                            }
                            //避免totalResourceIds 和learnedResourceIds不一致，导致完成进度大于总进度的情况
                            if (studySession.progress > studySession.itemCount) {
                                studySession.progress = studySession.itemCount;
                            }
                        } else if (studySession.sessionBusinessType.isImageTopicType()) {
                            // For image topic sessions, the total is a local database count for
                            // the course's subject and the chapter type converted from the
                            // business type.
                            studySession.itemCount = DBManager.getInstance().listCountBySubjectAndChapterType(studyCourse.subject, ChapterType.convertBusinessType(studySession.sessionBusinessType));
                            if (lessonProgress.learnedResourceIds == null) {
                                studySession.progress = 0;
                            } else {
                                studySession.progress = lessonProgress.learnedResourceIds.size();
                            }
                        } else if (studySession.sessionBusinessType.isVoiceTopicType()) {
                            if (lessonProgress.learnedResourceIds == null) {
                                studySession.progress = 0;
                            } else {
                                studySession.progress = lessonProgress.learnedResourceIds.size();
                            }
                            // For voice topic sessions, the total is the database count of voice
                            // topics of the session's voice type.
                            studySession.itemCount = DBManager.getInstance().listCountVoiceTopic(studySession.sessionBusinessType.voiceType);
                        } else if (StudySessionBusinessType.SUBJECT_3_EXAM_STRATEGY.equals(studySession.sessionBusinessType)
                                || StudySessionBusinessType.SUBJECT_3_EXAM_VIDEO_STRATEGY.equals(studySession.sessionBusinessType)) {
                            if (lessonProgress.learnedResourceIds == null) {
                                studySession.progress = 0;
                            } else {
                                studySession.progress = lessonProgress.learnedResourceIds.size();
                            }
                            // For the two exam strategy types, the total is set to the learned
                            // count itself, so these sessions have no separate target.
                            studySession.itemCount = studySession.progress;
                        } else {
                            // All other types count learnedBusinessIds rather than
                            // learnedResourceIds.
                            if (lessonProgress.learnedBusinessIds == null) {
                                studySession.progress = 0;
                            } else {
                                studySession.progress = lessonProgress.learnedBusinessIds.size();
                            }
                            studySession.itemCount = studySession.progress;
                        }
                    }
                    // Only a percentage of exactly 100 counts as a completed task.
                    if (studySession.getProgressPercent() == 100) {
                        completedTask++;
                    }
                    studyCourseProgress += studySession.getProgressPercent();
                }
                // Course progress is the mean of its session percentages: sessions at 100, 50 and
                // 0 give 50.
                studyCourseProgress = studyCourseProgress / studyCourse.studySessionList.size();
                subjectFullProgress = subjectFullProgress + studyCourseProgress;
                totalTask += studyCourse.studySessionList.size();
            }
        }
        // Courses with a null session list add nothing here but still count in the divisor: one
        // course at 50 and one with no list give 25.
        subjectFullProgress = subjectFullProgress / mStudyCourseList.size();
        mExpandableListAdapter.notifyDataSetChanged();
        // When the student is not activated, the header keeps the activation prompt that
        // loadLastStudyData set. With 10 tasks and 4 completed, the text reports 4 done and 6
        // left.
        if (StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate()) {
            tv_task_progress.setText("已完成" + completedTask + "个任务，还有" + (totalTask - completedTask) + "个任务，加油！");
        }
    }

    /**
     * 更新刷新状态
     *
     * @param refreshing
     */
    public void setRefreshing(Boolean refreshing) {
        // The layout is null until initViews has run, so calls made earlier are ignored.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue_study: {
                // The checks follow the same order as the header text, so the button does what its
                // label says: log in, activate, continue or start.
                if (!AppModel.model().isLogin()) {
                    getActivity().startActivity(LoginActivity.actionView(getActivity()));
                } else if (!StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate()) {
                    startActivity(ActivateGuideActivity.actionView(getActivity()));
                } else {
                    if (mIsContinueStudy) {
                        String lastStudyItemID = StudyInfoPrefs.getInstance(App.getInstance()).getLastStudyItemIDBySubject(mParamSubject);
                        // The adapter returns false when no item has the stored id, and a toast
                        // then asks the user to pick another task or refresh.
                        if (!mExpandableListAdapter.showItemByID(lastStudyItemID)) {
                            AppToast.makeText(getActivity(), "找不到指定任务，请选择其他任务或刷新");
                        }
                    } else {
                        // When nothing can be opened, a toast suggests refreshing.
                        if (!mExpandableListAdapter.showFirstUnfinishedTask()) {
                            AppToast.makeText(getActivity(), "找不到任务，可尝试刷新");
                        }
                    }
                }
            }
            break;
            case R.id.lay_dgcz: {
                startActivity(VoiceTrainActivity.actionLightVoice(getActivity()));
            }
            break;
            case R.id.lay_yymn: {
                startActivity(VoiceTrainActivity.actionRoadExamVoice(getActivity()));
            }
            break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh does not reload anything here; it asks the shared StudyFragment4
        // instance to request the teaching frame again.
        StudyFragment4.getInstance().requestTeachingFrame();
    }


    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate.
        EventManager.unregister(this);
        super.onDestroy();
    }

    /**
     * 接收用户登录状态变化消息
     *
     * @param userStatusChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusChangeEvent(UserStatusChangeEvent userStatusChangeEvent) {
        // Only the progress line is cleared; the other header views keep their text until
        // loadLastStudyData runs again, for example in onResume.
        tv_task_progress.setText("");
    }

}
