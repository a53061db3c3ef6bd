/*
 * Runs a timed mock exam over a list of questions in a swipeable pager, collecting answers and
 * handing the paper in for upload when it ends. Each answer from a question page arrives through
 * onAnswerQuestion and is posted to a Handler, which moves to the next page, updates the record
 * groups and counters, and decides whether to prompt for hand-in. The remaining time exists only
 * as the mm:ss text in tvTime: a CountDownTimer writes it through the handler, and
 * getCurrentTestSecond parses it back to start or resume the timer and to work out time used.
 * Handing in stops the timer and uploads the result when the user is logged in and active; a
 * failed upload restarts the timer from the time still shown.
 */
package com.elbevio.student.ui.study.subject14;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevio.student.ui.study.subject14.config.UighurMockTestConfig;
import com.elbevio.student.ui.study.subject14.question.UighurQuestion;
import com.elbevio.student.ui.study.subject14.question.UighurQuestionUtil;
import com.elbevio.student.ui.study.subject14.record.UighurRecordHelper;
import com.elbevio.student.ui.study.subject14.setting.OnUighurQFragmentListener;
import com.elbevio.student.ui.study.subject14.setting.UighurSettingPopupWindow;
import com.xw.common.AppToast;
import com.xw.common.pager.CoverCardTransformer;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.RequestMockResult;
import com.zalvino.student.api.data.ResponseMockResult;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.ui.study.subject14.ThemeChangeableActivity;
import com.zalvino.student.ui.study.subject14.record.RecordAdapter;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;
import com.zalvino.student.ui.study.subject14.record.RecordNumberViewsHelper;
import com.zalvino.student.ui.study.subject14.record.RecordPopupWindow;
import com.zalvino.student.ui.study.subject14.record.RecordUploadHelper;
import com.zalvino.student.ui.study.subject14.setting.QuestionPrefs;
import com.zalvino.student.ui.study.subject14.setting.ThemeMode;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the OnUighurQFragmentListener for the question pages, so answers reach onAnswerQuestion
 * and pages can ask for the pager position through getCurrentPosition.
 */
public class UighurMockTestActivity extends ThemeChangeableActivity implements OnUighurQFragmentListener {

	/**
	 * Extra key written by newSubjectIntent and read back in onCreate; both sides must use the
	 * same key.
	 */
	private static final String KEY_QUESTION_CONFIG = "questionConfig";

	private Subject subject;

	private TextView tvRightNum;
	private TextView tvWrongNum;
	private TextView tvAnsweredNum;
	private TextView tvTotalNum;
	private TextView tvTime;
	private TextView tvHandleTest;
	private ImageView ivVoice;
	private ImageView ivSetting;
	private ViewGroup layRecord;

	private CountDownTimer countDownTimer;
	/**
	 * The config is stored as a Serializable extra because onCreate reads it back with
	 * getSerializableExtra.
	 */
	public static Intent newSubjectIntent(Context context, UighurMockTestConfig questionConfig) {
		Intent intent = new Intent(context, UighurMockTestActivity.class);
		intent.putExtra(KEY_QUESTION_CONFIG, questionConfig);
		return intent;
	}

	private final int UPLOAD_PERIOD_NUM = 20;
	/**
	 * Threshold of 600 seconds; setTime turns the clock red once the remaining time falls below
	 * it.
	 */
	private final int UPLOAD_PERIOD_TIME_SECOND = 10 * 60;

	private UighurMockTestConfig questionConfig;
	private ViewPager exercisesPager;
	private UighurQPageAdapter questionPageAdapter;

	private RecordNumberViewsHelper recordViewsHelper;
	private RecordPopupWindow recordPopupWindow;
	private UighurSettingPopupWindow settingPopupWindow;

	/**
	 * Built once from the first loaded question list by setUpQuestion and then updated in place by
	 * UighurRecordHelper as answers arrive; the counters and the record popup both read it.
	 */
	private ArrayList<RecordGroup> recordGroups = new ArrayList<>();

