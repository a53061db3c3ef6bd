/*
 * Runs a paged Uighur-language question exercise: reads a config from the launching Intent, asks
 * that config to load the questions asynchronously, and shows one question per ViewPager page with
 * right/wrong/answered/total counters. Question fragments report answers through
 * OnUighurQFragmentListener; each answer is posted to a Handler, which updates the record groups
 * and counters, persists the record, and may schedule a delayed move to the next page. The record
 * groups are shared by the counters, the record popup, the clear dialog and the quit dialog.
 * Persistence happens only for image-topic study sessions, either after each answer or in
 * onDestroy.
 */
package com.elbevio.student.ui.study.subject14;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevio.student.ui.study.subject14.config.StudySchemeUighurQConfig;
import com.elbevio.student.ui.study.subject14.config.UighurExerciseConfig;
import com.elbevio.student.ui.study.subject14.question.UighurQuestion;
import com.elbevio.student.ui.study.subject14.question.UighurQuestionUtil;
import com.elbevio.student.ui.study.subject14.record.UighurRecordHelper;
import com.elbevio.student.ui.study.subject14.setting.OnUighurQFragmentListener;
import com.elbevio.student.ui.study.subject14.setting.UighurRecordPopupWindow;
import com.elbevio.student.ui.study.subject14.setting.UighurSettingPopupWindow;
import com.xw.common.pager.CoverCardTransformer;
import com.xw.dialog.lib.WarnDialog;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.study.subject14.ThemeChangeableActivity;
import com.zalvino.student.ui.study.subject14.record.RecordAdapter;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;
import com.zalvino.student.ui.study.subject14.record.RecordNumberViewsHelper;
import com.zalvino.student.ui.study.subject14.record.RecordUploadHelper;
import com.zalvino.student.ui.study.subject14.setting.QuestionPrefs;
import com.zalvino.student.ui.study.subject14.setting.ThemeMode;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 维吾尔语习题的Activity
 */
public class UighurExerciseActivity extends ThemeChangeableActivity implements OnUighurQFragmentListener {

    /**----------------------intent参数------------------------------*/
    private static final String KEY_QUESTION_CONFIG = "questionConfig";

    /**
     * Builds the launch Intent; the config travels as a Serializable extra and is read back with
     * getSerializableExtra in getIntentExtra, so it must be serializable.
     */
    public static Intent newSubjectIntent(Context context, UighurExerciseConfig questionConfig) {
        Intent intent = new Intent(context, UighurExerciseActivity.class);
        intent.putExtra(KEY_QUESTION_CONFIG, questionConfig);
        return intent;
    }
    /*---------------------- 控件 -------------------------------------*/
    private UighurQPageAdapter questionPageAdapter;
    /**
     * 答题记录view
     */
    private ViewGroup layRecord;
    /**
     * Opens the settings popup for text size, theme and auto-next.
     */
    private ImageView ivSetting;
    private TextView tvRightNum;
    private TextView tvWrongNum;
    private TextView tvAnsweredNum;
    private TextView tvTotalNum;
    /**
     * Owns the counters shown on the page; the record popup copies its totals from here each time
     * it opens.
     */
    private RecordNumberViewsHelper recordViewsHelper;
    private UighurSettingPopupWindow settingPopupWindow;
    private UighurRecordPopupWindow recordPopupWindow;
    /**
     * One page per question; page index is zero-based while record indexes and the displayed
     * current index are one-based.
     */
    private ViewPager exercisesPager;
    private TabLayout exercises_tab;
    /**
     * 当前选中的Tab位置，1为学习模式
     */
    private int tabPosition = 0;
    /**
     * Tab position 1 switches every question page to study mode, and any other tab switches it
     * back; the adapter applies the flag to its pages.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tabPosition = tab.getPosition();
            setupPageStudyMode(1 == tabPosition);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /*------------------------ 变量 -------------------------------------*/
    /**
     * 所有记录
     */
    private ArrayList<RecordGroup> recordGroups = new ArrayList<>();


    /**
     * 配置
     */
    private UighurExerciseConfig questionConfig;
    /**
     * 科目
     */
    private Subject subject;
    /**--------------------savedInstance-------------------------------*/
    private final String KEY_TAB_POSITION = "tabPosition";
    private final String KEY_QUESTION_DATAS = "quesitonList";
    private final String KEY_ANSWERED_RECORD = "answeredRecord";
    private final String KEY_FIRST_IN = "isFirstIn";

