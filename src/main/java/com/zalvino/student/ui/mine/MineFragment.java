/*
 * Builds a learner's home page with a profile header, study hours, test results and exam results
 * for four subjects, plus a grid of links to other screens. onCreate reads a login flag from the
 * arguments and registers for events. onViewCreated looks up the views and calls updateUI. For a
 * logged-in user, updateUI fills the header from StudentInfoPrefs and starts requestSubjectInfo,
 * whose onNext fills each subject's hours, progress bar, test row (setTestText) and exam row
 * (setExamText). For a logged-out user it shows zeroed placeholders instead. Event handlers rerun
 * updateUI on login or logout, reload after a train hours update and relabel the topic type, while
 * onClick sends each row to its screen or asks a logged-out user to log in.
 */
package com.zalvino.student.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.PicassoHelper;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.lib.custom.view.util.PxUtil;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseReportExamResult;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.StudentCompInfo;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.entity.UserStatus;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TopicTypeChangeEvent;
import com.zalvino.student.event.TrainHoursUpdateEvent;
import com.zalvino.student.event.UserStatusChangeEvent;
import com.zalvino.student.prefs.ConfigPrefs;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.journey.JourneyActivity;
import com.zalvino.student.ui.message.MessageActivity;
import com.zalvino.student.ui.mine.analyse.Subject2TrainAnalyseActivity;
import com.zalvino.student.ui.mine.analyse.Subject3TrainAnalyseActivity;
import com.zalvino.student.ui.mine.exam.ExamRecordActivity;
import com.zalvino.student.ui.mine.test.TestRecordActivity;
import com.zalvino.student.ui.misc.LoginActivity;
import com.zalvino.student.ui.misc.PickTrainTypeActivity;
import com.zalvino.student.ui.misc.SchoolDetailActivity;
import com.zalvino.student.ui.misc.SettingsActivity;
import com.zalvino.student.ui.order.OrderListActivity;
import com.zalvino.student.ui.paid.PaidCourseOrderListActivity;
import com.zalvino.student.ui.reserve.ReserveListActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学员中心
 */
