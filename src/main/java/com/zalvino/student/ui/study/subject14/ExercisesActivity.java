/*
 * Runs a question-practice screen: questions from an ExercisesConfig fill a ViewPager, and each
 * answer reported through onAnswerQuestion is recorded in RecordGroup lists. Answers are also
 * written to the DAO temp tables and, for study-scheme sessions, to StudyInfoPrefs. A Handler runs
 * answer handling and delayed page moves on the UI thread, while RecordUploadHelper batches
 * answered positions for upload. Login gates favourites and uploads. recordGroups and collectedIds
 * are shared state read by the counters, popups and quit dialog. On recreation,
 * onSaveInstanceState writes the groups to the database, and onCreate reloads groups and then
 * questions, so results are not rebuilt from scratch.
 */
package com.zalvino.student.ui.study.subject14;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.pager.CoverCardTransformer;
import com.xw.common.util.ListUtils;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.RequestQuestionRecord;
import com.zalvino.student.entity.RecordBean;
import com.zalvino.student.greendao.RecordBeanDao;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.study.subject14.config.CollectionQuestionConfig;
import com.zalvino.student.ui.study.subject14.config.ExercisesConfig;
import com.zalvino.student.ui.study.subject14.config.StudySchemeQConfig;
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
import com.zalvino.student.ui.widget.TextTipPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExercisesActivity extends ThemeChangeableActivity implements OnQuestionFragmentListener {
    private static final String KEY_QUESTION_CONFIG = "questionConfig";

    /**
     * Questions per RecordGroup when the config splits chapters; handed to
     * RecordHelper.convertToGroups.
     */
    private static final int NUM_PER_PAGE = 36;

    private TabLayout exercises_tab;
    private ViewPager exercisesPager;
    private ViewGroup layCollection;
    private ViewGroup layRecord;
    private ImageView ivVoice;
    private ImageView ivSetting;

    private TextView tvRightNum, tvWrongNum, tvAnsweredNum, tvTotalNum;
    /**
     * Selected tab index, kept across recreation; tab 1 turns on study mode in the page adapter
     * and any other tab turns it off.
     */
    private int tabPosition = 0;

    private QuestionPageAdapter questionPageAdapter;
    private Dialog quitDialog;
    private ServiceConnection heartBeatConn;

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tabPosition = tab.getPosition();
            setupPageStudyMode(tabPosition == 1);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private ExercisesConfig questionConfig;
    private Subject subject;

    //答题记录上传
    private ErrorSubscriber<String> uploadRecordSubscribe;
    /**
     * Answer count and seconds (10 * 60 = 600) handed to RecordUploadHelper.init as its two upload
     * triggers.
     */
    private final int UPLOAD_PERIOD_NUM = 20;
    private final int UPLOAD_PERIOD_TIME_SECOND = 10 * 60;//10分钟后上传一次

    //答题记录
    private ArrayList<RecordGroup> recordGroups = new ArrayList<>();
    /**
     * Lets the "returned to last position" tip show at most once; it is saved in the instance
     * state, so a recreate does not repeat the tip.
     */
    private boolean isFirstIn = true;

    private RecordNumberViewsHelper recordViewsHelper;
    private RecordPopupWindow recordPopupWindow;
    private SettingPopupWindow settingPopupWindow;

    //收藏
    private List<String> collectedIds = new ArrayList<>();

    /**
     * Message types for handler; in both, arg1 carries a zero-based pager position.
     */
    private final int MSG_ON_ANSWERED_RESULT = 1;
    private final int MSG_SHOW_PAGE = 2;
    private Handler handler;
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_ANSWERED_RESULT:
                    // Right/wrong counters and the saved record change only when groups exist, but
                    // the question and RecordBean below are stored regardless.
                    if (recordGroups != null && recordGroups.size() > 0) {
                        //存入答题记录
                        RecordHelper.setAnsweredResult(recordGroups, msg.arg1, (Boolean) msg.obj);
                        updateIndexes();
                        saveRecord(SAVE_RECORD);
                    }
                    // The answered question is written to the Question temp table, so a restored
                    // screen reloads it along with its answer state.
                    Question question = questionPageAdapter.getData(msg.arg1);
                    //保存到临时表
                    App.getDaoSession().getQuestionDao().insertOrReplace(question);
                    //保存当前练习到临时表RecordBean
                    RecordBean entity = new RecordBean();
                    entity.resId = question.resId;
                    // Result code 1 means right and 2 means wrong; setupQuestionRecord reads the
                    // same codes back when rebuilding history.
                    entity.result = (Boolean) msg.obj ? 1 : 2;
                    entity.topicId = question.id;
                    App.getDaoSession().getRecordBeanDao().insertOrReplace(entity);
                    // Auto-advance happens only after a right answer. The preference is read on
                    // every answer, so toggling it in settings takes effect with no listener.
                    if ((Boolean) msg.obj) {
                        if (QuestionPrefs.getInstance(ExercisesActivity.this).getAutoNext()) {
                            //如果开启了自动下一题，自动切换到下一题
                            nextQuestion();
                        }
                    }
                    break;
                case MSG_SHOW_PAGE:
                    // Arrives 700 ms after a right answer. The page moves only if the user is not
                    // on the last question and has not already reached the target page in the
                    // meantime.
                    if (!isLastQuestion() && msg.arg1 != exercisesPager.getCurrentItem()) {
                        exercisesPager.setCurrentItem(msg.arg1);
                    }
                    break;
            }
            return true;
        }
    };
    private final int SHOW_NEXT_QUESTION_DELAY = 700;//答对自动进入下一题延迟显示时间

    /**
     * The config travels as a Serializable extra and is read back in onCreate with
     * getSerializableExtra under the same key.
     */
    public static Intent newSubjectIntent(Context context, ExercisesConfig questionConfig) {
        Intent intent = new Intent(context, ExercisesActivity.class);
        intent.putExtra(KEY_QUESTION_CONFIG, questionConfig);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_exercises);
        changeThemeMode(QuestionPrefs.getInstance(this).getThemeMode());
        // Created in onCreate, so the handler uses the main looper and both message types run on
        // the UI thread.
        handler = new Handler(handlerCallback);
        questionConfig = (ExercisesConfig) getIntent().getSerializableExtra(KEY_QUESTION_CONFIG);
        if (questionConfig != null) {
            subject = questionConfig.getSubject();
        } else {
            // Without a config, the subject falls back to SUBJECT_1.
            subject = Subject.SUBJECT_1;
        }
        // Views, including the pager adapter, must exist before either branch below fills the
        // adapter.
        initViews();
        //划分是否有savedInstanceState
        if (savedInstanceState != null) {
            isFirstIn = savedInstanceState.getBoolean(KEY_FIRST_IN, true);
            tabPosition = savedInstanceState.getInt(KEY_TAB_POSITION, 0);
            if (exercises_tab != null) {
                if (exercises_tab.getTabAt(tabPosition) != null) {
                    // Selecting a restored tab 1 fires onTabSelected, which puts the adapter back
                    // into study mode.
                    exercises_tab.getTabAt(tabPosition).select();
                }
            }
            boolean hasSavedRecord = savedInstanceState.getBoolean(KEY_HAS_SAVE_RECORD, false);
            boolean hasSavedQuestion = savedInstanceState.getBoolean(KEY_HAS_SAVED_QUESTION, false);
            // Rebuilds from the database tables written by onSaveInstanceState and the question
            // load, instead of querying the config again.
            restoreHistory(hasSavedRecord, hasSavedQuestion);
        } else {
            // The adapter was just created by initViews, so on a fresh start this always fetches
            // the questions.
            if (questionPageAdapter == null || questionPageAdapter.getCount() == 0) {
                getQuestionDatas();
            }
        }
        // Runs on both paths. Favourites, uploads and collection-button visibility all need a
        // logged-in user.
        checkLoginAndInitDatas();
    }

    private void checkLoginAndInitDatas() {
        //登陆后才要做的工作
        if (AppModel.model().isLogin()) {
            //收藏、答题记录、答题记录上传
            //收藏
            initCollectedQuestionIds();
            //答题记录上传
            if (questionConfig.needRecordQuestion()) {
                // Periodic upload of answer records runs only for configs that ask for recording.
                startRecordUpload();
            }
            // The collection button is shown only when the current train type matches the user.
            // When not logged in, its visibility is left as laid out.
            if (TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser()) {
                layCollection.setVisibility(View.VISIBLE);
            } else {
                layCollection.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initCollectedQuestionIds() {
        // Fetches favourited question ids for the subject and replaces the local list, then
        // refreshes the icon for the current page. Errors are only logged, and the previous list
        // is kept.
        AppModel.model().requestCollectedTopicList(subject.value(), new ErrorSubscriber<List<String>>() {
            @Override
            protected void onError(ApiException ex) {
                Log.e("Question", "initCollectedQuestionIds:" + ex.message);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(List<String> strings) {
                if (strings != null) {
                    collectedIds.clear();
                    collectedIds.addAll(strings);
                    updateCollectionState();
                }
            }
        });
    }

    private void updateCollectionState() {
        // Does nothing until questions are loaded. Ids are matched as strings built from the
        // numeric question id.
        if (questionPageAdapter.getCount() > 0) {
            Question curQuestion = getCurrentQuestion();
            if (curQuestion != null) {
                setCollectionState(isCollected("" + curQuestion.id));
            }
        }
    }

    private boolean isCollected(String id) {
        return collectedIds.contains(id);
    }

    private Question getCurrentQuestion() {
        int currentItem = exercisesPager.getCurrentItem();
        Question data = questionPageAdapter.getData(currentItem);
        return data;
    }

    private void startRecordUpload() {
        // RecordUploadHelper is a shared singleton, so it is initialised and started only when not
        // already running; onQuit ends it through unInit.
        if (!RecordUploadHelper.getInstance().isStarted()) {
            RecordUploadHelper.getInstance().init(UPLOAD_PERIOD_NUM, UPLOAD_PERIOD_TIME_SECOND, new RecordUploadHelper.UploadActionCallback() {
                @Override
                public boolean onCompleted(final int type, final int times, final List<Integer> indexes) {
                    // Building the upload reads the pager adapter, so the work is posted to the UI
                    // thread whatever thread the callback arrives on.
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
     * Turns the helper's batch of answered positions into record items and uploads them. A null or
     * empty batch sends nothing, and success and failure are only logged.
     */
    private void onUploadRecord(int type, int times, final List<Integer> indexes) {
        if (indexes != null && indexes.size() != 0) {
            uploadRecordSubscribe = new ErrorSubscriber<String>() {
                @Override
                protected void onError(ApiException ex) {
                    Log.e("UploadQuestionRecord", "" + ex.message);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(String s) {
                    Log.d("UploadQuestionRecord", "传成功：" + getIndexString(indexes));
                }
            };
            // Collection-question configs use the overload with a leading null argument; every
            // other config passes only the subject and items.
            if (questionConfig instanceof CollectionQuestionConfig) {
                AppModel.model().uploadQuestionRecord(null, subject.value(), getRecordItem(indexes), uploadRecordSubscribe);
            } else {
                AppModel.model().uploadQuestionRecord(subject.value(), getRecordItem(indexes), uploadRecordSubscribe);
            }
        }
    }

    /**
     * 是否是最后一题
     */
    private boolean isLastQuestion() {
        // With an empty adapter this compares the current item with -1, so it returns false.
        return exercisesPager.getCurrentItem() == questionPageAdapter.getCount() - 1;
    }

    /**
     * Each position is looked up in the adapter and converted with the config's entry id. Null
     * items are dropped, and an exception on one position is printed and skipped, so one bad index
     * does not abort the batch. Example: [3, 7], where position 7 throws, yields a one-item list.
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
     * Builds a log string such as "3,7," with a trailing comma.
     */
    private String getIndexString(List<Integer> indexes) {
        StringBuffer sb = new StringBuffer();
        for (int i : indexes) {
            sb.append(i + "").append(",");
        }
        return sb.toString();
    }

    private void nextQuestion() {
        int currentItem = exercisesPager.getCurrentItem();
        // Schedules the move rather than doing it now; MSG_SHOW_PAGE carries the target position
        // in arg1 and decides whether to move when it arrives.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_PAGE, currentItem + 1, 0), SHOW_NEXT_QUESTION_DELAY);
    }

    /**
     * Reload used after the record is cleared. recordGroups is empty at that point, so
     * setUpQuestion rebuilds the groups, and the pager returns to pageIndex without animation.
     * Unlike the no-argument version, it leaves the temp tables alone and shows no start-position
     * tip.
     */
    private void getQuestionDatas(final int pageIndex) {
        if (questionConfig != null) {
            questionConfig.getQuestions(this, new QuestionUtil.QueryQuestionCallback() {
                @Override
                public void onQueryResult(List<Question> questions) {
                    if (questions == null || questions.size() == 0) {
                        onGetQuestionFailed();
                    } else {
                        setUpQuestion(questions);
                        // Must follow setUpQuestion, because the pager can only move to a page the
                        // adapter already holds.
                        exercisesPager.setCurrentItem(pageIndex, false);
                        setupIndexes();
                        updateCollectionState();
                    }
                }
            });
        }
    }

    /**
     * First load: fills the adapter and jumps to the config's start position. It then replaces the
     * Question and RecordGroup temp tables with this question set, so a later restore reads the
     * same questions.
     */
    private void getQuestionDatas() {
        if (questionConfig != null) {
            questionConfig.getQuestions(this, new QuestionUtil.QueryQuestionCallback() {
                @Override
                public void onQueryResult(List<Question> questions) {
                    if (questions == null || questions.size() == 0) {
                        onGetQuestionFailed();
                    } else {
                        setUpQuestion(questions, true);
                        updateCollectionState();
                        // The delete runs on this thread before the background insert starts, so
                        // the old rows are removed before the new questions are written.
                        clearHistory();
                        saveQuestionTempTable(questions);
                    }
                }
            });
        }
    }

    /**
     * Writes all questions in one transaction on a new thread. Nothing waits for it to finish.
     */
    private void saveQuestionTempTable(final List<Question> questions) {
        new Thread() {
            @Override
            public void run() {
                //将新数据保存到临时表
                App.getDaoSession().getQuestionDao().insertOrReplaceInTx(questions);
            }
        }.start();
    }

    /**
     * Record groups are restored before questions, so setUpQuestion finds recordGroups non-empty
     * and keeps them instead of rebuilding. Passing isInit false skips the start-position jump and
     * the tip; the counters come back in onRestoreInstanceState.
     */
    private void restoreHistory(boolean hasSavedRecord, boolean hasSavedQuestion) {
        //获取答题记录和Question
        if (hasSavedRecord) {
            List<RecordGroup> recordGroups = App.getDaoSession().getRecordGroupDao().loadAll();
            Log.d("GreenDaoTime", "restoredRecordGroup");
            setRecordGroups(recordGroups);
        }
        if (hasSavedQuestion) {
            List<Question> questionArrayList = App.getDaoSession().getQuestionDao().loadAll();
            Log.d("GreenDaoTime", "restoredQuestion");
            if (questionArrayList != null) {
                setUpQuestion(questionArrayList, false);
            }
        }
    }

    /**
     * Refills the existing list in place; the recordGroups field itself is never reassigned.
     */
    private void setRecordGroups(List<RecordGroup> recordGroups) {
        this.recordGroups.clear();
        this.recordGroups.addAll(recordGroups);
    }

    private void requestHisRecord(final List<Question> questions) {
        // Reads answers stored locally in the RecordBean table; the network request below is made
        // only when loadAll returns null.
        List<RecordBean> recordBeans = App.getDaoSession().getRecordBeanDao().loadAll();
        if (recordBeans != null) {
            setupQuestionRecord(questions, recordBeans);
        } else {
            AppModel.model().requestQuestionRecords(new ErrorSubscriber<List<RecordBean>>() {
                @Override
                protected void onError(ApiException ex) {

                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(List<RecordBean> questionRecords) {
                    if (questionRecords != null) {
                        setupQuestionRecord(questions, questionRecords);
                    }
                }
            });
        }
    }

    /**
     * Matches each stored record to a question by resId (the comparator returns 0 on equality).
     * The matched zero-based position is marked right for code 1 or wrong for code 2; other codes
     * and unmatched resIds are ignored. Example: a record with result 2 whose resId equals the
     * sixth question's marks position 5 wrong. Counters are refreshed at the end.
     */
    private void setupQuestionRecord(List<Question> questions, List<RecordBean> questionRecords) {
        final ListUtils.Comparable<Question, String> comparable = new ListUtils.Comparable<Question, String>() {
            @Override
            public int compare(Question src, String comp) {
                return comp.equals(src.resId) ? 0 : -1;
            }
        };
        for (RecordBean recordBean : questionRecords) {
            if (recordBean != null) {
                int index = ListUtils.indexOf(questions, recordBean.resId, comparable);
                if (index >= 0) {
                    if (recordBean.result == 1) {
                        RecordHelper.setAnsweredResult(recordGroups, index, true);
                    } else if (recordBean.result == 2) {
                        RecordHelper.setAnsweredResult(recordGroups, index, false);
                    }
                }
            }
        }
        setupIndexes();
    }

    /**
     * Leaves the RecordBean table untouched; requestHisRecord still reads that table.
     */
    private void clearHistory() {
        //清空临时表
        App.getDaoSession().getQuestionDao().deleteAll();
        App.getDaoSession().getRecordGroupDao().deleteAll();
    }

    private void onGetQuestionFailed() {
        Dialog dialog = WarnDialog.exitAction(this, "找不到相关题目，请返回后重试", "返回");
        // Not cancellable, so the dialog can only be closed through its button.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * isInit is true only for the first fresh load, where it moves the pager to the remembered
     * start position and fills all counters.
     */
    private void setUpQuestion(List<Question> questions, boolean isInit) {
        setUpQuestion(questions);
        if (isInit) {
            restorePageIndex();
            setupIndexes();
        }
    }

    private void setUpQuestion(List<Question> questions) {
        questionPageAdapter.clear();
        questionPageAdapter.addAll(questions);
        // Groups are built from the questions only when none exist, so restored or remembered
        // groups survive a refill.
        if (recordGroups.size() == 0) {
            initRecordGroups(questions);
        }
    }

    private void initRecordGroups(List<Question> questions) {
        // If the train type matches the user, fresh groups are built and then filled from history.
        // Otherwise the config's remembered record is reused when it has entries, and fresh groups
        // are built when it does not.
        if (TopicInfoPrefs.instance().isCurrentTrainTypeMatchesUser()) {
            resetRecordGroups(questions);
            //尝试获取历史记录
            requestHisRecord(questions);
        } else {
            if (questionConfig.getRememberedRecord() != null && questionConfig.getRememberedRecord().size() > 0) {
                recordGroups.clear();
                recordGroups.addAll(questionConfig.getRememberedRecord());
            } else {
                resetRecordGroups(questions);
            }
        }
    }

    private void resetRecordGroups(List<Question> questions) {
        // With chapter splitting, RecordHelper divides the questions into groups using
        // NUM_PER_PAGE; otherwise all questions go into one group.
        if (questionConfig.splitChapter()) {
            recordGroups.clear();
            RecordHelper.convertToGroups(questions, questionConfig.splitChapter(), NUM_PER_PAGE, recordGroups);
        } else {
            recordGroups.clear();
            recordGroups.add(RecordHelper.convertSingleGroup(questions));
        }
    }

    private void setupIndexes() {
        initIndexes(recordGroups, questionPageAdapter.getCount());
    }

    private void restorePageIndex() {
        int startPosition = questionConfig.getStartPosition();
        exercisesPager.setCurrentItem(startPosition, false);
        // The tip appears only for a non-zero start position and only while isFirstIn is still
        // true, and isFirstIn is cleared as the tip is shown.
        if (startPosition > 0) {
            if (isFirstIn) {
                isFirstIn = false;
                new TextTipPopupWindow(this).setText("已自动回到上次答题位置").showAsDropDown(findViewById(R.id.banner));
            }
        }
    }

    /**
     * Refreshes only the right and wrong counts; initIndexes also sets the total and the current
     * index.
     */
    private void updateIndexes() {
        int rightNum = RecordHelper.getRightNum(recordGroups);
        int wrongNum = RecordHelper.getWrongNum(recordGroups);
        recordViewsHelper.setNumRight(rightNum);
        recordViewsHelper.setNumWrong(wrongNum);
    }

    private void initIndexes(List<RecordGroup> recordGroups, int total) {
        recordViewsHelper.setNumTotal(total);
        // Pager positions are zero-based but the counter is one-based, so page 0 shows as 1.
        recordViewsHelper.setCurrentIndex(exercisesPager.getCurrentItem() + 1);
        int rightNum = RecordHelper.getRightNum(recordGroups);
        int wrongNum = RecordHelper.getWrongNum(recordGroups);
        recordViewsHelper.setNumRight(rightNum);
        recordViewsHelper.setNumWrong(wrongNum);

    }

    private void initViews() {
        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        exercises_tab = (TabLayout) findViewById(R.id.exercises_tab);
        exercises_tab.addOnTabSelectedListener(onTabSelectedListener);

        exercisesPager = (ViewPager) findViewById(R.id.question_pager);
        questionPageAdapter = new QuestionPageAdapter(getSupportFragmentManager());
        exercisesPager.setAdapter(questionPageAdapter);
        exercisesPager.setPageTransformer(true, new CoverCardTransformer());
        exercisesPager.addOnPageChangeListener(onQuestionChangeListener);

        layCollection = (ViewGroup) findViewById(R.id.lay_collection);
        layCollection.setOnClickListener(onClickCollectionListener);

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
        // The guide overlay stays visible on each visit until its confirm button records the
        // dismissal in StudyInfoPrefs.
        if (StudyInfoPrefs.getInstance(this).needShowExercisesGuide()) {
            findViewById(R.id.lay_guide).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lay_guide).setVisibility(View.GONE);
        }
        Button btnGuideConfirm = (Button) findViewById(R.id.btn_guide_confirm);
        btnGuideConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.lay_guide).setVisibility(View.GONE);
                StudyInfoPrefs.getInstance(ExercisesActivity.this).dismissShowExercisesGuide();
            }
        });
    }

    private void showSettingPopupWindow(View v) {
        // Created once on first use and then reused, keeping the same change listener.
        if (settingPopupWindow == null) {
            settingPopupWindow = new SettingPopupWindow(this);
            settingPopupWindow.setOnSettingChangeListener(onSettingChangeListener);
        }
        if (!settingPopupWindow.isShowing()) {
            settingPopupWindow.showAtLocation(v);
        }
    }

    SettingPopupWindow.OnSettingChangeListener onSettingChangeListener = new SettingPopupWindow.OnSettingChangeListener() {
        @Override
        public void onTextSizeOffsetChanged(float currentOffset) {
            questionPageAdapter.setTextSizeOffset(currentOffset);
        }

        @Override
        public void onThemeModeChanged(ThemeMode mode) {
            // A theme change recreates the activity. State passes through onSaveInstanceState and
            // the temp tables, and onCreate applies the theme stored in QuestionPrefs.
            setupThemeMode(mode);
        }

        @Override
        public void onRightAnswerAutoNextChanged(boolean enable) {

        }
    };

    private void setupThemeMode(ThemeMode mode) {
        //切换主题时直接重建Activity
        recreate();
    }

    private void showRecordPopupWindow(View v) {
        if (recordPopupWindow == null) {
            recordPopupWindow = getRecordPopupWindow();
        }
        // The popup has its own number views, so the main counters are copied into it each time it
        // opens.
        recordPopupWindow.getRecordViewsHelper().setNumTotal(recordViewsHelper.getNumTotal());
        recordPopupWindow.getRecordViewsHelper().setNumRight(recordViewsHelper.getNumRight());
        recordPopupWindow.getRecordViewsHelper().setNumWrong(recordViewsHelper.getNumWrong());
        recordPopupWindow.getRecordViewsHelper().setCurrentIndex(exercisesPager.getCurrentItem() + 1);
        recordPopupWindow.setRecordGroups(recordGroups, questionConfig.splitChapter());
        if (!recordPopupWindow.isShowing()) {
            // Shown only if not already visible, anchored at the current zero-based page.
            recordPopupWindow.showAtLocation(v, exercisesPager.getCurrentItem());
        }
    }

    private RecordPopupWindow getRecordPopupWindow() {
        if (recordPopupWindow == null) {
            recordPopupWindow = new RecordPopupWindow(this, onIndexClickListener);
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
     * On confirm: clears all groups, removes the saved study-scheme record for image-topic
     * sessions and the local answers (RecordBean) of the questions on this screen, reloads
     * questions at the current page (which rebuilds empty groups), and closes the record popup.
     * Cancelling changes nothing.
     */
    private void clearRecord() {
        Dialog normal = WarnDialog.normal(this, "温馨提醒", getClearRecordWarnText(),
                "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordGroups.clear();
                        if (questionConfig instanceof StudySchemeQConfig) {
                            StudySession studySession = ((StudySchemeQConfig) questionConfig).getStudySession();
                            if (studySession != null && studySession.sessionBusinessType.isImageTopicType()) {
                                StudyInfoPrefs.getInstance(ExercisesActivity.this).clearAnsweredRecord(subject, studySession.id, getTopicTrainType());
                            }
                        }
                        // 本界面题目在临时表RecordBean中的答题记录也清除，重新加载时才不会再填回
                        final RecordBeanDao recordBeanDao = App.getDaoSession().getRecordBeanDao();
                        App.getDaoSession().runInTx(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < questionPageAdapter.getCount(); i++) {
                                    recordBeanDao.queryBuilder().where(RecordBeanDao.Properties.ResId.eq(questionPageAdapter.getData(i).resId))
                                            .buildDelete().executeDeleteWithoutDetachingEntities();
                                }
                            }
                        });
                        getQuestionDatas(exercisesPager.getCurrentItem());
                        recordPopupWindow.dismiss();
                    }
                });
        normal.show();
    }

    private String getTopicTrainType() {
        return TopicInfoPrefs.instance().getTopicTrainType();
    }

    private String getClearRecordWarnText() {
        String text = "您一共做了%d道题，做对了%d道，做错%d道，您确定清空做题记录吗？";
        // The three %d values are filled in order with the answered, right and wrong counts held
        // by recordViewsHelper.
        return String.format(Locale.CHINA, text, recordViewsHelper.getAnswered(),
                recordViewsHelper.getNumRight(), recordViewsHelper.getNumWrong());
    }

    private RecordAdapter.OnIndexClickListener onIndexClickListener = new RecordAdapter.OnIndexClickListener() {
        @Override
        public void onIndexClick(int index, int adapterPosition) {
            // Indexes from the record grid are one-based: index 1 selects page 0, and values
            // outside 1..count are ignored.
            int position = index - 1;
            if (position >= 0 && position < questionPageAdapter.getCount()) {
                exercisesPager.setCurrentItem(position);
            }
        }
    };

    private void showAnswerLoginDialog() {
        AppToast.makeText(this, "暂未登录，请登录后进行收藏");
    }

    private View.OnClickListener onClickCollectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppModel.model().isLogin()) {
                // A selected button means the question is favourited, so a click asks for the
                // opposite state. Without login, the click only shows a toast.
                uploadCollection(!layCollection.isSelected());
            } else {
                showAnswerLoginDialog();
            }
        }
    };

    private void uploadCollection(final boolean collect) {
        Question currentQuestion = getCurrentQuestion();
        // Questions without a resId are ignored here, and already-favourited ids are refused
        // locally before any request.
        if (currentQuestion != null && currentQuestion.resId != null) {
            final int id = currentQuestion.id;
            //已经收藏过不让再收藏
            if (collect && isCollected("" + id)) {
                AppToast.makeText(this, "已经收藏过了");
            } else {
                showProgressDialog(collect ? "收藏中..." : "取消收藏中...");
                // The flag sent equals collect, because the button has not changed yet. The button
                // state and id list change only in onNext, after the server accepts. The progress
                // dialog closes on error or on completion.
                AppModel.model().imageTextTopicCollect(subject.value(), currentQuestion.chapter.value, id,
                        !layCollection.isSelected(), new ErrorSubscriber<String>() {
                            @Override
                            protected void onError(ApiException ex) {
                                AppToast.makeText(ExercisesActivity.this, "" + ex.message);
                                dismissProgressDialog();
                            }

                            @Override
                            public void onCompleted() {
                                dismissProgressDialog();
                            }

                            @Override
                            public void onNext(String s) {
                                setCollectionState(collect);
                                if (collect) {
                                    collectedIds.add("" + id);
                                } else {
                                    collectedIds.remove("" + id);
                                }
                                AppToast.makeText(ExercisesActivity.this, collect ? "收藏成功" : "已取消收藏");
                            }
                        });
            }
        }
    }

    private void setCollectionState(boolean isCollected) {
        layCollection.setSelected(isCollected);
    }

    private ViewPager.OnPageChangeListener onQuestionChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Each page change refreshes the favourite icon and the one-based counter and, for
            // study-scheme image sessions, saves the last position.
            updateCollectionState();
            if (recordViewsHelper != null) {
                recordViewsHelper.setCurrentIndex(position + 1);
            }
            saveRecord(SAVE_POSITION);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private final String KEY_TAB_POSITION = "tabPosition";
    private final String KEY_HAS_SAVED_QUESTION = "hasSavedQuestion";
    private final String KEY_HAS_SAVE_RECORD = "hasSavedRecord";
    private final String KEY_FIRST_IN = "isFirstIn";

    private final int SAVE_ALL = 0;
    private final int SAVE_POSITION = 1;
    private final int SAVE_RECORD = 2;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB_POSITION, tabPosition);
        outState.putBoolean(KEY_FIRST_IN, isFirstIn);
        //保存记录和当前问题到SQLite
        if (questionPageAdapter != null && questionPageAdapter.getCount() > 0) {
            outState.putBoolean(KEY_HAS_SAVED_QUESTION, true);
        }
        if (recordGroups != null && recordGroups.size() > 0) {
            Log.d("GreenDaoTime", "saveRecordGroup");
            // Existing rows are deleted first so the table holds exactly the current groups when
            // restoreHistory reads it.
            App.getDaoSession().getRecordGroupDao().deleteAll();
            App.getDaoSession().getRecordGroupDao().insertOrReplaceInTx(recordGroups);
            outState.putBoolean(KEY_HAS_SAVE_RECORD, true);
        }
        if (recordViewsHelper != null) {
            // The counter helper saves its own numbers; onRestoreInstanceState, which runs after
            // onCreate, puts them back.
            recordViewsHelper.onSaveInstanceState(outState);
        }
    }

    protected void setupPageStudyMode(boolean isStudyMode) {
        if (questionPageAdapter != null) {
            questionPageAdapter.setIsStudyMode(isStudyMode);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (recordViewsHelper != null) {
            recordViewsHelper.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onAnswerQuestion(Question question, int position, boolean isRight) {
        // An answer counts toward the upload batch only while the helper runs. arg1 carries the
        // position, arg2 holds position + 1 but the handler never reads it, and obj holds the
        // Boolean result.
        if (RecordUploadHelper.getInstance().isStarted()) {
            RecordUploadHelper.getInstance().performAnswer(position);
        }
        if (handler != null) {
            handler.obtainMessage(MSG_ON_ANSWERED_RESULT, position, position + 1, isRight).sendToTarget();
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 before the pager exists.
        return exercisesPager != null ? exercisesPager.getCurrentItem() : -1;
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation; only the dialog listener performs the real back
        // action.
        showQuitDialog();
    }

    private void onQuit() {
        if (AppModel.model().isLogin()) {
            // Stops the shared upload helper, but only for logged-in users, the same condition
            // under which startRecordUpload can run.
            RecordUploadHelper.getInstance().unInit(true);
        }
    }

    private void showQuitDialog() {
        // Dismisses any dialog still showing, so a fresh one with current counts replaces it.
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
        List<String> rightIds = new ArrayList<>();
        List<String> wrongIds = new ArrayList<>();
        getCurrentAnswered(rightIds, wrongIds);
        String msg = String.format(Locale.CHINA, "您本次做了%d道题，做对%d道题，做错%d道题。", rightIds.size() + wrongIds.size(),
                rightIds.size(), wrongIds.size());
        quitDialog = WarnDialog.normal(this, "温馨提示", msg, "返回", "继续答题", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onQuit();
                // Calls the superclass version because this class's onBackPressed would only
                // reopen the dialog.
                ExercisesActivity.super.onBackPressed();
            }
        });
        quitDialog.show();
    }

    /**
     * Walks each group's right and wrong maps, treating keys as one-based numbers, so key k reads
     * page k - 1. Only questions whose hasAnswered() is true are counted, so these totals can
     * differ from the popup counters.
     */
    private void getCurrentAnswered(List<String> rightIds, List<String> wrongIds) {
        for (RecordGroup group : recordGroups) {
            SparseArray<Integer> rightMap = group.getRightMap();
            for (int i = 0; i < rightMap.size(); i++) {
                int index = rightMap.keyAt(i);
                Question question = questionPageAdapter.getData(index - 1);
                if (question.hasAnswered()) {
                    rightIds.add(question.resId);
                }
            }
            SparseArray<Integer> wrongMap = group.getWrongMap();
            for (int i = 0; i < wrongMap.size(); i++) {
                int index = wrongMap.keyAt(i);
                Question question = questionPageAdapter.getData(index - 1);
                if (question.hasAnswered()) {
                    wrongIds.add(question.resId);
                }
            }
        }
    }

    /**
     * Saves both the position and the record (SAVE_ALL) on every destroy, including a recreate
     * after a theme change.
     */
    @Override
    protected void onDestroy() {
        handler.removeMessages(MSG_SHOW_PAGE);
        //保存做题记录
        saveRecord();
        if (RecordUploadHelper.getInstance().isStarted()) {
            RecordUploadHelper.getInstance().unInit(true);
        }
        super.onDestroy();
    }

    /**
     * 根据不同类型保存做题记录
     *
     * @param saveAction 0保存进度和记录，1保存进度，2保存记录
     */
    public void saveRecord(int saveAction) {
        // Saves nothing when there are no groups, and saves only for study-scheme configs whose
        // session is an image-topic type. Entries are keyed by subject, session id and current
        // train type. Action 1 saves only the position, 2 only the record, and any other value
        // saves both.
        if (recordGroups.size() > 0) {
            if (questionConfig instanceof StudySchemeQConfig) {
                StudySession studySession = ((StudySchemeQConfig) questionConfig).getStudySession();
                if (studySession != null && studySession.sessionBusinessType.isImageTopicType()) {
                    StudyInfoPrefs studyInfoPrefs = StudyInfoPrefs.getInstance(this);
                    if (SAVE_POSITION == saveAction) {
                        studyInfoPrefs.saveLastPosition(subject, studySession.id, getTopicTrainType(), exercisesPager.getCurrentItem());
                    } else if (SAVE_RECORD == saveAction) {
                        studyInfoPrefs.saveAnsweredRecord(subject, studySession.id, getTopicTrainType(), recordGroups);
                    } else {
                        studyInfoPrefs.saveLastPosition(subject, studySession.id, getTopicTrainType(), exercisesPager.getCurrentItem());
                        studyInfoPrefs.saveAnsweredRecord(subject, studySession.id, getTopicTrainType(), recordGroups);
                    }
                }
            }
        }
    }

    /**
     * 保存做题记录
     */
    public void saveRecord() {
        saveRecord(SAVE_ALL);
    }
}
