/*
 * Runs a timed mock exam. Questions come from the MockTestConfig in the launching Intent and
 * appear one per page in a ViewPager, and each answer is tallied into RecordGroups and the
 * counters kept by RecordNumberViewsHelper. A CountDownTimer drives the clock, and the remaining
 * time lives only in the tvTime text, which both the timer start and the used-time calculation
 * parse back. Answers, page jumps and clock ticks all pass through one main-thread Handler, so
 * they are handled in posting order. Handing in stops the clock and builds a mock or sprint result
 * request, uploading it when the user's train type matches, before opening MockTestResultActivity.
 * Questions and RecordGroups are mirrored into local DAO tables so a recreated activity can
 * rebuild the exam from them.
 */
package com.zalvino.student.ui.study.subject14;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.pager.CoverCardTransformer;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.RequestMockResult;
import com.zalvino.student.api.data.RequestQuestionRecord;
import com.zalvino.student.api.data.RequestSprintTestResult;
import com.zalvino.student.api.data.ResponseMockResult;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.study.subject14.config.MockTestConfig;
import com.zalvino.student.ui.study.subject14.config.SprintTestConfig;
import com.zalvino.student.ui.study.subject14.question.MockTestResult;
import com.zalvino.student.ui.study.subject14.question.OnQuestionFragmentListener;
import com.zalvino.student.ui.study.subject14.question.Question;
import com.zalvino.student.ui.study.subject14.question.QuestionPageAdapter;
import com.zalvino.student.ui.study.subject14.question.QuestionUtil;
import com.zalvino.student.ui.study.subject14.record.RecordAdapter;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;
import com.zalvino.student.ui.study.subject14.record.RecordHelper;
import com.zalvino.student.ui.study.subject14.record.RecordNumberViewsHelper;
import com.zalvino.student.ui.study.subject14.record.RecordPopupWindow;
import com.zalvino.student.ui.study.subject14.record.RecordUploadHelper;
import com.zalvino.student.ui.study.subject14.setting.QuestionPrefs;
import com.zalvino.student.ui.study.subject14.setting.SettingPopupWindow;
import com.zalvino.student.ui.study.subject14.setting.ThemeMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnQuestionFragmentListener so that question pages report answers through
 * onAnswerQuestion and read the visible page through getCurrentPosition.
 */
public class MockTestActivity extends ThemeChangeableActivity implements OnQuestionFragmentListener {

    //题目配置
    private static final String KEY_QUESTION_CONFIG = "questionConfig";

    /**
     * Both values are handed to RecordUploadHelper.init in startRecordUpload;
     * UPLOAD_PERIOD_TIME_SECOND evaluates to 600.
     */
    private final int UPLOAD_PERIOD_NUM = 20;
    private final int UPLOAD_PERIOD_TIME_SECOND = 10 * 60;

    private MockTestConfig questionConfig;
    private Subject subject;
    private QuestionPageAdapter questionPageAdapter;

    /**
     * setUpQuestion adds a single group built from the question list only when this list is empty,
     * and onSaveInstanceState persists the list to the RecordGroup table.
     */
    private ArrayList<RecordGroup> recordGroups = new ArrayList<>();
    //考试计时器
    private CountDownTimer countDownTimer;
    private ViewPager exercisesPager;
    private ViewGroup layRecord;
    private ImageView ivSetting;
    private ImageView ivVoice;

    private TextView tvRightNum;
    private TextView tvWrongNum;
    private TextView tvAnsweredNum;
    private TextView tvTotalNum;

    /**
     * Holds the right, wrong, answered and total counters that the dialogs, scoring and hand-in
     * checks read; it also saves and restores them through the instance-state bundle.
     */
    private RecordNumberViewsHelper recordViewsHelper;
    private TextView tvTime, tvHandleTest;

    private SettingPopupWindow settingPopupWindow;
    private RecordPopupWindow recordPopupWindow;

    /**
     * The config goes in as a Serializable extra that onCreate reads back; several methods
     * dereference questionConfig without a null check, so a normal start needs a non-null config.
     */
    public static Intent newSubjectIntent(Context context, MockTestConfig questionConfig) {
        Intent intent = new Intent(context, MockTestActivity.class);
        intent.putExtra(KEY_QUESTION_CONFIG, questionConfig);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_mock_test);
        changeThemeMode(QuestionPrefs.getInstance(this).getThemeMode());
        // The Handler must exist before the timer or any answer callback posts to it; it runs
        // handlerCallback on the main looper.
        handler = new Handler(handlerCallback);