public class MineFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starting login state. onCreate overwrites it from the "arg_user_is_login" argument, and
     * updateUI keeps it in step with later login and logout events.
     */
    private boolean userIsLogin = false;

    /**
     * Each subject has a matching set: hour label, progress bar, test label, exam title, exam
     * content and exam row. The logged-out branch of updateUI and onNext in requestSubjectInfo
     * fill the four sets in the same order.
     */
    private TextView mine_study_hour_subject_1;   //科目一累计学时
    private TextView mine_study_hour_subject_2;   //科目二累计学时
    private TextView mine_study_hour_subject_3;   //科目三累计学时
    private TextView mine_study_hour_subject_4;   //科目四累计学时

    /**
     * When data arrives, max and progress are set in tenths of an hour. When logged out, they are
     * reset to 0 of 100.
     */
    private ProgressBar pb_subject_1;
    private ProgressBar pb_subject_2;
    private ProgressBar pb_subject_3;
    private ProgressBar pb_subject_4;

    /**
     * The spinner is stopped in both endings of a request, error and completion, and at once in
     * onRefresh when no one is logged in.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView tvSbj1Test;
    private TextView tvSbj2Test;
    private TextView tvSbj3Test;
    private TextView tvSbj4Test;
    private TextView tvSbj1ExamTitle;
    private TextView tvSbj2ExamTitle;
    private TextView tvSbj3ExamTitle;
    private TextView tvSbj4ExamTitle;
    private TextView tvSbj1Exam;
    private TextView tvSbj2Exam;
    private TextView tvSbj3Exam;
    private TextView tvSbj4Exam;

    /**
     * Unlike the test rows, these rows are kept as fields because setExamText switches their click
     * listener between this fragment and a report dialog opener.
     */
    private View lay_sbj1_exam;
    private View lay_sbj2_exam;
    private View lay_sbj3_exam;
    private View lay_sbj4_exam;

    /**
     * Formats epoch milliseconds as month and day, so a time on 5 March shows as "03-05". It is
     * used for test times and exam dates.
     */
    private SimpleDateFormat SDF_MMdd = new SimpleDateFormat("MM-dd", Locale.CHINA);

    private TextView mine_tv_topic_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.student__fragment_mine, container, false);
    }

    /**
     * Set only from the stored student in the logged-in branch of updateUI. It stays 0 until that
     * branch runs, yet the train hours event and pull to refresh still pass it on.
     */
    private long mStuID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them the flag stays false and the logged-out layout is
        // shown.
        if (getArguments() != null) {
            userIsLogin = getArguments().getBoolean("arg_user_is_login");
        }
        // Paired with the unregister in onDestroy. The three @Subscribe handlers below only
        // receive events between these two calls.
        EventManager.register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because updateUI writes to the view fields it assigns.
        initViews(view);
        updateUI(userIsLogin);
    }

    /**
     * Stores the flag, then switches between the logged-in and logged-out layouts and refills
     * them. When getView() is null it touches no views, but the flag is still stored.
     */
    private void updateUI(boolean userIsLogin){
        this.userIsLogin = userIsLogin;
        View view=getView();
        if(view!=null) {
            if (userIsLogin) {
                view.findViewById(R.id.mine_user_login_lay).setVisibility(View.VISIBLE);
                view.findViewById(R.id.mine_user_logout_lay).setVisibility(View.GONE);
                Student student = StudentInfoPrefs.getInstance(getActivity()).getStudent();
                // The stored id string must be a decimal number, since Long.parseLong throws
                // NumberFormatException otherwise.
                mStuID = Long.parseLong(student.id);
                setData(getView(), student);
                // Passes false so this reload shows no "数据加载完成" toast. Only a pull to refresh
                // passes true.
                requestSubjectInfo(mStuID, false);
            } else {
                //用户尚未登录
                view.findViewById(R.id.mine_user_login_lay).setVisibility(View.GONE);
                view.findViewById(R.id.mine_user_logout_lay).setVisibility(View.VISIBLE);
                // Logged-out placeholders put "0" and a fixed number into the same two-argument
                // format that onNext later fills with the server's hours and limits.
                mine_study_hour_subject_1.setText(Html.fromHtml(String.format(getString(R.string.student__study_subject_hour), "0", "12")));
                mine_study_hour_subject_2.setText(Html.fromHtml(String.format(getString(R.string.student__study_subject_hour), "0", "16")));
                mine_study_hour_subject_3.setText(Html.fromHtml(String.format(getString(R.string.student__study_subject_hour), "0", "24")));
                mine_study_hour_subject_4.setText(Html.fromHtml(String.format(getString(R.string.student__study_subject_hour), "0", "10")));
                // Bars are reset to 0 of 100 so values from an earlier logged-in session no longer
                // show.
                pb_subject_1.setMax(100);
                pb_subject_1.setProgress(0);

                pb_subject_2.setMax(100);
                pb_subject_2.setProgress(0);
                pb_subject_3.setMax(100);
                pb_subject_3.setProgress(0);
                pb_subject_4.setMax(100);
                pb_subject_4.setProgress(0);
                // When the status fields of these new objects are null, setTestText and
                // setExamText fall back to NotTest and No, which blank the date and show the empty
                // icon.
                setTestText(tvSbj1Test, new StudentCompInfo.TestResultData());
                setTestText(tvSbj2Test, new StudentCompInfo.TestResultData());
                setTestText(tvSbj3Test, new StudentCompInfo.TestResultData());
                setTestText(tvSbj4Test, new StudentCompInfo.TestResultData());
                setExamText(lay_sbj1_exam, tvSbj1ExamTitle, tvSbj1Exam, new StudentCompInfo.ExamResultData(), "科一", Subject.SUBJECT_1);
                setExamText(lay_sbj2_exam, tvSbj2ExamTitle, tvSbj2Exam, new StudentCompInfo.ExamResultData(), "科二", Subject.SUBJECT_2);
                setExamText(lay_sbj3_exam, tvSbj3ExamTitle, tvSbj3Exam, new StudentCompInfo.ExamResultData(), "科三", Subject.SUBJECT_3);
                setExamText(lay_sbj4_exam, tvSbj4ExamTitle, tvSbj4Exam, new StudentCompInfo.ExamResultData(), "科四", Subject.SUBJECT_4);
                // The logged-out layout's own login button opens the login screen directly,
                // without the confirmation dialog that onClick shows.
                view.findViewById(R.id.mine_login_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().startActivity(LoginActivity.actionView(getActivity()));
                    }
                });
            }
            //绑定题库类型
            String strValue = String.format(getString(R.string.student__mine_my_topic), TopicInfoPrefs.instance().getImageTextTopicInfo().trainType);
            // Runs in both branches, so the topic type label is rebuilt on every login change. The
            // TopicTypeChangeEvent handler builds the same text.
            mine_tv_topic_type.setText(strValue);
        }
    }

    /**
     * Looks up every view once and routes the clicks of all tappable rows to onClick, which tells
     * them apart by id. It must run before updateUI or any event handler uses these fields.
     */
    private void initViews(View view) {

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mine_lay_refresh);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorAccent, R.color.red,
                R.color.colorPrimary, R.color.blue);
        // A pull gesture calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);

        mine_study_hour_subject_1 = (TextView) view.findViewById(R.id.mine_study_hour_subject_1);
        mine_study_hour_subject_2 = (TextView) view.findViewById(R.id.mine_study_hour_subject_2);
        mine_study_hour_subject_3 = (TextView) view.findViewById(R.id.mine_study_hour_subject_3);
        mine_study_hour_subject_4 = (TextView) view.findViewById(R.id.mine_study_hour_subject_4);
        pb_subject_1 = (ProgressBar) view.findViewById(R.id.pb_subject_1);
        pb_subject_2 = (ProgressBar) view.findViewById(R.id.pb_subject_2);
        pb_subject_3 = (ProgressBar) view.findViewById(R.id.pb_subject_3);
        pb_subject_4 = (ProgressBar) view.findViewById(R.id.pb_subject_4);
        tvSbj1Test = (TextView) view.findViewById(R.id.tvSbj1Test);
        tvSbj2Test = (TextView) view.findViewById(R.id.tvSbj2Test);
        tvSbj3Test = (TextView) view.findViewById(R.id.tvSbj3Test);
        tvSbj4Test = (TextView) view.findViewById(R.id.tvSbj4Test);
        tvSbj1ExamTitle = (TextView) view.findViewById(R.id.tvSbj1ExamTitle);
        tvSbj2ExamTitle = (TextView) view.findViewById(R.id.tvSbj2ExamTitle);
        tvSbj3ExamTitle = (TextView) view.findViewById(R.id.tvSbj3ExamTitle);
        tvSbj4ExamTitle = (TextView) view.findViewById(R.id.tvSbj4ExamTitle);
        tvSbj1Exam = (TextView) view.findViewById(R.id.tvSbj1Exam);
        tvSbj2Exam = (TextView) view.findViewById(R.id.tvSbj2Exam);
        tvSbj3Exam = (TextView) view.findViewById(R.id.tvSbj3Exam);
        tvSbj4Exam = (TextView) view.findViewById(R.id.tvSbj4Exam);
        mine_tv_topic_type = (TextView) view.findViewById(R.id.mine_tv_topic_type);

        // The header message row, the four subject progress rows and the four test rows all share
        // this fragment as their listener.
        view.findViewById(R.id.mine_my_msg).setOnClickListener(this);
        view.findViewById(R.id.lay_subject_1).setOnClickListener(this);
        view.findViewById(R.id.lay_subject_2).setOnClickListener(this);
        view.findViewById(R.id.lay_subject_3).setOnClickListener(this);
        view.findViewById(R.id.lay_subject_4).setOnClickListener(this);
        view.findViewById(R.id.lay_sbj1_Test).setOnClickListener(this);
        view.findViewById(R.id.lay_sbj2_Test).setOnClickListener(this);
        view.findViewById(R.id.lay_sbj3_Test).setOnClickListener(this);
        view.findViewById(R.id.lay_sbj4_Test).setOnClickListener(this);
        lay_sbj1_exam = view.findViewById(R.id.lay_sbj1_exam);
        lay_sbj2_exam = view.findViewById(R.id.lay_sbj2_exam);
        lay_sbj3_exam = view.findViewById(R.id.lay_sbj3_exam);
        lay_sbj4_exam = view.findViewById(R.id.lay_sbj4_exam);
        lay_sbj1_exam.setOnClickListener(this);
        lay_sbj2_exam.setOnClickListener(this);
        lay_sbj3_exam.setOnClickListener(this);
        lay_sbj4_exam.setOnClickListener(this);

        // The question bank rows and the service rows below also go to onClick. Ids that have no
        // case there do nothing.
        view.findViewById(R.id.mine_my_collect).setOnClickListener(this);
        view.findViewById(R.id.mine_my_wrong_problem).setOnClickListener(this);
        view.findViewById(R.id.mine_exercise_statistics).setOnClickListener(this);
        view.findViewById(R.id.mine_mock_exam_record).setOnClickListener(this);
        view.findViewById(R.id.mine_score_chart).setOnClickListener(this);

        view.findViewById(R.id.mine_my_complaint).setOnClickListener(this);
        view.findViewById(R.id.mine_my_evaluation).setOnClickListener(this);
        view.findViewById(R.id.mine_my_school).setOnClickListener(this);
        view.findViewById(R.id.mine_my_coach).setOnClickListener(this);
        view.findViewById(R.id.mine_topic_type).setOnClickListener(this);
        view.findViewById(R.id.mine_orders).setOnClickListener(this);
        view.findViewById(R.id.mine_reserve).setOnClickListener(this);
        view.findViewById(R.id.mine_settings).setOnClickListener(this);
        view.findViewById(R.id.mine_paid_course_order).setOnClickListener(this);
    }

    /**
     * Fills the profile header and does nothing when the view or the student is null. A null
     * traintype shows an empty training type instead of failing.
     */
    private void setData(View view, Student student) {
        if (view != null && student != null) {
            PicassoHelper.loadUserAvatar(getActivity(),
                    student.photourl, (ImageView) view.findViewById(R.id.mine_avatar),
                    R.mipmap.student__common_def_avatar);
            ((TextView) view.findViewById(R.id.mine_name)).setText(student.name);
            ((TextView) view.findViewById(R.id.mine_coach)).setText("教练：" + student.coachName);
            ((TextView) view.findViewById(R.id.mine_license)).setText("培训类型："
                    + ((student.traintype != null) ? student.traintype.desc : ""));
            ((TextView) view.findViewById(R.id.mine_enroll_time)).setText("报名："
                    + DateTimeUtils.formatDate(student.applydate));
            ((TextView) view.findViewById(R.id.mine_school)).setText("驾校：" + student.mainSchoolName);
        }
    }

    @Override
    public void onClick(View v) {
        // When logged out, every click except the topic type row shows a login prompt instead of
        // navigating. The topic type row works without login. The login state comes from AppModel
        // here, not from userIsLogin.
        if (!AppModel.model().isLogin() && v.getId() != R.id.mine_topic_type) {
            //未登录
            WarnDialog.toLogin(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming the prompt opens the login screen. Dismissing it leaves the page
                    // as it is.
                    getActivity().startActivity(LoginActivity.actionView(getActivity()));
                }
            }).show();
        } else {
            //已登录
            switch (v.getId()) {
                case R.id.mine_my_msg:
                    //我的-消息
                    startActivity(MessageActivity.actionView(getActivity()));
                    break;

                // The test rows for subjects one and four open test records, while those for
                // subjects two and three open training analysis screens.
                case R.id.lay_sbj1_Test:
                    //科目一-模拟考试
                    startActivity(TestRecordActivity.newIntent(getActivity(), Subject.SUBJECT_1.value()));
                    break;

                case R.id.lay_sbj2_Test:
                    //科目二-训练分析
                    startActivity(Subject2TrainAnalyseActivity.actionView(getActivity()));
                    break;

                case R.id.lay_sbj3_Test:
                    //科目三-训练分析
                    startActivity(Subject3TrainAnalyseActivity.actionView(getActivity()));
                    break;

                case R.id.lay_sbj4_Test:
                    //科目四-模拟考试
                    startActivity(TestRecordActivity.newIntent(getActivity(), Subject.SUBJECT_4.value()));
                    break;

                // This opens the exam record unless setExamText has replaced the row's listener
                // with the report dialog opener.
                case R.id.lay_sbj1_exam:
                    //科目一-考试记录
                    startActivity(ExamRecordActivity.newIntent(getActivity(), Subject.SUBJECT_1.value()));
                    break;

                case R.id.lay_sbj2_exam:
                    //科目二-考试记录
                    startActivity(ExamRecordActivity.newIntent(getActivity(), Subject.SUBJECT_2.value()));
                    break;

                case R.id.lay_sbj3_exam:
                    //科目三-考试记录
                    startActivity(ExamRecordActivity.newIntent(getActivity(), Subject.SUBJECT_3.value()));
                    break;

                case R.id.lay_sbj4_exam:
                    //科目四-考试记录
                    startActivity(ExamRecordActivity.newIntent(getActivity(), Subject.SUBJECT_4.value()));
                    break;

                case R.id.lay_subject_1:
                    //科目一-我的进度
                    startActivity(JourneyActivity.newIntent(getContext(), Subject.SUBJECT_1.value()));
                    break;

                case R.id.lay_subject_2:
                    //科目二-我的进度
                    startActivity(JourneyActivity.newIntent(getContext(), Subject.SUBJECT_2.value()));
                    break;

                case R.id.lay_subject_3:
                    //科目三-我的进度
                    startActivity(JourneyActivity.newIntent(getContext(), Subject.SUBJECT_3.value()));
                    break;

                case R.id.lay_subject_4:
                    //科目四-我的进度
                    startActivity(JourneyActivity.newIntent(getContext(), Subject.SUBJECT_4.value()));
                    break;

                case R.id.mine_my_wrong_problem:
                    //我的-错题集
                    startActivity(ErrorsCollectionActivity.actionView(getActivity()));
                    break;

                case R.id.mine_exercise_statistics:
                    //练习统计
                    startActivity(ExercisesStatisticsActivity.actionView(getActivity()));
                    break;

                case R.id.mine_mock_exam_record:
                    //模拟考试记录
                    startActivity(MockExamRecordActivity.actionView(getActivity()));
                    break;

                case R.id.mine_my_collect:
                    //我的-我的收藏
                    startActivity(FavoritesActivity.actionView(getActivity()));
                    break;

                case R.id.mine_score_chart:
                    //成绩排行
                    startActivity(ScoreRankingActivity.actionView(getActivity()));
                    break;

                case R.id.mine_my_school:
                    //驾校信息
                    Intent intent = new Intent(getActivity(), SchoolDetailActivity.class);
                    getActivity().startActivity(intent);
                    break;

                case R.id.mine_my_coach:
                    startActivity(CoachListActivity.actionView(getActivity()));
                    break;

                case R.id.mine_topic_type:
                    //题库-培训类型
                    String strPickTrainType = TopicInfoPrefs.instance().getImageTextTopicInfo().trainType;
                    // The current train type from TopicInfoPrefs is handed to the picker.
                    startActivity(PickTrainTypeActivity.actionPick(getActivity(), strPickTrainType));
                    break;

                case R.id.mine_orders:
                    //我的订单
                    OrderListActivity.intentTo(getActivity());
                    break;

                case R.id.mine_reserve:
                    //我的预约
                    startActivity(ReserveListActivity.actionView(getActivity()));
                    break;

                case R.id.mine_settings:
                    //设置
                    startActivity(SettingsActivity.actionView(getActivity()));
                    break;

                case R.id.mine_paid_course_order:
                    //课程订单
                    startActivity(PaidCourseOrderListActivity.actionView(getActivity()));
                    break;

                // Ids with a listener but no case, such as mine_my_complaint and
                // mine_my_evaluation, do nothing when logged in.
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops event delivery to a fragment that is being
        // destroyed.
        EventManager.unregister(this);
        super.onDestroy();
    }

    /**
     * 学时更新后刷新科目信息
     * @param trainHoursUpdateEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrainHoursUpdateEvent trainHoursUpdateEvent) {
        // Reloads with the stored id, which is 0 if no logged-in updateUI has run. It passes
        // false, so no toast appears.
        requestSubjectInfo(mStuID,false);
    }

    /***
     * 题库类型发生改变后更新UI
     * @param topicTypeChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TopicTypeChangeEvent topicTypeChangeEvent) {
        // Rebuilds the same label as the end of updateUI from the train type now held in
        // TopicInfoPrefs.
        String strValue = String.format(getString(R.string.student__mine_my_topic), TopicInfoPrefs.instance().getImageTextTopicInfo().trainType);
        mine_tv_topic_type.setText(strValue);
    }

    /***
     * 当用户登录状态发生变化的时候
     * @param userStatusChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatusChangeEvent(UserStatusChangeEvent userStatusChangeEvent) {
        // Only LOGIN and LOGOUT change the page. Any other status value is ignored.
        if (userStatusChangeEvent.userStatus == UserStatus.LOGIN) {
            updateUI(true);
        } else if (userStatusChangeEvent.userStatus == UserStatus.LOGOUT){
            updateUI(false);
        }
    }

    @Override
    public void onRefresh() {
        // The check reads AppModel, not the userIsLogin field.
        if (!AppModel.model().isLogin()) {
            //未登录
            swipeRefreshLayout.setRefreshing(false);
            // The spinner was stopped just before this because no request will run to stop it.
            WarnDialog.toLogin(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().startActivity(LoginActivity.actionView(getActivity()));
                }
            }).show();
        } else {
            // Passing true makes a successful load show the "数据加载完成" toast.
            requestSubjectInfo(mStuID, true);
        }
    }

    /**
     * 请求数据
     * @param studentId
     * @param proactiveRefresh  true 主动刷新（需要Toast提示用户刷新结果）
     *                          false 非主动刷新
     */
    public void requestSubjectInfo(long studentId,final boolean proactiveRefresh){
        // Fetches the combined study info with no progress dialog. The pull spinner is the only
        // busy sign, and it is stopped in onError and in onCompleted.
        AppModel.model().requestStudentCompInfo(new NoneProgressSubscriber<StudentCompInfo>() {
            @Override
            protected void onError(ApiException ex) {
                // Shows the ApiException message and stops the spinner here too, because an Rx
                // subscriber gets either onError or onCompleted, never both.
                AppToast.makeText(getActivity(), ex.message);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCompleted() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(StudentCompInfo studentInfo) {
                // A null result leaves the values already on screen and shows no toast.
                if (null != studentInfo) {

                    // "#.##" keeps up to two decimals and drops trailing zeros, so 12.0 shows as
                    // "12" and 3.5 shows as "3.5".
                    DecimalFormat df = new DecimalFormat("#.##");
                    mine_study_hour_subject_1.setText(Html.fromHtml(String.format(getString(R.string.student__study_subject_hour), df.format(studentInfo.part1_data), df.format(studentInfo.part1_limit))));
                    // ProgressBar takes ints, so the bars count tenths of an hour. For a limit of
                    // 12.5 and data of 3.25, max becomes 125 and progress becomes 32, since the
                    // cast cuts 32.5 down to 32.
                    pb_subject_1.setMax((int) (studentInfo.part1_limit * 10));
                    pb_subject_1.setProgress((int) (studentInfo.part1_data * 10));
                    mine_study_hour_subject_2.setText(Html.fromHtml(String.format(getString(R.string.student__study_subject_hour), df.format(studentInfo.part2_data), df.format(studentInfo.part2_limit))));
                    pb_subject_2.setMax((int) (studentInfo.part2_limit * 10));
                    pb_subject_2.setProgress((int) (studentInfo.part2_data * 10));
                    mine_study_hour_subject_3.setText(Html.fromHtml(String.format(getString(R.string.student__study_subject_hour), df.format(studentInfo.part3_data), df.format(studentInfo.part3_limit))));
                    pb_subject_3.setMax((int) (studentInfo.part3_limit * 10));
                    pb_subject_3.setProgress((int) (studentInfo.part3_data * 10));
                    mine_study_hour_subject_4.setText(Html.fromHtml(String.format(getString(R.string.student__study_subject_hour), df.format(studentInfo.part4_data), df.format(studentInfo.part4_limit))));
                    pb_subject_4.setMax((int) (studentInfo.part4_limit * 10));
                    pb_subject_4.setProgress((int) (studentInfo.part4_data * 10));
                    // setTestText leaves a label untouched when its result object is null.
                    setTestText(tvSbj1Test, studentInfo.part1_test);
                    setTestText(tvSbj2Test, studentInfo.part2_test);
                    setTestText(tvSbj3Test, studentInfo.part3_test);
                    setTestText(tvSbj4Test, studentInfo.part4_test);
                    // The subject text becomes the prefix of the exam title, for example "科一约考",
                    // and the Subject is carried into a report request.
                    setExamText(lay_sbj1_exam, tvSbj1ExamTitle, tvSbj1Exam, studentInfo.part1_exam, "科一", Subject.SUBJECT_1);
                    setExamText(lay_sbj2_exam, tvSbj2ExamTitle, tvSbj2Exam, studentInfo.part2_exam, "科二", Subject.SUBJECT_2);
                    setExamText(lay_sbj3_exam, tvSbj3ExamTitle, tvSbj3Exam, studentInfo.part3_exam, "科三", Subject.SUBJECT_3);
                    setExamText(lay_sbj4_exam, tvSbj4ExamTitle, tvSbj4Exam, studentInfo.part4_exam, "科四", Subject.SUBJECT_4);

                    //用户主动刷新后,进行提示
                    if(proactiveRefresh){
                        // Only a user-started refresh gets this toast.
                        AppToast.makeText(getActivity(),"数据加载完成");
                    }
                }
            }
        });
    }

    /**
     * Shows one test label. Pass or Failed shows an icon and the test date in green or red. A
     * missing status shows a blank, centered label with the empty icon. A null result leaves the
     * label as it was.
     */
    private void setTestText(TextView textView, StudentCompInfo.TestResultData testResult) {
        if(testResult != null){
            // A null status is written back into the result object as NotTest, so the object
            // passed in is changed.
            if (testResult.testStatus == null) testResult.testStatus = StudentCompInfo.TestResult.NotTest;
            // Gravity is reset to left on every call, so a label centered earlier as NotTest lines
            // up again once a date arrives. This only happens when the parent's params are
            // LinearLayout params.
            LinearLayout.LayoutParams lllp = null;
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                lllp = (LinearLayout.LayoutParams) lp;
                lllp.gravity = Gravity.LEFT;
            }
            switch (testResult.testStatus) {
                case Pass:
                    setTextViewLeftDrawable(textView, R.mipmap.student__ic_student_test_pass);
                    // testTime holds epoch milliseconds and is shown as "MM-dd".
                    textView.setText(SDF_MMdd.format(new Date(testResult.testTime)));
                    textView.setTextColor(getContext().getResources().getColor(R.color.green));
                    break;
                case Failed:
                    setTextViewLeftDrawable(textView, R.mipmap.student__ic_student_test_failed);
                    textView.setText(SDF_MMdd.format(new Date(testResult.testTime)));
                    textView.setTextColor(getContext().getResources().getColor(R.color.status_red));
                    break;
                case NotTest:
                    setTextViewLeftDrawable(textView, R.mipmap.student__ic_nothing);
                    textView.setText("");
                    if (lllp != null) {
                        lllp.gravity = Gravity.CENTER;
                    }
                    break;
            }
            // The changed params are set back so the new gravity is applied to the layout.
            if (lllp != null) {
                textView.setLayoutParams(lllp);
            }
        }
    }

    /**
     * Fills one exam row from the exam result, the booking status and the makeup flag. With no
     * exam result, the title is the subject plus "约考" and the content shows the booking state.
     * With a result, the title reads "考试" or "补考" and the content shows the date with a pass or
     * fail icon.
     */
    private void setExamText(View layoutExam, TextView titleTextView, TextView contentTextView, final StudentCompInfo.ExamResultData examResultData, String subjectText, final Subject subject) {
        // Restores this fragment as the row's listener on every call, because the Success case
        // below may have replaced it with the report dialog opener on an earlier call.
        layoutExam.setOnClickListener(this);
        // Clears the orange outline and padding that the "成绩报告" look adds, so they do not remain
        // after the state changes.
        contentTextView.setBackground(null);
        contentTextView.setPadding(0, 0, 0, 0);
        StudentCompInfo.ExamResult examResult = examResultData.examResult;
        // A null exam result counts as NotExam.
        if (examResult == null) examResult = StudentCompInfo.ExamResult.NotExam;
        LinearLayout.LayoutParams lllp = null;
        ViewGroup.LayoutParams lp = contentTextView.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            lllp = (LinearLayout.LayoutParams) lp;
            lllp.gravity = Gravity.LEFT;
        }
        if (examResult == StudentCompInfo.ExamResult.NotExam) {
            StudentCompInfo.AppmStatus appmStatus = examResultData.appmStatus;
            // A null booking status counts as No, which blanks and centers the content.
            if (appmStatus == null) appmStatus = StudentCompInfo.AppmStatus.No;
            if (appmStatus != StudentCompInfo.AppmStatus.No) {
                // Any booking other than No shows the booked exam date, which Success may then
                // replace with "成绩报告".
                contentTextView.setText(SDF_MMdd.format(new Date(examResultData.exam_date)));
            }
            titleTextView.setText(subjectText + "约考");
            // A makeup value of 0 gives a gray title. Any other value gives a blue one.
            if(examResultData.makeup==0){
                titleTextView.setTextColor(getContext().getResources().getColor(R.color.gray_66));
            }else{
                titleTextView.setTextColor(getContext().getResources().getColor(R.color.status_blue));
            }
            switch (appmStatus) {
                case Success:
                    // If the booked date has passed and the config allows score upload, the
                    // content becomes an orange "成绩报告" button and tapping the row opens the report
                    // dialog instead of the exam record. For example, a date from yesterday gives
                    // now greater than exam_date, so the button shows. Before the date, or with
                    // upload turned off, the content shows the pass icon in green.
                    long now = System.currentTimeMillis();
                    if (now > examResultData.exam_date && ConfigPrefs.getInstance(App.getInstance()).isAllowUpdoadStuScore()) {
                        layoutExam.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportExamResult(examResultData.exam_date, subject);
                            }
                        });
                        // An id of 0 removes the left icon, so only the text and outline show.
                        setTextViewLeftDrawable(contentTextView, 0);
                        contentTextView.setTextColor(getContext().getResources().getColor(R.color.status_orange));
                        contentTextView.setText("成绩报告");
                        contentTextView.setBackgroundResource(R.drawable.student__shape_stroke_orange);
                        // Adds 4dp of padding on the left and right and 2dp on the top and bottom
                        // inside the outline. The next call to this method resets it.
                        contentTextView.setPadding(PxUtil.dip2px(getContext(), 4)
                                , PxUtil.dip2px(getContext(), 2)
                                , PxUtil.dip2px(getContext(), 4)
                                , PxUtil.dip2px(getContext(), 2));
                    } else {
                        setTextViewLeftDrawable(contentTextView, R.mipmap.student__ic_student_test_pass);
                        contentTextView.setTextColor(getContext().getResources().getColor(R.color.green));
                    }
                    break;
                case Failed:
                    setTextViewLeftDrawable(contentTextView, R.mipmap.student__ic_student_test_failed);
                    contentTextView.setTextColor(getContext().getResources().getColor(R.color.status_red));
                    break;
                case No:
                    setTextViewLeftDrawable(contentTextView, R.mipmap.student__ic_nothing);
                    contentTextView.setText("");
                    if (lllp != null) {
                        lllp.gravity = Gravity.CENTER;
                    }
                    break;
            }
        } else {
            // When there is an exam result, the date is always shown.
            contentTextView.setText(SDF_MMdd.format(new Date(examResultData.exam_date)));
            // A makeup value of 0 gives the title "考试" in gray. Any other value gives "补考" in
            // orange.
            if(examResultData.makeup==0) {
                titleTextView.setText(subjectText + "考试");
                titleTextView.setTextColor(getContext().getResources().getColor(R.color.gray_66));
            }else{
                titleTextView.setText(subjectText+"补考");
                titleTextView.setTextColor(getContext().getResources().getColor(R.color.status_orange));
            }
            switch (examResult) {
                case Pass:
                    setTextViewLeftDrawable(contentTextView, R.mipmap.student__ic_student_test_pass);
                    contentTextView.setTextColor(getContext().getResources().getColor(R.color.green));
                    break;
                case Failed:
                    setTextViewLeftDrawable(contentTextView, R.mipmap.student__ic_student_test_failed);
                    contentTextView.setTextColor(getContext().getResources().getColor(R.color.status_red));
                    break;
            }
        }
        // Applies the gravity chosen above: left by default, or centered for the No booking case.
        if (lllp != null) {
            contentTextView.setLayoutParams(lllp);
        }
    }

    /**
     * Puts a 12dp square icon at the left of the text, or removes any icon when drawableID is 0.
     * Bounds must be set because setCompoundDrawables draws with the drawable's current bounds,
     * unlike setCompoundDrawablesWithIntrinsicBounds.
     */
    private void setTextViewLeftDrawable(TextView textView, int drawableID) {
        Drawable drawable = null;
        if (drawableID != 0) {
            drawable = getResources().getDrawable(drawableID);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, PxUtil.dip2px(getContext(), 12), PxUtil.dip2px(getContext(), 12));
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Opens a dialog that names the subject and offers a pass choice. On confirm it sends the exam
     * date, the subject and whether the pass button is checked, then toasts "成绩上报成功" or the error
     * message. Cancel has a null listener, so nothing is sent.
     */
    private void reportExamResult(final long examDate, final Subject subject) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.student__view_report_exam_result, null);
        ((TextView) view.findViewById(R.id.exam_subject)).setText(subject.getKeMuName());
        // Only the exam_pass button is read. If it is unchecked, false is sent as the result.
        final RadioButton rbExamPass = (RadioButton) view.findViewById(R.id.exam_pass);
        WarnDialog.withCustomCenterView(getActivity(), view, "", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // isChecked() is read when confirm is pressed, so the report reflects the final
                // choice in the dialog.
                AppModel.model().reportExamResult(examDate, subject, rbExamPass.isChecked(), new ProgressSubscriber<ResponseReportExamResult>(getActivity()) {
                    @Override
                    protected void onError(ApiException ex) {
                        AppToast.makeText(getActivity(), ex.message);
                    }

                    @Override
                    public void onNext(ResponseReportExamResult response) {
                        AppToast.makeText(getActivity(), "成绩上报成功");
                    }
                });
            }
        }, null).show();
    }
}
