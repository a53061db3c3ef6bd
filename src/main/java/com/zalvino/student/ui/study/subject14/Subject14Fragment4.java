/*
 * Shows the study scheme for subject 1 or subject 4 as an expandable list of courses and their
 * sessions, under a header with login or activation state, the last studied item and task counts.
 * Course data arrives through setStudyFrame and progress through updateStudyProgress, both called
 * from outside. Pull-to-refresh asks StudyFragment4 to fetch the scheme again. loadLastStudyData
 * reads prefs and the shared course list to choose the header text and whether the button resumes
 * or starts. updateStudyProgress writes counts into the same StudySession objects the adapter
 * draws, and setTeleEdu may overlay a remote-education notice from cached values.
 */
package com.zalvino.student.ui.study.subject14;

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

import com.elbevio.student.ui.study.subject14.UighurActivity;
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
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.ui.activate.ActivateGuideActivity;
import com.zalvino.student.ui.misc.LoginActivity;
import com.zalvino.student.ui.study.StudyFragment4;
import com.zalvino.student.util.DateUtil;
import com.zalvino.student.util.cache.DiskLruCacheHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Subject14Fragment4 extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which both factories store the subject value, read back in onCreate.
     */
    private static final String ARG_SUBJECT = "subject";

    /**
     * Stays subject 1 when the fragment is created without arguments.
     */
    private int mParamSubject = Subject.SUBJECT_1.value();

    private Subject14ExpandableListAdapter4 mExpandableListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ExpandableListView elv_scheme;
    private Button btn_continue_study;
    private TextView tv_task_progress;
    private TextView tv_check_point;
    private TextView uighurExercise;
    private DiskLruCacheHelper helper;
    /**
     * The same list instance is handed to the adapter and refilled in place by setStudyFrame
     * rather than replaced.
     */
    List<StudyCourse> mStudyCourseList = new ArrayList<>();

    /**
     * 继续学习？
     */
    private boolean mIsContinueStudy = false;
    /**
     * Only ever set to true, right after initViews; loadLastStudyData touches header views without
     * a check, so callers need this to be true first.
     */
    private boolean mIsViewInited = false;

    /**
     * Factory for a subject 1 scheme; the value travels in the arguments bundle so it is read
     * again if the system recreates the fragment.
     */
    public static Subject14Fragment4 newSubject1Instance() {
        Subject14Fragment4 fragment = new Subject14Fragment4();
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT, Subject.SUBJECT_1.value());
        fragment.setArguments(args);
        return fragment;
    }

    public static Subject14Fragment4 newSubject4Instance() {
        Subject14Fragment4 fragment = new Subject14Fragment4();
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT, Subject.SUBJECT_4.value());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the default subject from the field initializer is kept.
        if (getArguments() != null) {
            mParamSubject = getArguments().getInt(ARG_SUBJECT);
        }

        // Registered for the whole fragment lifetime and released in onDestroy, so events can
        // arrive while no view exists.
        EventManager.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student__fragment_subject14, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Set before the event goes out so that a handler checking isInited sees the views as
        // ready.
        mIsViewInited = true;
        EventManager.sendEvent(new StudySchemeUpdateEvent());
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.lay_refresh);
        //监听器
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.red, R.color.colorPrimary, R.color.blue);
        //可伸缩的列表
        elv_scheme = (ExpandableListView) view.findViewById(R.id.elv_scheme);

        // The adapter is built over mStudyCourseList, which is still empty at this point until
        // setStudyFrame fills it.
        mExpandableListAdapter = new Subject14ExpandableListAdapter4(getActivity(), mStudyCourseList);
        View view_none_data_hint = view.findViewById(R.id.view_none_data_hint);
        // Shown in place of the list while the adapter has no groups.
        elv_scheme.setEmptyView(view_none_data_hint);

        View listHeader = View.inflate(getActivity(), R.layout.student__list_header_subject, null);
        btn_continue_study = (Button) listHeader.findViewById(R.id.btn_continue_study);
        btn_continue_study.setOnClickListener(this);
        tv_task_progress = (TextView) listHeader.findViewById(R.id.tv_task_progress);
        tv_check_point = (TextView) listHeader.findViewById(R.id.tv_check_point);
        // The shared header layout has a section this screen does not use, so it is hidden.
        listHeader.findViewById(R.id.lay_dgcz_yymn).setVisibility(View.GONE);

        // The header is added before setAdapter, which older ListView versions require.
        elv_scheme.addHeaderView(listHeader);

        elv_scheme.setAdapter(mExpandableListAdapter);
        uighurExercise = (TextView) view.findViewById(R.id.uighur_questions);
        uighurExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the exercise screen for the same subject this fragment shows.
                startActivity(UighurActivity.newIntent(getActivity(), mParamSubject));
            }
        });
    }

    /**
     * 判断Fragment的view是否创建了
     */
    public boolean isInited() {
        return mIsViewInited;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header on each resume, so a login or activation done in another screen
        // shows on return.
        loadLastStudyData();
        mExpandableListAdapter.notifyDataSetChanged();
    }

    /**
     * view创建以后调用此方法，
     * 1.设置头部刷新任务进度显示
     * 2.设置刷新按钮显示状态
     */
    public void loadLastStudyData() {
        // Not logged in: the header prompts for login and mIsContinueStudy keeps its previous
        // value.
        if (!AppModel.model().isLogin()) {
            tv_task_progress.setText(getString(R.string.student__not_logged_title));
            tv_check_point.setVisibility(View.VISIBLE);
            tv_check_point.setText(getString(R.string.student__not_logged_subtitle));
            btn_continue_study.setText("立即登录");
        } else {
            // The last studied session id is stored per subject, so subject 1 and 4 instances
            // track separately.
            String lastStudyItemID = StudyInfoPrefs.getInstance(App.getInstance())
                    .getLastStudyItemIDBySubject(mParamSubject);
            StudySession lastStudyItem = null;
            for (StudyCourse studyCourse : mStudyCourseList) {
                if (studyCourse.studySessionList != null) {
                    for (StudySession studySession : studyCourse.studySessionList) {
                        // There is no break, so if the same id appears in several sessions the
                        // last one in list order is kept.
                        if (lastStudyItemID.equals(studySession.id)) {
                            lastStudyItem = studySession;
                        }
                    }
                }
            }
            // Activation is checked before the last-study result, so an inactive account always
            // gets the activation prompt even when a last item was found.
            if (!StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate()) {
                tv_task_progress.setText("未激活账户无法产生考试的有效学时");
                tv_check_point.setVisibility(View.VISIBLE);
                tv_check_point.setText("当前未激活");
                btn_continue_study.setText("立即激活");
            } else if (lastStudyItem == null) {
                mIsContinueStudy = false;
                tv_check_point.setVisibility(View.GONE);
                btn_continue_study.setText("开始学习");
                // Runs after hiding tv_check_point, so an active remote-education notice can make
                // it visible again.
                setTeleEdu();
            } else {
                mIsContinueStudy = true;
                tv_check_point.setVisibility(View.VISIBLE);
                tv_check_point.setText("上次学习到：" + lastStudyItem.name);
                btn_continue_study.setText("继续学习");
            }
        }
    }

    /**
     * 存入获取到的数据，显示数据
     */
    public void setStudyFrame(List<StudyCourse> studyCourseList) {
        // Cleared and refilled in place so the adapter keeps working on the same list object.
        mStudyCourseList.clear();
        mStudyCourseList.addAll(studyCourseList);
        // Runs before the adapter check below, so it needs the header views to exist already.
        loadLastStudyData();
        // The adapter is null until onViewCreated, so data that arrives earlier is stored but not
        // drawn.
        if (mExpandableListAdapter != null) {
            //刷新数据信息
            mExpandableListAdapter.notifyDataSetChanged();
            //扩大项
            for (int i = 0; i < mStudyCourseList.size(); i++) {
                // Every course group is opened; header views are not counted in group positions.
                elv_scheme.expandGroup(i);
            }
        }
    }

    /**
     * Fills itemCount and progress for each session whose id is in the map; sessions without an
     * entry keep their earlier values. Each course's progress is the mean of its sessions'
     * percents, so two sessions at 100 and 50 give 75. A session counts as completed only when its
     * percent is exactly 100.
     */
    public void updateStudyProgress(Map<String, LessonProgress> lessonProgressMap) {
        int totalTask = 0;
        int completedTask = 0;
        double totalProgress = 0;
        for (StudyCourse studyCourse : mStudyCourseList) {
            double studyCourseProgress = 0;
            if (studyCourse.studySessionList != null) {
                for (StudySession studySession : studyCourse.studySessionList) {
                    if (lessonProgressMap.containsKey(studySession.id)) {
                        LessonProgress lessonProgress = lessonProgressMap.get(studySession.id);
                        //设置课程的进度
                        if (studySession.sessionBusinessType == null) {
                            // A missing type is written back as DEFAULT, so later calls see it
                            // already set.
                            studySession.sessionBusinessType = StudySessionBusinessType.DEFAULT;
                        }
                        if (studySession.sessionBusinessType == StudySessionBusinessType.DEFAULT) {
                            // Default sessions take their total from the resource ids in the
                            // progress entry; null lists count as zero.
                            if (lessonProgress.totalResourceIds == null) {
                                //所有学习资源为0
                                studySession.itemCount = 0;
                            } else {
                                //课程的总数
                                studySession.itemCount = lessonProgress.totalResourceIds.size();
                            }
                            if (lessonProgress.learnedResourceIds == null) {
                                //已学习资源为0
                                studySession.progress = 0;
                            } else {
                                //设置课程的进度
                                studySession.progress = lessonProgress.learnedResourceIds.size();
                            }
                            // Learned ids beyond the total are cut back, so 7 learned of 5
                            // resources gives progress 5.
                            if (studySession.progress > studySession.itemCount) {
                                studySession.progress = studySession.itemCount;
                            }
                        } else if (studySession.sessionBusinessType.isImageTopicType()) {
                            // Image topic totals come from the local database by course subject
                            // and chapter type, not from the progress entry.
                            studySession.itemCount = DBManager.getInstance()
                                    .listCountBySubjectAndChapterType(studyCourse.subject,
                                            ChapterType.convertBusinessType(studySession.sessionBusinessType));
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
                            // Voice topic totals come from the database by voice type, while
                            // progress still counts learned resource ids.
                            studySession.itemCount = DBManager.getInstance()
                                    .listCountVoiceTopic(studySession.sessionBusinessType.voiceType);
                        } else if (StudySessionBusinessType.SUBJECT_3_EXAM_STRATEGY
                                .equals(studySession.sessionBusinessType) ||
                                StudySessionBusinessType.SUBJECT_3_EXAM_VIDEO_STRATEGY
                                        .equals(studySession.sessionBusinessType)) {
                            if (lessonProgress.learnedResourceIds == null) {
                                studySession.progress = 0;
                            } else {
                                studySession.progress = lessonProgress.learnedResourceIds.size();
                            }
                            // These exam-strategy sessions have no separate total, so the total is
                            // set to whatever has been learned.
                            studySession.itemCount = studySession.progress;
                        } else {
                            if (lessonProgress.learnedBusinessIds == null) {
                                studySession.progress = 0;
                            } else {
                                // Any other type counts learned business ids rather than resource
                                // ids, and its total again equals the learned count.
                                studySession.progress = lessonProgress.learnedBusinessIds.size();
                            }
                            studySession.itemCount = studySession.progress;
                        }
                    }

                    if (studySession.getProgressPercent() == 100) {
                        completedTask++;
                    }
                    studyCourseProgress += studySession.getProgressPercent();
                }
                // Course progress becomes the mean percent over that course's sessions.
                studyCourseProgress /= studyCourse.studySessionList.size();
                totalProgress += studyCourseProgress;

                // Sessions of courses with a null list add nothing to the task total or completed
                // count.
                totalTask += studyCourse.studySessionList.size();
            }
        }
        double d = totalProgress / mStudyCourseList.size();

        //刷新列表
        mExpandableListAdapter.notifyDataSetChanged();
        if (StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate()) {
            // The notice is checked only when no last item was found, so it never replaces the
            // "上次学习到" line.
            if (!mIsContinueStudy) {
                setTeleEdu();
            }
            // With 5 of 8 sessions completed this reads "已完成5个任务，还有3个任务，加油！"; inactive accounts
            // keep the activation text set earlier.
            tv_task_progress.setText("已完成" + completedTask + "个任务，还有"
                    + (totalTask - completedTask) + "个任务，加油！");
        }
    }

    /**
     * Shows the remote-education notice when either cached switch is "true": a forced switch or a
     * negative day count gives the ended text, otherwise the remaining free days. With 3 days left
     * the second text is shown; with -1 the first is kept.
     */
    private void setTeleEdu() {
        try {
            boolean isTeleForce = false;
            // A new cache helper is made on each call and kept in the field.
            helper = new DiskLruCacheHelper(getActivity());
            String isTeleEducationForce = helper.getAsString("teleedu_force_switch");//版权方强制
            String isTeleEducation = helper.getAsString("teleedu_swicth");//是否开启开关
            boolean isTele = false;
            // Absent keys count as off, and only the exact string "true" turns a switch on.
            if (isTeleEducation != null) {
                isTele = isTeleEducation.equals("true");
            }
            if (isTeleEducationForce != null) {
                isTeleForce = isTeleEducationForce.equals("true");
            }
            String expirationDate = helper.getAsString("teleedu_expiration_date");//过期时间
            if (isTele || isTeleForce) {
                String stringShow = "版权方要求，远程教育即将付费学习，已结束免费学习";
                int invalidateDay = DateUtil.getFreeDays(expirationDate);
                // The computed day count is cached under "expirationDays" each time the notice is
                // evaluated.
                helper.put("expirationDays", invalidateDay + "");//存入免费天数
                // The empty branch keeps the ended text set above.
                if (isTeleForce || invalidateDay < 0) {//版权方强制 或 免费学习已结束
                } else {
                    stringShow = "版权方要求，远程教育即将付费学习\n          剩余免费学习天数 " + invalidateDay + " 天";
                }
                tv_check_point.setVisibility(View.VISIBLE);
                tv_check_point.setText(stringShow);
            }
        } catch (IOException e) {
            // On a cache read failure the exception is printed and the header is left as
            // loadLastStudyData set it.
            e.printStackTrace();
        }
    }

    /**
     * 设置刷新动画显示
     */
    public void setRefreshing(Boolean refreshing) {
        // Safe to call before the view exists; the call is then ignored.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue_study:
                // Checks follow the same order as the header text, so the action matches the
                // button label.
                if (!AppModel.model().isLogin()) {
                    getActivity().startActivity(LoginActivity.actionView(getActivity()));
                } else if (!StudentInfoPrefs.getInstance(App.getInstance()).isStudentActivate()) {
                    startActivity(ActivateGuideActivity.actionView(getActivity()));
                } else {
                    if (mIsContinueStudy) {
                        String lastStudyItemID = StudyInfoPrefs.getInstance(App.getInstance())
                                .getLastStudyItemIDBySubject(mParamSubject);
                        // showItemByID reports whether the stored id is still in the list;
                        // otherwise a toast asks the user to pick another task.
                        if (!mExpandableListAdapter.showItemByID(lastStudyItemID)) {
                            AppToast.makeText(getActivity(), "找不到指定任务，请选择其他任务或刷 新");
                        }
                    } else if (!mExpandableListAdapter.showFirstUnfinishedTask()) {
                        AppToast.makeText(getActivity(), "找不到任务，可尝试刷新");
                    }
                }
                break;
        }
    }

    /**
     * 刷新下面的exexpandablelist
     */
    @Override
    public void onRefresh() {
        // The request goes to the shared StudyFragment4 instance; this class never stops the
        // spinner itself, which is left to whoever calls setRefreshing.
        StudyFragment4.getInstance().requestTeachingFrame();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration in onCreate.
        EventManager.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusChangeEvent(UserStatusChangeEvent userStatusChangeEvent) {
        // This runs on the main thread. The subscription lasts longer than the view, so the header
        // text is only cleared once it exists.
        if (tv_task_progress != null) {
            tv_task_progress.setText("");
        }
    }
}