        questionConfig = (MockTestConfig) getIntent().getSerializableExtra(KEY_QUESTION_CONFIG);
        initViews();
        if (questionConfig != null) {
            subject = questionConfig.getSubject();
        } else {
            // Without a config the subject falls back to SUBJECT_1, which is only used for the
            // subject value sent with record uploads.
            subject = Subject.SUBJECT_1;
        }
        // A non-null bundle means the activity is being recreated, so instead of querying
        // questions again the timer text, records and questions come back from the bundle flags
        // and the DAO tables written earlier.
        if (savedInstanceState != null) {
            // The saved text is put back before restoreHistory so that the startTimer call inside
            // setUpQuestion resumes from the saved remaining time; the default of the configured
            // minutes plus ":00" applies only when no text was saved.
            String timeStr = savedInstanceState.getString(KEY_TIMER_TEXT, questionConfig.getTestMinute() + ":" + "00");
            tvTime.setText(timeStr);
            boolean hasSavedRecord = savedInstanceState.getBoolean(KEY_HAS_SAVE_RECORD, false);
            boolean hasSavedQuestion = savedInstanceState.getBoolean(KEY_HAS_SAVED_QUESTION, false);
            // Records are restored before questions inside restoreHistory, so setUpQuestion finds
            // a non-empty recordGroups and keeps it.
            restoreHistory(hasSavedRecord, hasSavedQuestion);
            // Restoring this flag keeps the failing-grade dialog from showing again after
            // recreation.
            hasIgnoreUnPass = savedInstanceState.getBoolean(KEY_IGNORE_UNPASS, false);
        } else {
            if (questionConfig != null) {
                // Writes the full duration, e.g. 45 minutes as "45:00"; the timer started later in
                // setUpQuestion reads this text back as 2700 seconds.
                setTime(questionConfig.getTestMinute() * 60);
            }
            // On a fresh start the adapter was just created in initViews, so the questions are
            // queried here.
            if (questionPageAdapter == null || questionPageAdapter.getCount() == 0) {
                getQuestionDatas();
            }
        }
        // Runs on every creation, restored or not; startRecordUpload itself skips when the shared
        // helper is already started.
        checkLoginAndInitDatas();
    }

    /**
     * Only logged-in users whose config asks for recording get periodic uploads.
     */
    private void checkLoginAndInitDatas() {
        if (AppModel.model().isLogin()) {
            if (questionConfig.needRecordQuestion()) {
                //需要上传考试记录
                startRecordUpload();
            }
        }
    }

    private Question getCurrentQuestion() {
        int currentItem = exercisesPager.getCurrentItem();
        Question data = questionPageAdapter.getData(currentItem);
        return data;
    }

    private void startRecordUpload() {
        // RecordUploadHelper is a process-wide singleton, so a helper already running is left as
        // it is instead of being initialized again; onQuit un-initializes it when the activity
        // finishes or is destroyed.
        if (!RecordUploadHelper.getInstance().isStarted()) {
            RecordUploadHelper.getInstance().init(UPLOAD_PERIOD_NUM, UPLOAD_PERIOD_TIME_SECOND, new RecordUploadHelper.UploadActionCallback() {
                @Override
                public boolean onCompleted(final int type, final int times, final List<Integer> indexes) {
                    // The work is moved onto the UI thread so onUploadRecord reads the adapter
                    // there, whatever thread the helper calls from; the callback itself returns
                    // false at once, before the upload runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onUploadRecord(type, times, indexes);
                        }
                    });
                    return false;
                }
            });
            RecordUploadHelper.getInstance().start();
        }
    }

    /**
     * 上传作答记录
     */
    private void onUploadRecord(int type, int times, final List<Integer> indexes) {
        // The indexes are treated as adapter positions, the same values onAnswerQuestion hands to
        // performAnswer; an empty or null batch sends no request.
        if (indexes == null || indexes.size() == 0) {
            return;
        }
        // Failures are only logged; this method does not retry the batch.
        AppModel.model().uploadQuestionRecord(subject.value(), getRecordItem(indexes), new ErrorSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                Log.e("UploadQuestionRecord", ex.message + "");
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String s) {
                Log.d("UploadQuestionRecord", "传成功：" + getIndexString(indexes));
            }
        });
    }

    /**
     * Converts adapter positions into upload items; a position whose lookup throws, or a question
     * for which QuestionUtil returns null, is skipped, so the result may be shorter than indexes.
     */
    private List<RequestQuestionRecord.RecordItem> getRecordItem(List<Integer> indexes) {
        List<RequestQuestionRecord.RecordItem> recordItemsList = new ArrayList<>();
        for (int index : indexes) {
            try {
                Question data = questionPageAdapter.getData(index);
                RequestQuestionRecord.RecordItem recordItem = QuestionUtil.getAnswerRecord(questionConfig.getEntryId(), data);
                if (recordItem != null) {
                    recordItemsList.add(recordItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recordItemsList;
    }

    /**
     * Used only for the success log, e.g. positions 3 and 7 become "3,7," with a trailing comma.
     */
    private String getIndexString(List<Integer> indexes) {
        StringBuffer sb = new StringBuffer();
        for (int index : indexes) {
            sb.append(Integer.toString(index)).append(",");
        }
        return sb.toString();
    }

    /**
     * @return 是否已经是最后一道题
     */
    private boolean isLastQuestion() {
        // True when the pager shows the final page, e.g. item 99 of 100 questions; with an empty
        // adapter this compares against -1.
        return exercisesPager.getCurrentItem() == questionPageAdapter.getCount() - 1;
    }

    /**
     * 下一道题
     */
    private void nextQuestion() {
        // The move is scheduled rather than immediate, so the answered page stays visible for
        // SHOW_NEXT_QUESTION_DELAY; the target is fixed now, so an answer on page 4 always asks
        // for page 5.
        int currentItem = exercisesPager.getCurrentItem();
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_PAGE, currentItem + 1, 0), SHOW_NEXT_QUESTION_DELAY);
    }

    /**
     * Asks the config for questions asynchronously; without a config nothing happens.
     */
    private void getQuestionDatas() {
        if (questionConfig != null) {
            questionConfig.getQuestions(this, new QuestionUtil.QueryQuestionCallback() {
                @Override
                public void onQueryResult(List<Question> questions) {
                    // A null or empty result shows a non-cancelable warning instead of an empty
                    // exam.
                    if (questions != null && questions.size() != 0) {
                        setUpQuestion(questions, true);
                        // The old DAO rows are deleted on this thread before the background insert
                        // of the new questions starts, so the table holds only the current exam.
                        clearHistory();
                        saveQuestionTempTable(questions);
                    } else {
                        onGetQuestionFailed();
                    }
                }
            });
        }
    }

    /**
     * 把新的题目内容存入数据库
     *
     * @param questions 新的题目内容
     */
    private void saveQuestionTempTable(final List<Question> questions) {
        // The insert runs on a plain background thread so a long question list does not block the
        // UI; nothing waits for it to finish.
        new Thread() {
            @Override
            public void run() {
                App.getDaoSession().getQuestionDao().insertOrReplaceInTx(questions);
            }
        }.start();
    }

    /**
     * Rebuilds state after recreation from the DAO tables. Record groups load before questions so
     * setUpQuestion keeps them instead of creating a fresh group, and isInit is false so the
     * counters restored in recordViewsHelper are not overwritten.
     */
    private void restoreHistory(boolean hasSavedRecord, boolean hasSavedQuestion) {
        if (hasSavedRecord) {
            List<RecordGroup> recordGroups = App.getDaoSession().getRecordGroupDao().loadAll();
            this.recordGroups.clear();
            this.recordGroups.addAll(recordGroups);
        }
        if (hasSavedQuestion) {
            List<Question> questionArrayList = App.getDaoSession().getQuestionDao().loadAll();
            if (questionArrayList != null) {
                // This also restarts the countdown from the restored timer text, since
                // setUpQuestion ends with startTimer.
                setUpQuestion(questionArrayList, false);
            }
        }
    }

    /**
     * Wipes both tables that onSaveInstanceState and the answer handling write to.
     */
    private void clearHistory() {
        App.getDaoSession().getQuestionDao().deleteAll();
        App.getDaoSession().getRecordGroupDao().deleteAll();
    }

    private void onGetQuestionFailed() {
        Dialog dialog = WarnDialog.exitAction(this, "找不到相关题目，请返回后重试", "返回");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Replaces the pager content wholesale. With isInit the counters get total = question count
     * and current index 1. startTimer does nothing when a countdown is already running.
     */
    private void setUpQuestion(List<Question> questions, boolean isInit) {
        questionPageAdapter.clear();
        questionPageAdapter.addAll(questions);
        //新建一个 RecordGroup 用于存放答题结果
        if (recordGroups.size() == 0) {
            recordGroups.add(RecordHelper.convertSingleGroup(questions));
        }
        if (isInit) {
            initIndexes(recordGroups, questionPageAdapter.getCount());
        }
        startTimer();
    }

    /**
     * Recomputes right and wrong counts from the record groups after each answer.
     */
    private void updateIndexes() {
        int rightNum = RecordHelper.getRightNum(recordGroups);
        int wrongNum = RecordHelper.getWrongNum(recordGroups);
        recordViewsHelper.setNumRight(rightNum);
        recordViewsHelper.setNumWrong(wrongNum);
    }

    /**
     * total comes from the adapter count, and the right and wrong values are recomputed from the
     * groups rather than reset to zero.
     */
    private void initIndexes(List<RecordGroup> recordGroups, int total) {
        recordViewsHelper.setNumTotal(total);
        recordViewsHelper.setCurrentIndex(1);

        int rightNum = RecordHelper.getRightNum(recordGroups);
        int wrongNum = RecordHelper.getWrongNum(recordGroups);
        recordViewsHelper.setNumRight(rightNum);
        recordViewsHelper.setNumWrong(wrongNum);
    }

    /**
     * Reads the remaining time back from the "mm:ss" text, e.g. "12:05" gives 725 seconds, and
     * minutes may have more than two digits. Any text not matching the pattern yields 0.
     */
    private int getCurrentTestSecond() {
        int second = 0;
        String allString = tvTime.getText().toString();
        if (allString.matches("\\d+:\\d+")) {
            String[] times = allString.split(":");
            int minute = Integer.parseInt(times[0]);
            int second1 = Integer.parseInt(times[1]);
            second = minute * 60 + second1;
        }
        return second;
    }

    /**
     * Reaching zero hands the test in through showTimeOutDialog.
     */
    private void onTimerCompleted() {
        showTimeOutDialog();
    }

    private void initIndexes(List<Question> questions) {
        recordViewsHelper.initNums(questions.size());
        recordViewsHelper.setCurrentIndex(1);

        if (getRecordPopupWindow() != null) {
            recordPopupWindow.getRecordViewsHelper().initNums(questions.size());
        }
    }

    private void initViews() {
        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        exercisesPager = (ViewPager) findViewById(R.id.question_pager);
        // Created here so that restoreHistory and getQuestionDatas, both called later in onCreate,
        // find an adapter to fill.
        questionPageAdapter = new QuestionPageAdapter(getSupportFragmentManager(), true);
        exercisesPager.setAdapter(questionPageAdapter);
        exercisesPager.setPageTransformer(true, new CoverCardTransformer());
        exercisesPager.addOnPageChangeListener(onQuestionChangeListener);

        layRecord = (ViewGroup) findViewById(R.id.lay_record);
        layRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordPopupWindow(v);
            }
        });
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingPopupWindow(v);
            }
        });
        tvRightNum = (TextView) findViewById(R.id.tv_rignt_number);
        tvWrongNum = (TextView) findViewById(R.id.tv_wrong_number);
        tvAnsweredNum = (TextView) findViewById(R.id.tv_answered_number);
        tvTotalNum = (TextView) findViewById(R.id.tv_total_number);

        recordViewsHelper = new RecordNumberViewsHelper(tvRightNum, tvWrongNum, tvAnsweredNum, tvTotalNum);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvHandleTest = (TextView) findViewById(R.id.tv_handle_test);
        tvHandleTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHandleTestPressed();
            }
        });
        // The guide overlay keeps showing on each start until its confirm button records the
        // dismissal in StudyInfoPrefs.
        if (StudyInfoPrefs.getInstance(this).needShowMockTestGuide()) {
            findViewById(R.id.lay_guide).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lay_guide).setVisibility(View.GONE);
        }
        Button btnGuideConfirm = (Button) findViewById(R.id.btn_guide_confirm);
        btnGuideConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.lay_guide).setVisibility(View.GONE);
                StudyInfoPrefs.getInstance(MockTestActivity.this).dismissShowMockTestGuide();
            }
        });
    }

    /**
     * The hand-in button needs at least one answer; otherwise only a toast is shown.
     */
    private void onHandleTestPressed() {
        if (recordViewsHelper.getAnswered() > 0) {
            showHandInDialog();
        } else {
            AppToast.makeText(this, "您还未做题哦");
        }
    }

    /**
     * Formats seconds as zero-padded minutes and seconds, e.g. 2700 becomes "45:00" and 65 becomes
     * "01:05". Under 600 seconds the text turns red, and nothing here sets the color back.
     */
    private void setTime(int second) {
        if (tvTime != null) {
            tvTime.setText(String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60));
            if (second < 10 * 60) {
                tvTime.setTextColor(getResources().getColor(R.color.red_day));
            }
        }
    }

    /**
     * The popup is built once and reused; its switch row is hidden on this screen, and changes
     * arrive through onSettingChangeListener.
     */
    private void showSettingPopupWindow(View v) {
        if (settingPopupWindow == null) {
            settingPopupWindow = new SettingPopupWindow(this);
            settingPopupWindow.setOnSettingChangeListener(onSettingChangeListener);
            settingPopupWindow.setSwitchLayVisible(false);
        }
        if (!settingPopupWindow.isShowing()) {
            settingPopupWindow.showAtLocation(v);
        }
    }



    /**
     * A theme change recreates the activity, which runs onSaveInstanceState and the restore path
     * in onCreate, so the exam keeps its answers and remaining time.
     */
    private void setupThemeMode(ThemeMode themeMode) {
        recreate();
        switch (themeMode) {
            default:
                break;
        }
    }

    /**
     * The popup is refilled from the main counters on every open, so it shows the current numbers;
     * the page index is shown 1-based.
     */
    private void showRecordPopupWindow(View v) {
        if (recordPopupWindow == null) {
            recordPopupWindow = getRecordPopupWindow();
        }
        recordPopupWindow.getRecordViewsHelper().setNumTotal(recordViewsHelper.getNumTotal());
        recordPopupWindow.getRecordViewsHelper().setNumRight(recordViewsHelper.getNumRight());
        recordPopupWindow.getRecordViewsHelper().setNumWrong(recordViewsHelper.getNumWrong());
        recordPopupWindow.getRecordViewsHelper().setCurrentIndex(exercisesPager.getCurrentItem() + 1);
        recordPopupWindow.setRecordGroups(recordGroups, false);
        if (!recordPopupWindow.isShowing()) {
            recordPopupWindow.showAtLocation(v, exercisesPager.getCurrentItem());
        }
    }

    /**
     * Lazily builds the record popup, whose index clicks move the pager through
     * onIndexClickListener. Clearing is disabled with setEnableClear(false), but the clear
     * listener is still attached.
     */
    private RecordPopupWindow getRecordPopupWindow() {
        if (recordPopupWindow == null) {
            recordPopupWindow = new RecordPopupWindow(this, onIndexClickListener);
            recordPopupWindow.setEnableClear(false);
            recordPopupWindow.setOnClickClearListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearRecord();
                }
            });
        }
        return recordPopupWindow;
    }

    /**
     * Confirming reloads the question set through getQuestionDatas, which also clears the DAO
     * tables, then closes the record popup.
     */
    private void clearRecord() {
        Dialog normal = WarnDialog.normal(this, "温馨提醒", getClearRecordWarnText(), "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getQuestionDatas();
                recordPopupWindow.dismiss();
            }
        });
        normal.show();
    }

    /**
     * Fills in answered, right and wrong counts, e.g. 30, 27 and 3.
     */
    private String getClearRecordWarnText() {
        String text = "您一共做了%d道题，做对了%d道，做错%d道，您确定清空做题记录吗？";
        return String.format(Locale.CHINA, text, recordViewsHelper.getAnswered(), recordViewsHelper.getNumRight(), recordViewsHelper.getNumWrong());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (questionPageAdapter != null && questionPageAdapter.getCount() > 0) {
            outState.putBoolean(KEY_HAS_SAVED_QUESTION, true);
        }
        if (recordGroups != null && recordGroups.size() > 0) {
            App.getDaoSession().getRecordGroupDao().deleteAll();
            App.getDaoSession().getRecordGroupDao().insertOrReplaceInTx(recordGroups);
            outState.putBoolean(KEY_HAS_SAVE_RECORD, true);
        }
        if (recordViewsHelper != null) {
            recordViewsHelper.onSaveInstanceState(outState);
        }
        if (tvTime != null) {
            outState.putString(KEY_TIMER_TEXT, tvTime.getText().toString());
        }
        outState.putBoolean(KEY_IGNORE_UNPASS, hasIgnoreUnPass);
    }

    protected void setupPageStudyMode(boolean isStudyMode) {
        if (questionPageAdapter != null) {
            questionPageAdapter.setIsStudyMode(isStudyMode);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate has rebuilt the pages and puts the saved counters back into the
        // helper.
        super.onRestoreInstanceState(savedInstanceState);
        if (recordViewsHelper != null) {
            recordViewsHelper.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onAnswerQuestion(Question question, int position, boolean isRight) {
        if (RecordUploadHelper.getInstance().isStarted()) {
            RecordUploadHelper.getInstance().performAnswer(position);
        }
        if (handler != null) {
            handler.obtainMessage(MSG_ON_ANSWERED_RESULT, position, position + 1, isRight).sendToTarget();
        }
    }

    @Override
    public int getCurrentPosition() {
        // -1 means the pager has not been created yet.
        return exercisesPager != null ? exercisesPager.getCurrentItem() : -1;
    }

    @Override
    public void onBackPressed() {
        if (recordViewsHelper.getAnswered() > 0) {
            showHandInDialog();
        } else {
            showNotAnsweredDialog();
        }
    }

    /**
     * Starts a countdown only if none is running, from whatever time the text shows, e.g. "44:59"
     * runs 2,699,000 ms. Each 300 ms tick posts the remaining whole seconds with arg2 = 1.
     * onFinish posts 0 and 0, the only pair that triggers hand-in, so a tick truncated to 0
     * seconds does not.
     */
    public void startTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(getCurrentTestSecond() * 1000, COUNT_DOWN_PERIOD) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MSG_SET_TIME, (int) (millisUntilFinished / 1000), 1));
                    }
                }

                @Override
                public void onFinish() {
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MSG_SET_TIME, 0, 0));
                    }
                    // Clearing the field lets startTimer create a new timer later and makes
                    // isStart report false.
                    countDownTimer = null;
                }
            };
            countDownTimer.start();
        }
    }

    public boolean isStart() {
        return countDownTimer != null;
    }


    /**
     * Cancels and forgets the timer; the text keeps the remaining time, so a later startTimer
     * continues from where it stopped.
     */
    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The clock stops first so the used time is frozen while the request is built. Users who are
     * not logged in or not active leave without anything being uploaded.
     */
    private void handInTest() {
        //停止计时器
        stopTimer();
        if (AppModel.model().isLogin()) {
            if (AppModel.model().isActive()) {
                // A SprintTestConfig produces a sprint request; any other config produces a mock
                // request.
                if (questionConfig instanceof SprintTestConfig) {
                    handleInSprintTest();
                } else {
                    handleInMockTest();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The sprint request is passed to getMockItemList, which takes a RequestMockResult, so it
     * fills the same topics, wrongNum and undoNum fields; score, used time and the sprint level's
     * value as difficulty are added here.
     */
    private void handleInSprintTest() {
        final RequestSprintTestResult request = new RequestSprintTestResult();
        getMockItemList(request);
        request.part = subject.value();
        request.score = getCurrentScore();
        request.useTime = getUsedTimeSecond();

        request.difficulty = ((SprintTestConfig) questionConfig).getSprintTestLevel().value;

        // When the current train type does not match the user, the result screen opens with a null
        // response and nothing is uploaded.
        if (!TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser()) {
            startActivity(MockTestResultActivity.newIntent(this, new MockTestResult(questionConfig, request, null)));
            finish();
        } else {
            // The progress dialog opens in onStart and closes on completion or error; a successful
            // response opens the result screen and finishes this activity.
            AppModel.model().uploadSprintRecord(request, new ErrorSubscriber<ResponseMockResult>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog("正在提交", false);
                }

                @Override
                public void onCompleted() {
                    dismissProgressDialog();
                }

                @Override
                public void onNext(ResponseMockResult responseMockResult) {
                    startActivity(MockTestResultActivity.newIntent(MockTestActivity.this, new MockTestResult(questionConfig, request, responseMockResult)));
                    finish();
                }

                @Override
                protected void onError(ApiException ex) {
                    dismissProgressDialog();
                    AppToast.makeText(MockTestActivity.this, ex.message);
                    onHandleFailed();
                }
            });
        }
    }

    /**
     * After a failed upload the countdown resumes from the frozen text, so the user can keep
     * answering or hand in again.
     */
    private void onHandleFailed() {
        if (getCurrentTestSecond() > 0) {
            startTimer();
        }
    }


    /**
     * Same flow as the sprint hand-in, with the user's train type in the request and the progress
     * dialog shown just before the upload call instead of in onStart.
     */
    private void handleInMockTest() {
        final RequestMockResult request = new RequestMockResult();
        getMockItemList(request);
        request.part = subject.value();
        request.score = getCurrentScore();
        request.useTime = getUsedTimeSecond();
        request.trainType = AppModel.model().getCurrUserTrainType();

        if (!TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser()) {
            startActivity(MockTestResultActivity.newIntent(this, new MockTestResult(questionConfig, request, null)));
            finish();
        } else {
            showProgressDialog("正在提交", false);
            AppModel.model().uploadMockRecord(request, new ErrorSubscriber<ResponseMockResult>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onCompleted() {
                    dismissProgressDialog();
                }

                @Override
                public void onNext(ResponseMockResult responseMockResult) {
                    startActivity(MockTestResultActivity.newIntent(MockTestActivity.this, new MockTestResult(questionConfig, request, responseMockResult)));
                    finish();
                }

                @Override
                protected void onError(ApiException ex) {
                    dismissProgressDialog();
                    AppToast.makeText(MockTestActivity.this, ex.message);
                    onHandleFailed();
                }
            });
        }
    }

    /**
     * Right answers times points per question, e.g. 92 right at 1 point gives 92.
     */
    private int getCurrentScore() {
        return recordViewsHelper.getNumRight() * questionConfig.getScorePerQuestion();
    }

    /**
     * Walks every page. Unanswered questions only raise undoNum, answered ones become topic items,
     * and an item whose right value is 2 also raises wrongNum. An answered question for which
     * QuestionUtil returns null is neither counted nor sent. The counts add onto the request's
     * fields, so each request is filled once.
     */
    private ArrayList<RequestMockResult.MockRecordItem> getMockItemList(RequestMockResult request) {
        ArrayList<RequestMockResult.MockRecordItem> recordItemList = new ArrayList<>();
        for (int i = 0; i < questionPageAdapter.getCount(); i++) {
            Question question = questionPageAdapter.getData(i);
            if (question.hasAnswered()) {
                RequestMockResult.MockRecordItem recordItem = QuestionUtil.getMockRecord(question);
                if (recordItem != null) {
                    recordItemList.add(recordItem);
                    if (recordItem.right == 2) {
                        request.wrongNum++;
                    }
                }
            } else {
                request.undoNum++;
            }
        }
        request.topics = recordItemList;
        return recordItemList;
    }

    /**
     * Configured duration minus the time left, e.g. 45 minutes with "30:15" showing gives 2700 -
     * 1815 = 885 seconds.
     */
    private int getUsedTimeSecond() {
        int currentTestSecond = getCurrentTestSecond();
        return questionConfig.getTestMinute() * 60 - currentTestSecond;
    }

    @Override
    public void finish() {
        super.finish();
        onQuit();
    }

    /**
     * 做题记录上传相关
     */
    private void onQuit() {
        if (RecordUploadHelper.getInstance().isStarted()) {
            RecordUploadHelper.getInstance().unInit(true);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(MSG_SHOW_PAGE);
        stopTimer();
        onQuit();
        super.onDestroy();
    }

    /**
     * Runs after each answer. Answering on the last page or answering the final open question
     * offers hand-in; otherwise going past the wrong-answer limit offers it once, e.g. with a
     * limit of 10, the 11th wrong answer.
     */
    private void checkFinish() {
        if (isLastQuestion() || isAllAnswered()) {
            showFinishLastQuestionDialog();
        } else {
            if (!isEnablePass()) {
                showUnPassDialog();
            }
        }
    }

    private boolean isEnablePass() {
        return recordViewsHelper.getNumWrong() <= questionConfig.getUnPassLimitNum();
    }

    private boolean isAllAnswered() {
        return recordViewsHelper.getAnswered() == recordViewsHelper.getNumTotal();
    }

    public void showHandInDialog() {
        String msg = getHandleMsg();
        showWarnDialog(msg);
    }

    //防止错误提示框弹两次
    boolean hasIgnoreUnPass = false;

    public void showUnPassDialog() {
        if (!hasIgnoreUnPass) {
            hasIgnoreUnPass = true;
            showWarnDialog(getUnPassMsg());
        }
    }

    public void showFinishLastQuestionDialog() {
        String msg = getFinishLastQuestionMsg();
        showWarnDialog(msg);
    }

    /**
     * No confirmation happens here: a toast shows and the test is handed in at once.
     */
    public void showTimeOutDialog() {
        AppToast.makeText(this, "考试时间结束！");
        handInTest();
    }

    public void showTotalAnsweredDialog() {
        showFinishLastQuestionDialog();
    }

    Dialog handleDialog = null;

    /**
     * handleDialog holds at most one confirmation dialog; each new one first dismisses the
     * previous one if it is showing.
     */
    private void showNotAnsweredDialog() {
        if (handleDialog != null && handleDialog.isShowing()) {
            handleDialog.dismiss();
        }
        handleDialog = WarnDialog.normal(this, "温馨提示", "您还未答题哦，确定退出考试吗？", "退出", "继续答题", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        handleDialog.show();
    }

    /**
     * e.g. 100 questions, all answered, 95 right at 1 point: answered 100, total 100, score 95.
     */
    public String getFinishLastQuestionMsg() {
        String pattern = "您已回答%d题（共%d题），考试成绩为%d分，是否确定提交试卷";
        int answered = recordViewsHelper.getAnswered();
        int total = recordViewsHelper.getNumTotal();
        int score = recordViewsHelper.getNumRight() * questionConfig.getScorePerQuestion();
        return String.format(Locale.CHINA, pattern, answered, total, score);
    }

    private String getUnPassMsg() {
        String pattern = "您已答错%d题，成绩为不合格，是否自动提交试卷。";
        int errorNum = recordViewsHelper.getNumWrong();
        return String.format(Locale.CHINA, pattern, errorNum);
    }

    /**
     * Shared by the hand-in, last-question and failing dialogs; the confirm button hands in, and
     * the other button keeps the user answering.
     */
    private void showWarnDialog(String msg) {
        if (handleDialog != null && handleDialog.isShowing()) {
            handleDialog.dismiss();
        }
        handleDialog = WarnDialog.normal(this, "温馨提示", msg, "交卷", "继续答题", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handInTest();
            }
        });
        handleDialog.show();
    }

    /**
     * e.g. total 100, 60 answered, 55 right at 1 point each: 40 left and a score of 55.
     */
    private String getHandleMsg() {
        String pattern = "您还剩%d题未做（共%d题），考试成绩为%d分，是否确定提交试卷";
        int total = recordViewsHelper.getNumTotal();
        int notAnswer = total - recordViewsHelper.getAnswered();
        int score = recordViewsHelper.getNumRight() * questionConfig.getScorePerQuestion();
        return String.format(Locale.CHINA, pattern, notAnswer, total, score);
    }

    //***********************************  事件及监听  *********************************

    private final int MSG_ON_ANSWERED_RESULT = 1;
    private final int MSG_SHOW_PAGE = 2;
    private final int MSG_SET_TIME = 3;

    private Handler handler;
    /**
     * Runs on the main thread, so answers, page moves and clock updates never interleave.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_ANSWERED_RESULT:
                    //下一题
                    nextQuestion();
                    if (recordGroups != null && recordGroups.size() > 0) {
                        // RecordHelper marks position arg1 in the groups; the counters refresh
                        // only when a group exists.
                        RecordHelper.setAnsweredResult(recordGroups, msg.arg1, (Boolean) msg.obj);
                        updateIndexes();
                    }
                    // The answered question is written to the DAO table at once, so restoreHistory
                    // gets its answered state back after recreation.
                    App.getDaoSession().getQuestionDao().insertOrReplace(questionPageAdapter.getData(msg.arg1));
                    checkFinish();
                    break;
                case MSG_SHOW_PAGE:
                    //显示指定页面
                    if (!isLastQuestion() && msg.arg1 != exercisesPager.getCurrentItem()) {
                        exercisesPager.setCurrentItem(msg.arg1);
                    }
                    break;
                case MSG_SET_TIME:
                    setTime(msg.arg1);
                    // Only onFinish posts arg2 = 0, so a tick that reaches zero does not hand in
                    // as well.
                    if (msg.arg2 == 0 && msg.arg1 == 0) {
                        onTimerCompleted();
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Milliseconds between an answer and the automatic move to the next page.
     */
    private final int SHOW_NEXT_QUESTION_DELAY = 500;

    /**
     * Text-size changes go straight to the adapter and a theme change recreates the activity; the
     * auto-next option is ignored because every answer already schedules the next page.
     */
    SettingPopupWindow.OnSettingChangeListener onSettingChangeListener = new SettingPopupWindow.OnSettingChangeListener() {
        @Override
        public void onTextSizeOffsetChanged(float currentOffset) {
            questionPageAdapter.setTextSizeOffset(currentOffset);
        }

        @Override
        public void onThemeModeChanged(ThemeMode themeMode) {
            setupThemeMode(themeMode);
        }

        @Override
        public void onRightAnswerAutoNextChanged(boolean isAutoNext) {
        }
    };
    /**
     * Record indexes are 1-based: index 1 opens page 0, and values outside the pager's range are
     * ignored.
     */
    private RecordAdapter.OnIndexClickListener onIndexClickListener = new RecordAdapter.OnIndexClickListener() {
        @Override
        public void onIndexClick(int index, int adapterPosition) {
            int position = index - 1;
            if (position >= 0 && position < questionPageAdapter.getCount()) {
                exercisesPager.setCurrentItem(position);
            }
        }
    };
    private ViewPager.OnPageChangeListener onQuestionChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the 1-based current index in step with both swipes and automatic moves.
            if (recordViewsHelper != null) {
                recordViewsHelper.setCurrentIndex(position + 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate.
     */
    private final String KEY_HAS_SAVED_QUESTION = "hasSavedQuestion";
    private final String KEY_TIMER_TEXT = "timeText";
    private final String KEY_IGNORE_UNPASS = "ignoreUnPass";
    private final String KEY_HAS_SAVE_RECORD = "hasSavedRecord";



    /**
     * Tick interval of the countdown in milliseconds; the label changes only when the whole-second
     * value does.
     */
    private final int COUNT_DOWN_PERIOD = 300;
}