	private final int MSG_ON_ANSWERED_RESULT = 1;
	private final int MSG_SHOW_PAGE = 2;
	private final int MSG_SET_TIME = 3;
	/**
	 * Created in onCreate before any question loads or timer starts, so the null checks below only
	 * matter for messages sent very early.
	 */
	private Handler handler;
	private Handler.Callback handlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_ON_ANSWERED_RESULT:
					// The page change is only scheduled here (500 ms later), so any dialog raised
					// by checkFinish below appears while the answered question is still on screen.
					nextQuestion();
					if (recordGroups != null && recordGroups.size() > 0) {
						// arg1 is the answered page position and obj the boxed right/wrong flag
						// set in onAnswerQuestion.
						UighurRecordHelper.setAnsweredResult(recordGroups, msg.arg1, (boolean) msg.obj);
						updateIndexes();
					}
					checkFinish();
					break;
				case MSG_SHOW_PAGE:
					// Skips the move on the last page, where there is no next page, and when the
					// user has already swiped to the target during the delay.
					if (!isLastQuestion() && msg.arg1 != exercisesPager.getCurrentItem())
						exercisesPager.setCurrentItem(msg.arg1);
					break;
				case MSG_SET_TIME:
					// Writing the clock text also updates the value that getCurrentTestSecond
					// later reads, so this text is the only record of the remaining time.
					setTime(msg.arg1);
					// arg2 == 0 marks the final tick sent from onFinish
					if (msg.arg2 == 0 && msg.arg1 == 0) {
						onTimerCompleted();
					}
					break;
			}
			return true;
		}
	};

	private void nextQuestion() {
		// Based on the page showing when the answer is handled, not on the answered position
		// carried in the message.
		int nextPosition = exercisesPager.getCurrentItem() + 1;
		handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_PAGE, nextPosition, 0), SHOW_NEXT_QUESTION_DELAY);
	}

	/**
	 * Delay in milliseconds between an answer and the automatic move to the next page.
	 */
	private final int SHOW_NEXT_QUESTION_DELAY = 500;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student__activity_uighur_mock_test);
		handler = new Handler(handlerCallback);
		questionConfig = (UighurMockTestConfig) getIntent().getSerializableExtra(KEY_QUESTION_CONFIG);
		// Must come before setTime, because tvTime is only assigned inside initViews and setTime
		// does nothing while it is null.
		initViews();
		if (questionConfig != null) {
			subject = questionConfig.getSubject();
		} else {
			subject = Subject.SUBJECT_1;
		}
		if (questionConfig != null) {
			// Seeds the clock with the full duration, e.g. 45 minutes gives 2700 seconds shown as
			// "45:00"; startTimer later parses this text to get the countdown length.
			setTime(questionConfig.getTestMinute() * 60);
		}
		if (questionPageAdapter == null || questionPageAdapter.getCount() == 0)
			getQuestionDatas();
	}

	private void getQuestionDatas() {
		if (questionConfig != null) {
			// A null or empty result shows the exit dialog; otherwise the questions fill the pager
			// and the timer starts.
			questionConfig.getQuestions(this, new UighurQuestionUtil.QueryQuestionCallback() {
				@Override
				public void onQueryResult(List<UighurQuestion> questions) {
					if (questions == null || questions.size() == 0)
						onGetQuestionFailed();
					else
						setUpQuestion(questions, true);
				}
			});
		}
	}

	private void onGetQuestionFailed() {
		Dialog dialog = WarnDialog.exitAction(UighurMockTestActivity.this,"مۇناسىۋەتلىك سوئاللار تىپىلمىدى ، چىكىنىپ قايتا سىناڭ", "قايتىش");
		// The dialog cannot be dismissed with Back or an outside touch, so the user has to use its
		// own action.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void setUpQuestion(List<UighurQuestion> questions, boolean isInit) {
		// Replaces the pager content completely, so calling this again, such as after a reload,
		// does not add duplicate pages.
		questionPageAdapter.clear();
		questionPageAdapter.addAll(questions);
		// Records are built only on the first load; a later reload keeps the existing answered
		// state.
		if (recordGroups.size() == 0)
			recordGroups.add(UighurRecordHelper.convertSingleGroup(questions));
		if (isInit)
			initIndexes(recordGroups, questionPageAdapter.getCount());
		// Does nothing when a timer is already running, so a reload does not restart the
		// countdown.
		startTimer();
	}

	private void updateIndexes() {
		int rightNum = UighurRecordHelper.getRightNum(recordGroups);
		int wrongNum = UighurRecordHelper.getWrongNum(recordGroups);
		recordViewsHelper.setNumRight(rightNum);
		recordViewsHelper.setNumWrong(wrongNum);
	}

	private void initIndexes(List<RecordGroup> recordGroups, int total) {
		// Total comes from the adapter after loading, so it matches the number of pages.
		recordViewsHelper.setNumTotal(total);
		recordViewsHelper.setCurrentIndex(1);

		int rightNum = UighurRecordHelper.getRightNum(recordGroups);
		int wrongNum = UighurRecordHelper.getWrongNum(recordGroups);
		recordViewsHelper.setNumRight(rightNum);
		recordViewsHelper.setNumWrong(wrongNum);
	}

	private boolean isLastQuestion() {
		// With an empty adapter this compares against -1 and is false.
		return exercisesPager.getCurrentItem() == questionPageAdapter.getCount() - 1;
	}

	private UighurQuestion getCurrentQuestion() {
		int currentIndex = exercisesPager.getCurrentItem();
		UighurQuestion questionInfo = questionPageAdapter.getData(currentIndex);
		return questionInfo;
	}

	// Parses the remaining time shown as "mm:ss" back into seconds
	private int getCurrentTestSecond() {
		// Stays 0 when the text is empty or not in digits:digits form, such as before setTime
		// first runs; a timer started then would have zero length.
		int second = 0;
		String timeStr = tvTime.getText().toString();
		if (timeStr.matches("\\d+:\\d+")) {
			String[] timeArray = timeStr.split(":");
			int minute = Integer.parseInt(timeArray[0]);
			int eachSeconds = Integer.parseInt(timeArray[1]);
			// For example "44:30" gives 44 * 60 + 30 = 2670 seconds.
			second = minute * 60 + eachSeconds;
		}
		return second;
	}

	private void onTimerCompleted() {
		showTimeOutDialog();
	}

	private void initIndexes(List<UighurQuestion> questions) {
		// Keeps the popup counters in step with the main counters when the popup already exists.
		recordViewsHelper.initNums(questions.size());
		recordViewsHelper.setCurrentIndex(1);
		if (getRecordPopupWindow() != null) {
			recordPopupWindow.getRecordViewsHelper().initNums(questions.size());
		}
	}

	private void initViews() {
		findViewById(com.xw.common.R.id.lay_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		exercisesPager = (ViewPager) findViewById(R.id.question_pager);
		// The fragment manager lets the adapter host one fragment per question page.
		questionPageAdapter = new UighurQPageAdapter(getSupportFragmentManager(), true);
		exercisesPager.setAdapter(questionPageAdapter);
		exercisesPager.setPageTransformer(true, new CoverCardTransformer());
		// Keeps the 1-based current-question counter in step with swipes and programmatic page
		// changes.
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

		// The guide overlay shows until the user confirms once; the confirm button below clears
		// the preference so it stays hidden afterward.
		if (StudyInfoPrefs.getInstance(this).needShowMockTestGuide()) {
			findViewById(R.id.lay_guide_uighur).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.lay_guide_uighur).setVisibility(View.GONE);
		}

		Button btnGuideConfirm = (Button) findViewById(R.id.btn_guide_confirm);
		btnGuideConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				findViewById(R.id.lay_guide_uighur).setVisibility(View.GONE);
				StudyInfoPrefs.getInstance(UighurMockTestActivity.this).dismissShowMockTestGuide();
			}
		});

	}

	private void onHandleTestPressed() {
		// Hand-in is only offered after at least one answer; with none, only a toast is shown.
		if (recordViewsHelper.getAnswered() > 0) {
			showHandInDialog();
		} else {
			AppToast.makeText(UighurMockTestActivity.this, "سوئالنى تېخى ئىشلىمىدىڭىز");
		}
	}

	private void setTime(int second) {
		if (tvTime != null) {
			// Minutes and seconds are zero-padded to two digits, e.g. 2670 seconds gives "44:30"
			// and 65 gives "01:05", which is the form getCurrentTestSecond expects.
			tvTime.setText(String.format(Locale.CHINA, "%02d:%02d", second/60, second%60));
			// The colour is only ever set to red here and never reset, so it stays red until the
			// activity is recreated.
			if (second < UPLOAD_PERIOD_TIME_SECOND) {
				tvTime.setTextColor(getResources().getColor(R.color.red_day));
			}
		}
	}

	private void showSettingPopupWindow(View v) {
		// Created once and reused; the switch row is hidden for this screen.
		if (settingPopupWindow == null) {
			settingPopupWindow = new UighurSettingPopupWindow(this);
			settingPopupWindow.setOnSettingChangeListener(onSettingChangeListener);
			settingPopupWindow.setSwitchLayVisible(false);
		}
		if (!settingPopupWindow.isShowing())
			settingPopupWindow.showAtLocation(v);
	}

	/**
	 * Text size changes go straight to the adapter; a theme change rebuilds the activity through
	 * setupThemeMode.
	 */
	UighurSettingPopupWindow.OnSettingChangeListener onSettingChangeListener = new UighurSettingPopupWindow.OnSettingChangeListener() {
		@Override
		public void onTextSizeOffsetChanged(float textSizeOffset) {
			questionPageAdapter.setTextSizeOffset(textSizeOffset);
		}

		@Override
		public void onRightAnswerAutoNextChanged(boolean enable) {

		}

		@Override
		public void onThemeModeChanged(ThemeMode themeMode) {
			setupThemeMode(themeMode);
		}
	};

	private void setupThemeMode(ThemeMode themeMode) {
		if (settingPopupWindow != null && settingPopupWindow.isShowing())
			settingPopupWindow.dismiss();
		// The theme is taken from QuestionPrefs rather than from the argument, and recreate then
		// rebuilds the activity, running onCreate again.
		changeThemeMode(QuestionPrefs.getInstance(this).getThemeMode());
		recreate();

		switch (themeMode) {
			default:
				break;
		}
	}

	protected void setupPageStudyMode(boolean isStudyMode) {
		if (questionPageAdapter != null)
			questionPageAdapter.setIsStudyMode(isStudyMode);
	}

	private void showRecordPopupWindow(View v) {
		// Counters are copied from the main helper on every open, so the popup always shows
		// current totals.
		if (recordPopupWindow == null)
			recordPopupWindow = getRecordPopupWindow();
		recordPopupWindow.getRecordViewsHelper().setNumTotal(recordViewsHelper.getNumTotal());
		recordPopupWindow.getRecordViewsHelper().setNumRight(recordViewsHelper.getNumRight());
		recordPopupWindow.getRecordViewsHelper().setNumWrong(recordViewsHelper.getNumWrong());
		// The pager position is 0-based and the shown index is 1-based.
		recordPopupWindow.getRecordViewsHelper().setCurrentIndex(exercisesPager.getCurrentItem() + 1);
		recordPopupWindow.setRecordGroups(recordGroups, false);
		if (!recordPopupWindow.isShowing())
			recordPopupWindow.showAtLocation(v, exercisesPager.getCurrentItem());
	}

	private RecordPopupWindow getRecordPopupWindow() {
		if (recordPopupWindow == null) {
			// Index clicks in the popup go to onIndexClickListener, which moves the pager.
			recordPopupWindow = new RecordPopupWindow(this, onIndexClickListener);
			// The clear option is turned off, so the listener set below is only reached if
			// clearing is enabled somewhere else.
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

	private void clearRecord() {
		Dialog dialog = WarnDialog.normal(this, "سەمىمىي ئەسكەرتىش", getClearRecordWarnText(), "جەزىملەش", "بىكار قىلىش", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reloads the questions into the pager; recordGroups is already filled, so
				// setUpQuestion does not rebuild it.
				getQuestionDatas();
				recordPopupWindow.dismiss();
			}
		});
		dialog.show();
	}

	private String getClearRecordWarnText() {
		String format = "سىز يەنە %d سۇئالغا جاۋاب بەرمىدىڭىز (جەمئىي %d سوئال) ، ئىمتىھان نەتىجىڭىز %d نومۇر ، ئىمتىھان قەغىزىنى راستىنلا تاپشۇرامسىز ؟";
		// The three %d placeholders take, in order, the unanswered count, the total count and the
		// score.
		return String.format(Locale.CHINA, format,
				recordViewsHelper.getNumTotal() - recordViewsHelper.getAnswered(),
				recordViewsHelper.getNumTotal(),
				getCurrentScore());
	}

	private final String KEY_QUESTION_DATAS = "questionList";
	private final String KEY_TIMER_TEXT = "timeText";

	private final String KEY_IGNORE_UNPASS = "ignoreUnPass";
	private final String KEY_ANSWERED_RECORD = "answeredRecord";
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onAnswerQuestion(UighurQuestion question, int position, boolean isRightAnswer) {
		// The answer is copied onto the adapter's own question only when the ids match, so a
		// report from a stale page cannot mark a different question.
		UighurQuestion oriQuestion = questionPageAdapter.getData(position);
		if (oriQuestion.id.equals(question.id))
			oriQuestion.setSelectedOptions(question.selectedOptionList, isRightAnswer);

		// Forwarded only while the upload helper has been started.
		if (RecordUploadHelper.getInstance().isStarted())
			RecordUploadHelper.getInstance().performAnswer(position);

		// Handling goes through the handler so the record update, page change and finish check run
		// one after another on its thread.
		if (handler != null)
			handler.obtainMessage(MSG_ON_ANSWERED_RESULT, position, position + 1, isRightAnswer)
					.sendToTarget();
	}

	@Override
	public int getCurrentPosition() {
		// Returns -1 before initViews has created the pager.
		return exercisesPager != null ? exercisesPager.getCurrentItem() : -1;
	}

	Dialog handleDialog = null;

	@Override
	public void onBackPressed() {
		// With answers the back action offers hand-in; with none, the dialog's positive button
		// leaves without uploading.
		if (recordViewsHelper.getAnswered() > 0) {
			showHandInDialog();
		} else {
			showNotAnsweredDialog();
		}
	}

	/**
	 * Tick interval in milliseconds; several ticks fall within one second and repeat the same
	 * text.
	 */
	private final int COUNT_DOWN_PERIOD = 300;

	public void startTimer() {
		if (countDownTimer == null) {
			// Length is read from the displayed clock, so a timer restarted after a failed upload
			// continues from the time shown rather than the full duration.
			countDownTimer = new CountDownTimer(getCurrentTestSecond() * 1000, COUNT_DOWN_PERIOD) {
				@Override
				public void onTick(long millisUntilFinished) {
					if (handler != null) {
						// Seconds are truncated, so a tick with under one second left writes 00:00
						// with arg2 = 1, which does not end the exam; only onFinish does.
						handler.sendMessage(handler.obtainMessage(MSG_SET_TIME, (int) (millisUntilFinished / 1000), 1));
					}
				}

				@Override
				public void onFinish() {
					if (handler != null)
						handler.sendMessage(handler.obtainMessage(MSG_SET_TIME, 0, 0));
					// Cleared so isStart reports false and a later startTimer can build a new
					// timer.
					countDownTimer = null;
				}
			};
			countDownTimer.start();
		}
	}

	public boolean isStart() {
		return countDownTimer != null;
	}

	public void stopTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	private void handInTest() {
		// Stopped first so no tick or finish message can trigger a second hand-in while the upload
		// runs.
		stopTimer();

		// A user who is not logged in or not active leaves without any upload.
		if(AppModel.model().isLogin()){
			if (AppModel.model().isActive())
				handleInMockTest();
			else
				finish();
		}else {
			finish();
		}

	}

	private void onHandleFailed() {
		if (getCurrentTestSecond() > 0)
			startTimer();
	}

	private void handleInMockTest() {
		RequestMockResult request = new RequestMockResult();
		// Fills the request's topics, wrongNum and undoNum in place; the returned list itself is
		// not used here.
		getMockItemList(request);
		request.score = getCurrentScore();
		// Time used is worked out from the clock text, which stays frozen after stopTimer.
		request.useTime = getUsedTimeSecond();
		request.trainType = AppModel.model().getCurrUserTrainType();
		AppModel.model().uploadMockRecord(request, new ErrorSubscriber<ResponseMockResult>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("تاپشۇرۇلۋاتىدۇ", false);
			}

			@Override
			public void onCompleted() {
				dismissProgressDialog();
			}

			@Override
			public void onNext(ResponseMockResult responseMockResult) {
				// The result screen gets the config, the sent request and the server response, and
				// this screen closes.
				startActivity(UighurMockTestResultActivity.newIntent(UighurMockTestActivity.this, new UighurMockTestResult(questionConfig, request, responseMockResult)));
				finish();

			}

			@Override
			protected void onError(ApiException ex) {
				dismissProgressDialog();
				AppToast.makeText(UighurMockTestActivity.this, ex.message);
				// Restarts the countdown so the exam continues and the user can try handing in
				// again.
				onHandleFailed();
			}
		});
	}

	private int getCurrentScore() {
		// For example 90 right answers at 1 point each gives 90.
		return recordViewsHelper.getNumRight() * questionConfig.getScorePerQuestion();
	}

	private ArrayList<RequestMockResult.MockRecordItem> getMockItemList(RequestMockResult result) {
		ArrayList<RequestMockResult.MockRecordItem> recordItemList = new ArrayList<>();
		// Walks every page; answered questions become record items and unanswered ones only raise
		// undoNum.
		for (int i = 0 ; i < questionPageAdapter.getCount() ; i ++) {
			UighurQuestion questionInfo = questionPageAdapter.getData(i);
			if (questionInfo.hasAnswered()) {
				RequestMockResult.MockRecordItem recordItem = UighurQuestionUtil.getMockRecord(questionInfo);
				if (recordItem != null) {
					recordItemList.add(recordItem);
					// right == 2 marks a wrong answer
					if (recordItem.right == 2) {
						result.wrongNum ++;
					}
				}
			} else {
				// A null record item from an answered question is neither listed nor counted.
				result.undoNum ++;
			}
		}
		result.topics = recordItemList;
		return recordItemList;
	}

	private int getUsedTimeSecond() {
		int currentTimeSecond = getCurrentTestSecond();
		// For example a 45 minute test with "44:30" left gives 2700 - 2670 = 30 seconds used.
		return questionConfig.getTestMinute() * 60 - currentTimeSecond;
	}

	@Override
	public void finish() {
		// Every exit path goes through finish, so the upload helper is always released here.
		super.finish();
		onQuit();
	}

	private void onQuit() {
		RecordUploadHelper.getInstance().unInit(true);
		// The HTTP helper's handler is kept bound when capture is still required.
		if (!StudyHttpHelper.getInstance().getShouldCapture())
			StudyHttpHelper.getInstance().unbindHandler();
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so it stops posting ticks to the handler after the activity is
		// gone.
		stopTimer();
		handler.removeMessages(MSG_SHOW_PAGE);
		super.onDestroy();
	}

	private void checkFinish() {
		// The hand-in prompt takes priority; the fail check only runs when the exam is not yet
		// complete.
		if (isLastQuestion() || isAllAnswered()) {
			showFinishLastQuestionDialog();
		} else if (!isEnablePass()){
			showUnPassDialog();
		}
	}

	private boolean isEnablePass() {
		// The limit itself is allowed: with a limit of 10, 10 wrong still passes and 11 does not.
		return recordViewsHelper.getNumWrong()
				<= questionConfig.getUnPassLimitNum();
	}

	private boolean isAllAnswered() {
		// Compares counts from the record helper, not pager positions.
		return recordViewsHelper.getAnswered() == recordViewsHelper.getNumTotal();
	}

	boolean hasIgnoreUnPass = false;

	public void showHandInDialog() {
		showWarnDialog(getHandleMsg());
	}

	public void showUnPassDialog() {
		// Shown at most once per activity instance; later wrong answers past the limit do not
		// prompt again.
		if (!hasIgnoreUnPass) {
			hasIgnoreUnPass = true;
			showWarnDialog(getUnPassMsg());
		}
	}

	public void showFinishLastQuestionDialog() {
		showWarnDialog(getFinishLastQuestionMsg());
	}


	public void showTimeOutDialog() {
		AppToast.makeText(UighurMockTestActivity.this, "ئىمتىھان ۋاقتى ئاخىرلاشتى ، ئىمتىھان نەتىجىسى ئاپتوماتىك تاپشۇرۇلدى !");
		handInTest();
	}

	public void showTotalAnsweredDialog() {
		showFinishLastQuestionDialog();
	}

	private void showNotAnsweredDialog() {
		if (handleDialog != null && handleDialog.isShowing())
			handleDialog.dismiss();
		// Only one hand-in dialog lives at a time in handleDialog, so a previous one is dismissed
		// before this replaces it.
		handleDialog = WarnDialog.normal(this, "سەمىمىي ئەسكەرتىش", "سىز تېخى سوئاللارغا جاۋاب بەرمىدىڭىز !", "چېكىنىش", "داۋاملىق جاۋاب يىزېش", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		handleDialog.show();
	}

	public String getFinishLastQuestionMsg() {
		String format = "سىز ئاللىقاچان %d سۇئالغا جاۋاب بەردىڭىز (جەمئىي %d سوئال) ، ئىمتىھان نەتىجىڭىز %d نومۇر ، ئىمتىھان قەغىزىنى راستىنلا تاپشۇرامسىز ؟";
		int answeredNum = recordViewsHelper.getAnswered();
		int totalNum = recordViewsHelper.getNumTotal();
		// Score uses the same rule as getCurrentScore: right answers times points per question.
		int score = recordViewsHelper.getNumRight() * questionConfig.getScorePerQuestion();
		return String.format(Locale.CHINA, format, answeredNum, totalNum, score);
	}

	private String getUnPassMsg() {
		String format = "سىز ئاللىقاچان  10 دىن ئارتۇق سۇئالغا خاتا جاۋاب بەردىڭىز ، نەتىجىڭىز لاياقەتسىز ، ئىمتىھان قەغىزىنى ئاپتوماتىك تاپشۇرامسىز ؟ ";
		int errorNum = recordViewsHelper.getNumWrong();
		return String.format(Locale.CHINA, format, errorNum);
	}

	private void showWarnDialog(String msg) {
		if (handleDialog != null && handleDialog.isShowing())
			handleDialog.dismiss();
		handleDialog = WarnDialog.normal(this, "سەمىمىي ئەسكەرتىش", msg, "تاپشۇرۇش", "داۋاملىق جاۋاب يىزېش", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handInTest();
			}
		});
		handleDialog.show();
	}

	private String getHandleMsg() {
		String format = "سىز يەنە %d سوئال ئىشلىمىدىڭىز (جەمئىي %d سوئال) ، ئىمتىھان نەتىجىڭىز %d نومۇر ، ئىمتىھان قەغىزىنى تاپشۇرامسىز ؟";
		int totalNum = recordViewsHelper.getNumTotal();
		// Holds the unanswered count despite its name, e.g. 100 total with 60 answered gives 40.
		int answeredNum = totalNum - recordViewsHelper.getAnswered();
		int score = recordViewsHelper.getNumRight() * questionConfig.getScorePerQuestion();
		return String.format(Locale.CHINA, format, answeredNum, totalNum, score);
	}

	private ViewPager.OnPageChangeListener onQuestionChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Position is 0-based; the counter shows it 1-based.
			if (recordViewsHelper != null)
				recordViewsHelper.setCurrentIndex(position + 1);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private RecordAdapter.OnIndexClickListener onIndexClickListener = new RecordAdapter.OnIndexClickListener() {
		@Override
		public void onIndexClick(int index, int adapterPosition) {
			// Popup indexes are 1-based; anything outside the loaded pages is ignored.
			int pageIndex = index - 1;
			if (pageIndex >= 0 && pageIndex < questionPageAdapter.getCount()) {
				exercisesPager.setCurrentItem(pageIndex);
			}
		}
	};

}