    /*-------------------- 生命周期方法，工作流，主要方法 ------------------------*/

    private ViewPager.OnPageChangeListener onQuestionChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Page positions are zero-based, so one is added before showing the current question
        // number; for example page 0 shows as question 1.
        @Override
        public void onPageSelected(int position) {
            if (recordViewsHelper != null) {
                recordViewsHelper.setCurrentIndex(position + 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Record indexes arrive one-based from the record popup; they are shifted to zero-based and
     * ignored if outside the adapter's range, so a stale index after a reload cannot move the
     * pager past its last page.
     */
    private RecordAdapter.OnIndexClickListener onIndexClickListener = new RecordAdapter.OnIndexClickListener() {
        @Override
        public void onIndexClick(int index, int adapterPosition) {
            int indexZero = index - 1;
            if (indexZero >= 0 && indexZero < questionPageAdapter.getCount()) {
                exercisesPager.setCurrentItem(indexZero);
            }
        }
    };
    /**
     * Forwards setting changes from the settings popup: text size goes straight to the adapter, a
     * theme change recreates the activity, and the auto-next toggle needs no action here because
     * the auto-next preference is read at answer time.
     */
    UighurSettingPopupWindow.OnSettingChangeListener onSettingChangeListener = new UighurSettingPopupWindow.OnSettingChangeListener() {
        @Override
        public void onTextSizeOffsetChanged(float currentOffset) {
            questionPageAdapter.setTextSizeOffset(currentOffset);
        }

        @Override
        public void onThemeModeChanged(ThemeMode mode) {
            setupThemeMode(mode);
        }

        @Override
        public void onRightAnswerAutoNextChanged(boolean enable) {
        }
    };

    /**
     * Message codes for the handler; MSG_ON_ANSWERED_RESULT carries the zero-based position in
     * arg1 and the correctness Boolean in obj, and MSG_SHOW_PAGE carries the target page in arg1.
     */
    private final int MSG_ON_ANSWERED_RESULT = 1;
    private final int MSG_SHOW_PAGE = 2;
    /**
     * Created in onCreate on the UI thread, so both message kinds are handled on the main looper
     * after the current event finishes.
     */
    private Handler handler;
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Updates the record only when groups exist, then refreshes the right and wrong
                // counters and persists the answer record. Auto-next is checked even without
                // groups, and only for a right answer with the preference enabled.
                case MSG_ON_ANSWERED_RESULT:
                    if (recordGroups != null && recordGroups.size() > 0) {
                        UighurRecordHelper.setAnsweredResult(recordGroups, msg.arg1, (Boolean) msg.obj);
                        updateIndexes();
                        saveRecord(SAVE_RECORD);
                    }
                    if ((Boolean) msg.obj && QuestionPrefs.getInstance(UighurExerciseActivity.this).getAutoNext()) {
                        nextQuestion();
                    }
                    break;
                // A delayed page move is dropped if the user is already on the last page or has
                // already reached the target page during the delay.
                case MSG_SHOW_PAGE:
                    if (!isLastQuestion() && msg.arg1 != exercisesPager.getCurrentItem()) {
                        exercisesPager.setCurrentItem(msg.arg1);
                    }
                    break;
                default:
                    //doNothing
                    break;
            }
            return true;
        }
    };

    /**
     * Selects what saveRecord writes: the current page position, the answer record, or both for
     * SAVE_ALL or any other value.
     */
    private final int SAVE_ALL = 0;
    private final int SAVE_POSITION = 1;
    private final int SAVE_RECORD = 2;

    /**
     * Kept so a second back press can dismiss the old quit dialog before a new one is shown.
     */
    private Dialog quitDialog;

    /**
     * 自动跳转至下一道题的延迟时间
     */
    private final int SHOW_NEXT_QUESTION_DELAY = 700;

    /**
     * The adapter is created in initViews, so questions are requested whenever it is still empty
     * after setup; without a config no request is made and the pager stays empty.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_uighur_exercises);
        handler = new Handler(handlerCallback);
        //读取intent参数：配置与科目
        getIntentExtra();
        initViews();
        if (questionPageAdapter == null || questionPageAdapter.getCount() == 0) {
            getQuestionDatas();
        }
    }

    /**
     * A missing config falls back to SUBJECT_1 for the subject, but questionConfig stays null,
     * which makes the loaders do nothing.
     */
    private void getIntentExtra() {
        questionConfig = (UighurExerciseConfig) getIntent().getSerializableExtra(KEY_QUESTION_CONFIG);
        if (questionConfig != null) {
            subject = questionConfig.getSubject();
        } else {
            subject = Subject.SUBJECT_1;
        }
    }

    /**
     * Binds the views and the popups' triggers; the back button goes through onBackPressed so it
     * shows the same quit dialog as the system back key.
     */
    private void initViews() {
        findViewById(com.xw.common.R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        exercises_tab = (TabLayout) findViewById(R.id.exercises_tab);
        exercises_tab.addOnTabSelectedListener(onTabSelectedListener);
        exercisesPager = (ViewPager) findViewById(R.id.question_pager);
        questionPageAdapter = new UighurQPageAdapter(getSupportFragmentManager());
        exercisesPager.setAdapter(questionPageAdapter);
        CoverCardTransformer transformer=new CoverCardTransformer();
        exercisesPager.setPageTransformer(true, transformer);
        exercisesPager.addOnPageChangeListener(onQuestionChangeListener);
        layRecord = (ViewGroup) findViewById(R.id.lay_record);
        layRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordPopupWindow(v);
            }
        });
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

        // The guide overlay is shown until its confirm button is pressed, which also clears the
        // preference so it is not shown on later visits.
        if (StudyInfoPrefs.getInstance(this).needShowExercisesGuide()) {
            findViewById(R.id.lay_guide_uighur).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lay_guide_uighur).setVisibility(View.GONE);
        }
        Button btnGuideConfirm = (Button) findViewById(R.id.btn_guide_confirm);
        btnGuideConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.lay_guide_uighur).setVisibility(View.GONE);
                StudyInfoPrefs.getInstance(UighurExerciseActivity.this).dismissShowExercisesGuide();
            }
        });
    }

    /**
     * Only the framework's default state is saved; the answer record and position are kept through
     * saveRecord instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 设置当前配置项、数据集
     *
     * @param questions
     * @param isInit    指定是否初始化指示器信息
     */
    private void setUpQuestion(List<UighurQuestion> questions, boolean isInit) {
        // The two-argument form is used for the first load so the counters are filled once the
        // questions exist.
        setUpQuestion(questions);
        if (isInit) {
            setupIndexes();
        }
    }

    /**
     * Replaces the adapter contents but builds record groups only when none exist yet. It uses a
     * remembered record from the config first, then chapter groups of NUM_PER_PAGE (36) entries
     * when the config splits chapters, and otherwise one group covering every question.
     */
    private void setUpQuestion(List<UighurQuestion> questions) {
        questionPageAdapter.clear();
        questionPageAdapter.addAll(questions);
        if (recordGroups.size() == 0) {
            if (questionConfig.getRememberedRecord() != null && questionConfig.getRememberedRecord().size() > 0) {
                recordGroups.addAll(questionConfig.getRememberedRecord());
            } else if (questionConfig.splitChapter()) {
                UighurRecordHelper.convertToGroups(questions, questionConfig.splitChapter(), NUM_PER_PAGE, recordGroups);
            } else {
                recordGroups.add(UighurRecordHelper.convertSingleGroup(questions));
            }
        }
    }

    /**
     * Shown when loading returns null or no questions; it cannot be cancelled, so the user must
     * leave through its exit action.
     */
    private void onGetQuestionFailed() {
        Dialog dialog = WarnDialog.exitAction(this, "找不到相关题目，请返回后重试", "返回");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The adapter null check matters because the tab listener can fire before initViews has
     * assigned the adapter.
     */
    protected void setupPageStudyMode(boolean isStudyMode) {
        if (questionPageAdapter != null) {
            questionPageAdapter.setIsStudyMode(isStudyMode);
        }
    }

    private static final int NUM_PER_PAGE = 36;

    /**
     * The popup is reused, but its counters, current index and groups are refreshed from this
     * activity on every open so it reflects the latest answers.
     */
    private void showRecordPopupWindow(View v) {
        if (recordPopupWindow == null) {
            recordPopupWindow = getRecordPopupWindow();
        }
        recordPopupWindow.getRecordViewsHelper().setNumTotal(recordViewsHelper.getNumTotal());
        recordPopupWindow.getRecordViewsHelper().setNumRight(recordViewsHelper.getNumRight());
        recordPopupWindow.getRecordViewsHelper().setNumWrong(recordViewsHelper.getNumWrong());
        recordPopupWindow.getRecordViewsHelper().setCurrentIndex(exercisesPager.getCurrentItem() + 1);
        recordPopupWindow.setRecordGroups(recordGroups, questionConfig.splitChapter());
        if (!recordPopupWindow.isShowing()) {
            recordPopupWindow.showAtLocation(v, exercisesPager.getCurrentItem());
        }
    }

    /**
     * The clear button in the record popup routes to clearRecord, which asks for confirmation
     * first.
     */
    private UighurRecordPopupWindow getRecordPopupWindow() {
        if (recordPopupWindow == null) {
            recordPopupWindow = new UighurRecordPopupWindow(this, onIndexClickListener);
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
     * On confirm, clears the in-memory groups and, for image-topic study sessions, the persisted
     * record too. It then reloads the questions, keeping the current page, so setUpQuestion
     * rebuilds the groups, and closes the popup.
     */
    private void clearRecord() {
        Dialog dialog = WarnDialog.normal(this,
                "سەمىمىي ئەسكەرتىش", getClearRecordWarnText(), "جەزىملەش", "بىكار قىلىش", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordGroups.clear();
                        if (questionConfig instanceof StudySchemeUighurQConfig) {
                            StudySession studySession = ((StudySchemeUighurQConfig) questionConfig).getStudySession();
                            if (studySession != null && studySession.sessionBusinessType.isImageTopicType()) {
                                StudyInfoPrefs.getInstance(UighurExerciseActivity.this).clearAnsweredRecord(subject, studySession.id,
                                        getTopicTrainType());
                            }
                        }
                        getQuestionDatas(exercisesPager.getCurrentItem());
                        recordPopupWindow.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Part of the key that StudyInfoPrefs uses to store positions and records, together with the
     * subject and the session id.
     */
    private String getTopicTrainType() {
        return TopicInfoPrefs.instance().getTopicTrainType();
    }

    /**
     * The format string has three %d slots, filled in order with the answered, right and wrong
     * counts; Locale.CHINA fixes the digit format.
     */
    private String getClearRecordWarnText() {
        String warn = "سىز جەمئىي %d سوئال ئىشلىدىڭىز ، %d سوئال توغرا ، %d سوئال خاتا ، بارلىق سۇئال ئىشلەش خاتىرىسنى ئۆچۈرەمسىز ؟";
        return String.format(Locale.CHINA, warn, recordViewsHelper.getAnswered(), recordViewsHelper.getNumRight(), recordViewsHelper.getNumWrong());
    }

    /**
     * 获取习题数据
     */
    private void getQuestionDatas() {
        // The callback both handles an empty result by showing the failure dialog and sets up the
        // counters on success.
        if (questionConfig != null) {
            questionConfig.getQuestions(this, new UighurQuestionUtil.QueryQuestionCallback() {
                @Override
                public void onQueryResult(List<UighurQuestion> questions) {
                    if (questions == null || questions.size() == 0) {
                        onGetQuestionFailed();
                    } else {
                        setUpQuestion(questions, true);
                    }
                }
            });
        }
    }

    /**
     * Used after clearing the record. The pager is moved to pageIndex without animation before
     * setupIndexes, so the current number shown comes from the restored page.
     */
    private void getQuestionDatas(final int pageIndex) {
        if (questionConfig != null) {
            questionConfig.getQuestions(this, new UighurQuestionUtil.QueryQuestionCallback() {
                @Override
                public void onQueryResult(List<UighurQuestion> questions) {
                    if (questions == null || questions.size() == 0) {
                        onGetQuestionFailed();
                    } else {
                        setUpQuestion(questions);
                        exercisesPager.setCurrentItem(pageIndex, false);
                        setupIndexes();
                    }
                }
            });
        }
    }

    /**
     * 设置指示选项的信息：题号、对错题
     */
    private void setupIndexes() {
        // The total always comes from the adapter count, so it matches the loaded questions rather
        // than the record groups.
        initIndexes(recordGroups, questionPageAdapter.getCount());
    }

    /**
     * 设置指示器的信息，包括：总题数、当前题目、对错题数
     *
     * @param recordGroups 小节的数据
     * @param total        题目总数
     */
    private void initIndexes(List<RecordGroup> recordGroups, int total) {
        // Right and wrong counts are recomputed from all groups instead of being updated
        // incrementally, so they stay correct after a reload or clear.
        recordViewsHelper.setNumTotal(total);
        recordViewsHelper.setCurrentIndex(exercisesPager.getCurrentItem() + 1);
        int rignt = UighurRecordHelper.getRightNum(recordGroups);
        int wrong = UighurRecordHelper.getWrongNum(recordGroups);
        recordViewsHelper.setNumRight(rignt);
        recordViewsHelper.setNumWrong(wrong);
    }

    private void showSettingPopupWindow(View v) {
        if (settingPopupWindow == null) {
            settingPopupWindow = new UighurSettingPopupWindow(this);
            //设置监听事件
            settingPopupWindow.setOnSettingChangeListener(onSettingChangeListener);
        }
        if (!settingPopupWindow.isShowing()) {
            settingPopupWindow.showAtLocation(v);
        }
    }

    /**
     * The mode argument is not used; the theme is re-read from QuestionPrefs, and the popup is
     * dismissed before recreate() rebuilds the activity so the popup is not left open on the old
     * window.
     */
    private void setupThemeMode(ThemeMode mode) {
        if (settingPopupWindow != null && settingPopupWindow.isShowing()) {
            settingPopupWindow.dismiss();
        }
        changeThemeMode(QuestionPrefs.getInstance(this).getThemeMode());
        recreate();
    }

    /**
     * Refreshes only right and wrong; total and current index do not change when a question is
     * answered.
     */
    private void updateIndexes() {
        int rignt = UighurRecordHelper.getRightNum(recordGroups);
        int wrong = UighurRecordHelper.getWrongNum(recordGroups);
        recordViewsHelper.setNumRight(rignt);
        recordViewsHelper.setNumWrong(wrong);
    }

    /**
     * Does nothing unless groups exist and the config is a StudySchemeUighurQConfig whose session
     * is an image-topic type. The position saved is the zero-based pager item.
     */
    public void saveRecord(int saveAction) {
        if (recordGroups.size() > 0) {
            if (questionConfig instanceof StudySchemeUighurQConfig) {
                StudySession studySession = ((StudySchemeUighurQConfig) questionConfig).getStudySession();
                if (studySession != null && studySession.sessionBusinessType.isImageTopicType()) {
                    StudyInfoPrefs infoPrefs = StudyInfoPrefs.getInstance(this);
                    if (SAVE_POSITION == saveAction) {
                        infoPrefs.saveLastPosition(subject, studySession.id,
                                getTopicTrainType(), exercisesPager.getCurrentItem());
                    } else if (SAVE_RECORD == saveAction) {
                        infoPrefs.saveAnsweredRecord(subject, studySession.id,
                                getTopicTrainType(), recordGroups);
                    } else {
                        infoPrefs.saveLastPosition(subject, studySession.id,
                                getTopicTrainType(), exercisesPager.getCurrentItem());
                        infoPrefs.saveAnsweredRecord(subject, studySession.id,
                                getTopicTrainType(), recordGroups);
                    }
                }
            }
        }
    }

    /**
     * 下一道题
     */
    private void nextQuestion() {
        // The local holds the current page, not a wrong count; the next page is current + 1, shown
        // after SHOW_NEXT_QUESTION_DELAY (700 ms) unless MSG_SHOW_PAGE finds it is the last page.
        int currWrong = exercisesPager.getCurrentItem();
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_PAGE, currWrong + 1, 0), SHOW_NEXT_QUESTION_DELAY);
    }

    /**
     * 是否是最后一道题
     */
    private boolean isLastQuestion() {
        // With an empty adapter this compares against -1, so it returns false.
        return exercisesPager.getCurrentItem() == questionPageAdapter.getCount() - 1;
    }

    /*-------------------interface---------------------*/

    @Override
    public void onAnswerQuestion(UighurQuestion question, int position, boolean isRight) {
        // The adapter's own question object is updated only when the ids match, so an answer
        // reported for a position whose data has since changed is not copied onto the wrong
        // question.
        UighurQuestion oriQuestion = questionPageAdapter.getData(position);
        if (oriQuestion.id.equals(question.id)) {
            oriQuestion.setSelectedOptions(question.selectedOptionList, isRight);
        }
        if (RecordUploadHelper.getInstance().isStarted()) {
            RecordUploadHelper.getInstance().performAnswer(position);
        }
        if (handler != null) {
            // arg1 and arg2 carry the zero-based and one-based position; only arg1 and the Boolean
            // obj are read by the handler.
            handler.obtainMessage(MSG_ON_ANSWERED_RESULT, position, position + 1, isRight).sendToTarget();
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 when the pager has not been bound yet.
        int position = -1;
        if (exercisesPager != null) {
            position = exercisesPager.getCurrentItem();
        }
        return position;
    }

    /**
     * Back always goes through the confirmation dialog; leaving happens only from its positive
     * button.
     */
    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    private void showQuitDialog() {
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
        // The counts come from the record groups, keeping only questions the adapter also marks as
        // answered, so the dialog matches what the pages show.
        List<String> rightIds = new ArrayList<>();
        List<String> wrongIds = new ArrayList<>();
        getCurrentAnswered(rightIds, wrongIds);
        String msg = String.format(Locale.CHINA,
                "سىز جەمئىي %d سۇئال ئىشلىدىڭىز ، %d سۇئال توغرا ، %d سۇئال خاتا",
                rightIds.size() + wrongIds.size(), rightIds.size(), wrongIds.size());
        quitDialog = WarnDialog.normal(this,
                "سەمىمىي ئەسكەرتىش", msg, "باش بەتكە قايتىمەن", "داۋاملىق جاۋاب يازىمەن", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onQuit();
                        // Calls the superclass directly because this class's onBackPressed would
                        // only open the dialog again.
                        UighurExerciseActivity.super.onBackPressed();
                    }
                });
        quitDialog.show();
    }

    /**
     * Record map keys are one-based question indexes, so index - 1 gives the adapter position; for
     * example key 3 reads adapter item 2.
     */
    private void getCurrentAnswered(List<String> rightIds, List<String> wrongIds) {
        for (RecordGroup recordGroup : recordGroups) {
            SparseArray<Integer> rightMap = recordGroup.getRightMap();
            for (int i = 0; i < rightMap.size(); i++) {
                int index = rightMap.keyAt(i);
                UighurQuestion uQuestion = questionPageAdapter.getData(index - 1);
                if (uQuestion.hasAnswered()) {
                    rightIds.add(uQuestion.id);
                }
            }
            SparseArray<Integer> wrongMap = recordGroup.getWrongMap();
            for (int i = 0; i < wrongMap.size(); i++) {
                int index = wrongMap.keyAt(i);
                UighurQuestion uQuestion = questionPageAdapter.getData(index - 1);
                if (uQuestion.hasAnswered()) {
                    wrongIds.add(uQuestion.id);
                }
            }
        }
    }

    /**
     * Upload and HTTP cleanup run only for logged-in users. The HTTP handler is unbound only when
     * StudyHttpHelper reports it should not capture.
     */
    private void onQuit() {
        if (AppModel.model().isLogin()) {
            RecordUploadHelper.getInstance().unInit(true);
            if (!StudyHttpHelper.getInstance().getShouldCapture()) {
                StudyHttpHelper.getInstance().unbindHandler();
            }
        }
    }

    /**
     * Saves position and record together before teardown, which also covers recreate() after a
     * theme change.
     */
    @Override
    protected void onDestroy() {
        handler.removeMessages(MSG_SHOW_PAGE);
        saveRecord();
        super.onDestroy();
    }

    /**
     * Shorthand for SAVE_ALL, which writes both the position and the answer record.
     */
    public void saveRecord() {
        saveRecord(SAVE_ALL);
    }
}
