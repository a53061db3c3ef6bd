/*
 * Runs a question-by-question practice or exam screen for a chapter of multiple-choice questions,
 * with a clock, answer judging, scoring and a summary screen at the end. A first page is drawn
 * from the chapter in the intent, or from the database, in onCreate. A worker thread then loads
 * the full chapter and posts message 3, which resets the answer state, starts the exam clock and
 * allows the question-list popup. Each tap on an option goes through radioButtonCheckedChanged and
 * dealAnswer into currentAnswer; updateAnswer stores it in answerMap and judges it into the
 * answers array, from which scores and wrong counts are derived. An idle timer, heartbeat
 * broadcasts and EventBus events can end the session and return to CourseActivity.
 */
package com.xw.dsp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.xw.common.AppUtil;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.BaseApplication;
import com.xw.dsp.api.HeartRequestData;
import com.xw.dsp.api.data.ExamNewParams;
import com.xw.dsp.body.ExamDataBody;
import com.xw.dsp.db.CommondDBImpl;
import com.xw.dsp.db.ExamDBHelper;
import com.xw.dsp.db.UploadFailDBImpl;
import com.xw.dsp.enums.TestType;
import com.xw.dsp.event.TimeOutEvent;
import com.xw.dsp.module.Chapter;
import com.xw.dsp.module.GrideBean;
import com.xw.dsp.module.Question;
import com.xw.dsp.module.QuestionOpt;
import com.xw.dsp.paper.MyGestureListener;
import com.xw.dsp.paper.PaperOrderPopupWindow;
import com.xw.dsp.paper.RollBack;
import com.xw.dsp.service.HeartbeatService;
import com.xw.dsp.ui.theory.StudyHttpHelper;
import com.xw.dsp.utils.BaseUtil;
import com.xw.dsp.utils.ViewUtils;
import com.xw.dsp.utils.WebpUtils;
import com.xw.dsp.widget.ExitDialog;
import com.xw.dsp.widget.MyPromptDialog;
import com.xw.dsp.widget.TipDialogFactory;
import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.zalvino.student.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Its shared state is index based: currentpaper selects the shown question, answers[i] is 0 when
 * unanswered, 1 when right and 10000 when wrong, and answerMap holds the chosen options under the
 * decimal string of i.
 */
public class ActivityQuestion extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener{
	private static final String TAG = ActivityQuestion.class.getSimpleName();
	/**
	 * Used both as the request code for ActivityLearnOver and as the result code that makes this
	 * screen finish in onActivityResult.
	 */
	protected static final int REQUEST_CODE_OVER = 1001;

	/**
	 * Static, so other screens can read it: onResume clears it and onDestroy sets it.
	 */
	public static boolean isNeedReloadStudyTime = false;

	/**
	 * Per-mode switches. initBoolState changes only isNeedUpdateExam and isCountDownTimer, so the
	 * other fields keep these defaults.
	 */
	protected static class BoolStates {
		public boolean isNeedUpdateAnswer = false;
		public boolean isNeedUpdateExam = false;
		public boolean isNeedUploadClassHour = true;
		public boolean isUseQuestionScore = true;
		public boolean isCountDownTimer = true;
	}

	private BoolStates mBoolStates = new BoolStates();

	private ImageButton backBtn = null;
	private ImageButton searchBtn = null;
	private TextView barNameView = null;
	private TextView barRightView = null;
	private LinearLayout anwserLayout;

	private CheckBox radioBtn_A = null;
	private CheckBox radioBtn_B = null;
	private CheckBox radioBtn_C = null;
	private CheckBox radioBtn_D = null;
	private VideoView videoView;
	private Bitmap webpBitmap;
	private byte[] data;
	private InputStream rawImageStream;
	private ArrayList<CheckBox> radios = null;
	private ViewGroup lay_a = null;
	private ViewGroup lay_b = null;
	private ViewGroup lay_c = null;
	private ViewGroup lay_d = null;
	private List<ViewGroup> lay_opts = null;
	private List<ImageView> opImgvs = null;
	private TextView questionView = null;
	private TextView okView = null;
	private RelativeLayout tipLayout = null;

	private ArrayList<GrideBean> list = new ArrayList<GrideBean>();

	/**
	 * One entry per question, sized to count. Encoding right as 1 and wrong as 10000 lets one
	 * total carry both counts: 3 right and 2 wrong total 20003, so total / 10000 gives 2 wrong and
	 * total % 10000 gives 3 right.
	 */
	private int[] answers;
	private List<Question> questionList;
	/**
	 * Options ticked on the current page. initData replaces it with a new list on each page, and
	 * setAnswer copies it into answerMap.
	 */
	private List<QuestionOpt> currentAnswer;
	private Map<String, List<QuestionOpt>> answerMap;
	private int count;
	private int currentpaper = 0;
	// 获取考试得分
	private int score = 0;
	// 考试满分
	private int scoreMax = 100;
	// 考试及格分数
	private int scorePass = 90;
	/**
	 * Index of the page whose option images were last loaded, so re-rendering the same page does
	 * not fetch them again.
	 */
	private int hisImgPage = -1;

	private boolean doFinishTitle = false;
	private boolean isTimeOver = false;

	private Drawable dwA = null;
	private Drawable dwB = null;
	private Drawable dwC = null;
	private Drawable dwD = null;
	private Drawable dwAp = null;
	private Drawable dwBp = null;
	private Drawable dwCp = null;
	private Drawable dwDp = null;
	private List<Drawable> dws = null;
	private Drawable dwRight = null;
	private Drawable dwWrong = null;

	private LinearLayout layout = null;
	private TextView donePaperCountTv;
	private TextView paperCountTv;
	private TextView showTimeTv;
	/**
	 * Clock value in seconds. It counts down from EXAM_TIME in countdown modes and counts up from
	 * zero otherwise; hour, minute and seconds are split from it on each tick.
	 */
	private long time = 0;
	private long hour = 0;
	private long minute = 0;
	private long seconds = 0;
	private int colorRight = Color.parseColor("#22ac38");
	private int colorWrong = Color.parseColor("#ff6665");
	private int colorNormal = Color.parseColor("#404040");
	private boolean isNeedGetDataBySql = false;
	private boolean isSave = true;
	private boolean netWorkError = false;
	private boolean isLoading = false;

	/**
	 * Runs on the main thread. MSG_TIMER drives the once-a-second clock, 2 advances to the next
	 * question, and 3 finishes loading once the worker thread has read the chapter.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				// Until the clock view exists, the tick just retries a second later.
				if (showTimeTv == null) {
					handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
					Log.d("hyw", "showTimeTv == null");
					break;
				}
				// A countdown that has reached zero shows 00:00 in red and does not schedule
				// another tick, so the clock stops here. The exam is finished only if the previous
				// tick flagged isTimeOver.
				if (time == 0 && mBoolStates.isCountDownTimer) {

					showTimeTv.setText("00:00");
					showTimeTv.setTextColor(getResources().getColor(
							com.xw.common.R.color.red));

					if (isTimeOver) {
						finishExam();
						Toast.makeText(ActivityQuestion.this,
								"倒计时时间到，考试结束！", Toast.LENGTH_LONG).show();
					}
				} else {
					// Example: time 3725 gives hour 1, minute 2, seconds 5 and shows "1:02:05";
					// time 125 gives hour 0 and shows "02:05" with no hour part.
					hour = time / 3600;
					minute = (time - (hour * 3600)) / 60;
					seconds = time - (hour * 3600) - (minute * 60);
					showTimeTv.setTextColor(getResources().getColor(
							R.color.txt_color));
					StringBuffer sb = new StringBuffer();
					if (hour > 0) {
						sb.append(hour + ":");
					}
					sb.append(String.format("%02d:%02d",
							Long.valueOf(minute), Long.valueOf(seconds)));
					showTimeTv.setText(sb.toString());
					if (mBoolStates.isCountDownTimer) {
						// The tick that shows 00:01 sets the flag, so the next tick, which sees
						// zero, ends the exam.
						if (time == 1) {
							isTimeOver = true;
						}
						time--;
					} else {
						time++;
					}
					handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
				}
				break;
			case 2:
				toNestQuestion();
				break;
			case 3:
				// The chapter is re-read on the worker thread, so the answer state is rebuilt
				// here. answers is recreated, which drops any judgement made on the first page
				// before the load finished.
				hisTime = getIntent().getIntExtra("time", 0);
				Log.e("hyw", "chapterId:" + chapterId);
				currentAnswer = new ArrayList<QuestionOpt>();

				if (mChapter == null || mChapter.getExamlist() == null) {
					finish();
					return;
				}
				// EXAM_TIME becomes 1800 seconds for 科目四 and otherwise stays at 2700. The clock is
				// then reset to it so the countdown starts only once the full list is present.
				subjCode = "4211000000";
				if("科目一".equals(subject)){
					subjCode = "4211000000";
				}else if("科目四".equals(subject)){
					EXAM_TIME = 1800;
					subjCode = "4214000000";
				}

				questionList = mChapter.getExamlist();
				count = questionList.size();

				Log.i("messon", count + "道题目");

				paperCountTv.setText("/" + count);
				answers = new int[count];
				initData(currentpaper);
				if (mBoolStates.isCountDownTimer) {
					time = EXAM_TIME;
				}
				startDate = new Date();
				locExamData.setAllcount(count + "");
				// From here showPopuWindow may open the question list.
				isLoading = true;
				break;

			}

			super.handleMessage(msg);
		}

	};

	private static final int MSG_TIMER = 0x01;
	private Chapter mChapter;
	private TestType testType;
	private String subject;

	private UploadFailDBImpl imDbImpl;

	private Date startDate;

	private Date endDate;

	private Bundle mBundle;

	private int hisTime;

	private String questionNum;

	private ExamDBHelper dbHelper;

	private ExamDataBody locExamData = new ExamDataBody();

	private String chapterId;

	private String questionType;

	private String subjCode = "";

	private CommondDBImpl commonImpl;

	private HeartRequestData heartRequestData;

	private StopReceiver stopReceiver;

	private NetWorkErrorReceiver netWorkErrorReceiver;

	private StudyHttpHelper client;

	private final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private String version;

	private TextView answer_info;

	private TextView answer_is_right;

	private TextView tv_confirm;

	private ViewGroup ll_answer_result;

	private ViewGroup ll_confirm;

	/**
	 * Exam length in seconds. It is also the base from which elapsed time is computed when the
	 * clock counts down.
	 */
	private long EXAM_TIME = 2700;

	/**
	 * Idle timer of five minutes. Every page render restarts it, so any answer or navigation
	 * resets the window, and its finish shows the sign-in dialog.
	 */
	private NoTouchCountDownTimer mc;

	/**
	 * Makes sure the cannot-pass prompt in doneAnswer is offered at most once per session.
	 */
	private boolean isFirstAsk = true;

	private ImageView question_img;
	private ImageView a_img;
	private ImageView b_img;
	private ImageView c_img;
	private ImageView d_img;

	private String titleImg;

	private String imgName;
	private boolean isChapterExercises = false;
	private boolean acIsDestroy = false;
	private MyPromptDialog dialog;
	/**
	 * For multiple-choice pages, true once the choice has been confirmed or the page was already
	 * answered. Navigation and the question list are blocked while it is false on such a page.
	 */
	private boolean isConfirm = false;
	/**
	 * 底部控件
	 */
	private PaperOrderPopupWindow bottomView;
	private boolean isTimeOut = false;
	/**
	 * Set by onStop when the app went to the background, so the next onResume skips restarting the
	 * idle timer and re-registering receivers that were left running.
	 */
	private boolean isHomeBack = false;
	/**
	 * Tracks whether netWorkErrorReceiver is registered, so it is registered once and unregistered
	 * only when registered.
	 */
	private boolean mReceiverTag = false;
	private Dialog stopDialog;
	private Dialog timeOutDialog;

	/**
	 * Sent with the exam upload. It is 1 when the subject is 科目一 and 4 for anything else,
	 * including a missing subject.
	 */
	private int phase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		imDbImpl = new UploadFailDBImpl(this);
		commonImpl = CommondDBImpl.getSingleton(this);
		mBundle = getIntent().getExtras();
		dbHelper = ExamDBHelper.getSingleton(this);
		mChapter = (Chapter) getIntent().getSerializableExtra("chapter");
		// Without a question list in the intent, the chapter comes from the database: a first
		// chapter synchronously for the first render, then the full chapter on the worker thread.
		if (mChapter == null || mChapter.getExamlist() == null) {
			isNeedGetDataBySql = true;
		}
		testType = (TestType) getIntent().getSerializableExtra("testType");
		subject = getIntent().getStringExtra("subject");
		if(!TextUtils.isEmpty(subject)&&subject.equals("科目一")){
			phase = 1;
		}else{
			// Index 0 is drawn right away so the screen is not empty while the full list loads.
			phase = 4;
		}
		chapterId = getIntent().getStringExtra("chapterId");

		answerMap = new HashMap<String, List<QuestionOpt>>();

		initBoolState(testType);
		findViewById();

		if (isNeedGetDataBySql) {
			mChapter = dbHelper.getChapterFirst(chapterId);
		}
		questionList = mChapter.getExamlist();
		count = questionList.size();
		answers = new int[count];
		initData(currentpaper);

		questionNum = getIntent().getStringExtra("questionNum");
		// Until message 3 arrives, the total shown comes from the questionNum extra rather than
		// the loaded list.
		paperCountTv.setText("/" + questionNum);
		// Database reading is kept off the main thread. Message 3 then hands the result back to
		// the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isNeedGetDataBySql) {
					mChapter = dbHelper.getChapter(chapterId);
				}
				handler.sendEmptyMessage(3);
			}
		}).start();
		mGestureDetector = new GestureDetector(new MyGestureListener(this));

		layout = (LinearLayout) findViewById(R.id.quetion_linearlayou);
		layout.setOnTouchListener(this);
		// 长按保持事件
		layout.setFocusable(true);
		layout.setClickable(true);
		layout.setLongClickable(true);
		// A missing subject extra is logged as the text "null".
		Log.i("messon subject",String.valueOf(subject));
		// Repeats the subject mapping from message 3, because heartRequestData needs subjCode now
		// and may be created before that message runs.
		if("科目一".equals(subject)){
			subjCode = "4211000000";
		}else if("科目四".equals(subject)){
			EXAM_TIME = 1800;
			subjCode = "4214000000";
		}

		version = AppUtil.getAppVersionName(this);
		heartRequestData = new HeartRequestData(subjCode);
		client = StudyHttpHelper.getInstanse();
		stopReceiver = new StopReceiver();

		mc = new NoTouchCountDownTimer(5 * 60 * 1000, 1000);
		netWorkErrorReceiver = new NetWorkErrorReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("messon", "onResume");
		isNeedReloadStudyTime = false;
		// onPause removes pending ticks, so each resume restarts the clock with exactly one
		// scheduled tick.
		handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
		if (!isHomeBack) {
			if (mc != null) {
				mc.start();
			}
			// Registration is guarded because a return from the background leaves the subscriber
			// and receiver registered from before.
			if (stopReceiver != null && !EventBus.getDefault().isRegistered(stopReceiver)) {
				EventBus.getDefault().register(stopReceiver);
			}
			if (!mReceiverTag) {
				// 实例化过滤器并设置要过滤的广播
				IntentFilter intentFilter = new IntentFilter();
				intentFilter
						.addAction("com.xxx.dsp.service.HeartbeatService.update");
				intentFilter.addAction("com.xxx.dsp.service.HeartbeatService.offline");
				mReceiverTag = true;
				// 注册广播
				registerReceiver(netWorkErrorReceiver, intentFilter);
			}
		}
		isHomeBack = false;
	}

	/**
	 * Only 全真模拟 and 自主评测 are treated as exams in the rest of this class. 错题练习 and 章节练习 turn the
	 * clock into a count-up timer, and other types keep the countdown.
	 */
	private void initBoolState(TestType type) {
		isChapterExercises = false;
		switch (type) {
		case 全真模拟:
			// 只有全真模拟和自主评测才要更新答题备份的数据库
			mBoolStates.isNeedUpdateExam = true;
			break;
		case 自主评测:
			mBoolStates.isNeedUpdateExam = true;
			break;
		case 错题练习:
			mBoolStates.isCountDownTimer = false;
			break;
		case 章节练习:
			mBoolStates.isCountDownTimer = false;
			isChapterExercises = true;
			break;
		default:
			break;
		}
		Log.d("hyw", "isChapterExercises:" + isChapterExercises);
	}

	/**
	 * 获取控件
	 */
	public void findViewById() {
		dialog = new MyPromptDialog(this);
		videoView = (VideoView) findViewById(R.id.video_view);
		backBtn = (ImageButton) findViewById(R.id.back);
		searchBtn = (ImageButton) findViewById(R.id.search);
		searchBtn.setVisibility(View.GONE);
		barNameView = (TextView) findViewById(R.id.barname);
		// Reads the title from the intent extras. A launch without extras fails here.
		barNameView.setText(getIntent().getExtras().getString("title"));

		barRightView = (TextView) findViewById(R.id.bar_txt);
		anwserLayout = (LinearLayout) findViewById(R.id.anwser_layout);
		anwserLayout.setOnClickListener(this);
		barRightView.setText("退出练习");
		barRightView.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		barRightView.setOnClickListener(this);

		questionView = (TextView) findViewById(R.id.question);
		okView = (TextView) findViewById(R.id.ok);
		okView.setOnClickListener(this);
		tipLayout = (RelativeLayout) findViewById(R.id.tip);

		donePaperCountTv = (TextView) findViewById(R.id.donepaperCount);
		paperCountTv = (TextView) findViewById(R.id.paperCount);
		showTimeTv = (TextView) findViewById(R.id.timeshowtv);

		ll_answer_result = (ViewGroup) findViewById(R.id.ll_answer_result);
		ll_answer_result.setVisibility(View.INVISIBLE);
		answer_info = (TextView) findViewById(R.id.answer_info);
		answer_is_right = (TextView) findViewById(R.id.answer_is_right);

		ll_confirm = (ViewGroup) findViewById(R.id.ll_confirm);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);

		findViewById(R.id.tv_last).setOnClickListener(this);
		findViewById(R.id.tv_next).setOnClickListener(this);

		paperCountTv.setText("/" + count);

		lay_a = (ViewGroup) findViewById(R.id.lay_a);
		lay_b = (ViewGroup) findViewById(R.id.lay_b);
		lay_c = (ViewGroup) findViewById(R.id.lay_c);
		lay_d = (ViewGroup) findViewById(R.id.lay_d);

		lay_opts = new ArrayList<ViewGroup>();
		lay_opts.add(lay_a);
		lay_opts.add(lay_b);
		lay_opts.add(lay_c);
		lay_opts.add(lay_d);

		radioBtn_A = (CheckBox) findViewById(R.id.a);
		radioBtn_B = (CheckBox) findViewById(R.id.b);
		radioBtn_C = (CheckBox) findViewById(R.id.c);
		radioBtn_D = (CheckBox) findViewById(R.id.d);
		question_img = (ImageView) findViewById(R.id.question_img);
		a_img = (ImageView) findViewById(R.id.a_img);
		b_img = (ImageView) findViewById(R.id.b_img);
		c_img = (ImageView) findViewById(R.id.c_img);
		d_img = (ImageView) findViewById(R.id.d_img);

		opImgvs = new ArrayList<ImageView>();
		opImgvs.add(a_img);
		opImgvs.add(b_img);
		opImgvs.add(c_img);
		opImgvs.add(d_img);

		radioBtn_A.setOnClickListener(this);
		radioBtn_B.setOnClickListener(this);
		radioBtn_C.setOnClickListener(this);
		radioBtn_D.setOnClickListener(this);

		radios = new ArrayList<CheckBox>();
		radios.add(radioBtn_A);
		radios.add(radioBtn_B);
		radios.add(radioBtn_C);
		radios.add(radioBtn_D);

		dwA = getResources().getDrawable(R.drawable.lilun_common_a);
		dwB = getResources().getDrawable(R.drawable.lilun_common_b);
		dwC = getResources().getDrawable(R.drawable.lilun_common_c);
		dwD = getResources().getDrawable(R.drawable.lilun_common_d);
		dwAp = getResources().getDrawable(R.drawable.lilun_common_a_p);
		dwBp = getResources().getDrawable(R.drawable.lilun_common_b_p);
		dwCp = getResources().getDrawable(R.drawable.lilun_common_c_p);
		dwDp = getResources().getDrawable(R.drawable.lilun_common_d_p);

		// Indexes 0–3 are the plain A–D markers and 4–7 the pressed variants, so dws.get(i + 4)
		// gives the highlighted marker for option i.
		dws = new ArrayList<Drawable>();
		dws.add(dwA);
		dws.add(dwB);
		dws.add(dwC);
		dws.add(dwD);
		dws.add(dwAp);
		dws.add(dwBp);
		dws.add(dwCp);
		dws.add(dwDp);

		dwRight = getResources().getDrawable(R.drawable.lilun_common_right);
		dwWrong = getResources().getDrawable(R.drawable.lilun_common_wrong);
		// Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// draws with the drawable's own bounds.
		dwRight.setBounds(0, 0, dwRight.getMinimumWidth(),
				dwRight.getMinimumHeight());
		dwWrong.setBounds(0, 0, dwWrong.getMinimumWidth(),
				dwWrong.getMinimumHeight());

		dwA.setBounds(0, 0, dwA.getMinimumWidth(), dwA.getMinimumHeight());
		dwB.setBounds(0, 0, dwB.getMinimumWidth(), dwB.getMinimumHeight());
		dwC.setBounds(0, 0, dwC.getMinimumWidth(), dwC.getMinimumHeight());
		dwD.setBounds(0, 0, dwD.getMinimumWidth(), dwD.getMinimumHeight());
		dwAp.setBounds(0, 0, dwAp.getMinimumWidth(), dwAp.getMinimumHeight());
		dwBp.setBounds(0, 0, dwBp.getMinimumWidth(), dwBp.getMinimumHeight());
		dwCp.setBounds(0, 0, dwCp.getMinimumWidth(), dwCp.getMinimumHeight());
		dwDp.setBounds(0, 0, dwDp.getMinimumWidth(), dwDp.getMinimumHeight());
	}

	/**
	 * mBundle is the launching intent's extras, extended with subject code, start and end times,
	 * clock value and test type, then handed to ActivityLearnOver. Missing dates are replaced with
	 * the current time so formatting never meets null.
	 */
	protected void goToLearnOverActivity(ExamDataBody examdata) {
		Intent intent = new Intent(this, ActivityLearnOver.class);
		// Without both dates, the summary shows a zero duration and the expected total from the
		// questionNum extra.
		if (startDate == null || endDate == null) {
			examdata.setUsetime("00:00:00");
			examdata.setAllcount(questionNum);
		}
		intent.putExtra("examdata", examdata);
		mBundle.putString("subjCode", subjCode);
		if (startDate == null) {
			startDate = new Date();
		}
		mBundle.putString("startDate", sdf.format(startDate));
		if (endDate == null) {
			endDate = new Date();
		}
		mBundle.putString("endDate", sdf.format(endDate));
		mBundle.putInt("time", (int) time);
		mBundle.putSerializable("testType", testType);

		intent.putExtras(mBundle);
		// The idle timer is stopped so its dialog cannot appear over the summary screen.
		if (mc != null) {
			mc.cancel();
		}
		startActivityForResult(intent, REQUEST_CODE_OVER);
	}

	/**
	 * Draws the question at index and restarts the idle timer. Called both for navigation and
	 * right after judging, so an answered page re-renders with its result colours and analysis.
	 */
	private void initData(int index) {
		if (mc != null) {
			mc.cancel();
			mc.start();
		}
		currentpaper = index;
		currentAnswer = new ArrayList<QuestionOpt>();

		Question question = questionList.get(index);
		questionType = question.getType();
		radioBtn_A.setCompoundDrawables(dwA, null, null, null);
		radioBtn_B.setCompoundDrawables(dwB, null, null, null);
		radioBtn_C.setCompoundDrawables(dwC, null, null, null);
		radioBtn_D.setCompoundDrawables(dwD, null, null, null);

		ImageSpan singleSpan = new ImageSpan(this, BitmapFactory
				.decodeResource(getResources(), R.drawable.lilun_common_single));
		ImageSpan multipSpan = new ImageSpan(this, BitmapFactory
				.decodeResource(getResources(), R.drawable.lilun_common_more));

		// Two trailing spaces are appended so the single or multiple choice icon can replace them.
		// The span covers exactly those two characters after the numbered title.
		String sub = (index + 1) + "." + question.getTitle();

		SpannableStringBuilder ssb;
		if (isSingle()) {
			ssb = new SpannableStringBuilder(sub + "  ");
			ssb.setSpan(singleSpan, sub.length(), sub.length() + 2,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			ssb = new SpannableStringBuilder(sub + "  ");
			ssb.setSpan(multipSpan, sub.length(), sub.length() + 2,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		questionView.setText(ssb);
		String img = question.getTitleimg();
		// hisImgPage is set to the current index here. Whether the page changed is kept in
		// isNewImgPage for the option images in the loop below.
		boolean isNewImgPage = hisImgPage != index;
		if (hisImgPage != index) {
			hisImgPage = index;
		}
		titleImg = question.getTitleimg();
		imgName = "q" + question.getId();
		// A title image ending in gif is played as a looping raw video named q plus the question
		// id, looked up by reflection. Any failure is only logged and leaves the video view
		// visible but empty.
		if (!TextUtils.isEmpty(titleImg)
				&& titleImg.subSequence(
						titleImg.length() - 3, titleImg.length())
						.equals("gif")) {
			question_img.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			try {
				Field field = R.raw.class.getField(imgName);
				int res_ID = field.getInt(field.getName());
				String path = "android.resource://" + getPackageName()
						+ "/" + res_ID;
				videoView.setVideoURI(Uri.parse(path));
				videoView.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			videoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							videoView.start();
						}
					});
		} else {
			videoView.setVisibility(View.GONE);
			// Other questions try the asset q<id>.webp. Any error, including a missing file, just
			// hides the image view.
			try {
				String fileName = imgName + ".webp";
				rawImageStream = this.getAssets().open(fileName);
				data = WebpUtils.streamToBytes(rawImageStream);
				webpBitmap = WebpUtils.webpToBitmap(data);
				question_img.setImageBitmap(webpBitmap);
				question_img.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				question_img.setVisibility(View.GONE);
			}
		}
		boolean isAnswered = false;
		// A page counts as answered once setAnswer has stored a non-empty list for it.
		if (answerMap != null) {
			if (answerMap.get("" + index) != null
					&& answerMap.get("" + index).size() > 0) {
				isAnswered = true;
			}
		}
		List<QuestionOpt> optlist = question.getOptlist();
		int i = 0;
		for (i = 0; (i < optlist.size()) && (i < radios.size()); i++) {
			lay_opts.get(i).setVisibility(View.VISIBLE);
			QuestionOpt opt = optlist.get(i);
			CheckBox checkBox = radios.get(i);
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setText(optlist.get(i).getContent());
			if (isNewImgPage) {
				setImgIfHas(opImgvs.get(i), opt.getContentimg());
				hisImgPage = index;
			}
			// Answered pages show the result: a chosen right option gets the right mark in green,
			// a chosen wrong one the wrong mark in red, and an unchosen right option its
			// highlighted letter in green.
			if (isAnswered) {
				if (answerMap.get("" + index).contains(opt)) { // 选中该项
					if (opt.getRight().equals("1")) { // 正确
						checkBox.setCompoundDrawables(dwRight, null, null,
								null);
						checkBox.setTextColor(colorRight);
					} else { // 错误
						checkBox.setCompoundDrawables(dwWrong, null, null,
								null);
						checkBox.setTextColor(colorWrong);
					}
				} else { // 未选中该项
					if (opt.getRight().equals("1")) { // 正确
						checkBox.setCompoundDrawables(dws.get(i + 4), null,
								null, null);
						checkBox.setTextColor(colorRight);
					} else { // 错误
						checkBox.setTextColor(colorNormal);
						checkBox.setTag(optlist.get(i));
						checkBox.setChecked(false);
					}
				}
			} else {
				checkBox.setTextColor(colorNormal);
				// The tag carries the QuestionOpt that dealAnswer reads back when this box is
				// tapped.
				checkBox.setTag(optlist.get(i));
				checkBox.setChecked(false);
			}
		}
		// 该题选项比默认少,其余项要隐藏
		for (; i < radios.size(); i++) {
			lay_opts.get(i).setVisibility(View.GONE);
		}

		donePaperCountTv.setText("" + (currentpaper + 1));
		// Answered multiple-choice pages count as confirmed so navigation is allowed. Unanswered
		// ones show the confirm bar and require a confirm first.
		if (isAnswered) {
			showAnsweredView(index);
			ll_confirm.setVisibility(View.GONE);
			if (!isSingle()) {
				isConfirm = true;
			}
		} else {
			hideAnsweredView(index);
			if (isSingle()) {
				ll_confirm.setVisibility(View.GONE);
			} else {
				ll_confirm.setVisibility(View.VISIBLE);
				isConfirm = false;
			}
		}
	}

	private void setImgIfHas(ImageView imgv, String urlPath) {
		if (TextUtils.isEmpty(urlPath)) {
			imgv.setVisibility(View.GONE);
		} else {
			imgv.setVisibility(View.VISIBLE);
			// Loads the option image from the given path into the view through afinal's
			// FinalBitmap.
			final FinalBitmap finalBitmap = FinalBitmap.create(this);
			finalBitmap.display(imgv, urlPath);
		}
	}

	/**
	 * Types "1" and "3" are judged on the first tap; every other type needs the confirm button. A
	 * null type throws.
	 */
	public boolean isSingle() {
		return questionType.equals("1") || questionType.equals("3");
	}

	private void hideAnsweredView(int index) {
		ll_answer_result.setVisibility(View.INVISIBLE);
	}

	private void showAnsweredView(int index) {
		ll_answer_result.setVisibility(View.VISIBLE);
		Question question = questionList.get(index);
		String analsis = question.getAnalsis();
		Spanned fromHtml = Html.fromHtml(analsis);
		answer_info.setText(fromHtml);
		// Only the two judged values have text. An unjudged 0 leaves the previous page's verdict
		// text in place.
		if (answers[index] == 1) {
			answer_is_right.setText("回答正确");
			answer_is_right.setTextColor(colorRight);
		} else if (answers[index] == 10000) {
			answer_is_right.setText("回答错误");
			answer_is_right.setTextColor(colorWrong);
		}
	}

	/**
	 * Removing message 2 cancels any pending auto-advance, so a manual tap and the one-second
	 * timer do not skip two pages.
	 */
	public void toNestQuestion() {
		if (!isSingle() && !isConfirm) {
			Toast.makeText(this, "请确认答案，以免影响计分", Toast.LENGTH_LONG).show();
		} else {
			handler.removeMessages(2);
			if (currentpaper == (questionList.size() - 1)) {
				Toast.makeText(this, "已经是最后一题", Toast.LENGTH_LONG).show();
			} else {
				currentpaper += 1;
				initData(currentpaper);
			}
		}
	}

	public void toUpQuestion() {
		if (!isSingle() && !isConfirm) {
			Toast.makeText(this, "请确认答案，以免影响计分", Toast.LENGTH_LONG).show();
		} else if (currentpaper == 0) {
			Toast.makeText(this, "已经是第一题", Toast.LENGTH_LONG).show();
		} else {
			currentpaper -= 1;
			initData(currentpaper);
		}
	}

	/**
	 * CheckBox flips its own state before onClick, so on an already judged page the flip is undone
	 * and nothing changes.
	 */
	public void radioButtonCheckedChanged(CheckBox which) {

		if (answers[currentpaper] != 0) {
			which.setChecked(!which.isChecked());
		} else {
			dealAnswer(currentpaper, which);
			// Single choice: all boxes are reset, only the tapped one is marked, and the answer is
			// judged at once through updateAnswer.
			if (isSingle()) {
				if (radios != null) {
					for (CheckBox radioButton : radios) {
						radioButton.setChecked(false);
						radioButton.setTextColor(colorNormal);
					}
					radioBtn_A
							.setCompoundDrawables(dwA, null, null, null);
					radioBtn_B
							.setCompoundDrawables(dwB, null, null, null);
					radioBtn_C
							.setCompoundDrawables(dwC, null, null, null);
					radioBtn_D
							.setCompoundDrawables(dwD, null, null, null);
					which.setChecked(true);
					which.setTextColor(colorRight);
					which.setCompoundDrawables(dwRight, null, null, null);
				}
				updateAnswer();
			} else {
				// Multiple choice only toggles the marker here. Judging waits for tv_confirm.
				if (which.isChecked()) {
					which.setCompoundDrawables(dwRight, null, null, null);
					which.setTextColor(colorRight);
				} else {
					if (radioBtn_A == which) {
						which.setCompoundDrawables(dwA, null, null, null);
					} else if (radioBtn_B == which) {
						radioBtn_B
								.setCompoundDrawables(dwB, null, null, null);
					} else if (radioBtn_C == which) {
						radioBtn_C
								.setCompoundDrawables(dwC, null, null, null);
					} else {
						radioBtn_D
								.setCompoundDrawables(dwD, null, null, null);
					}
				}
			}
		}
	}

	/**
	 * Judges the current page, redraws it, then decides follow-ups. A right answer adds to score
	 * and auto-advances after one second through message 2. A wrong one is recorded in the
	 * database under the question's chapter id, or this screen's when the question has none.
	 */
	private void doneAnswer() {
		boolean isRight = checkAnswer(currentpaper);
		initData(currentpaper);
		if (isRight) { // 问题解答正确
			score += getCurrentQuestionScore();
			handler.sendEmptyMessageDelayed(2, 1000);
		} else {
			Question cuurentQuestion = questionList.get(currentpaper);
			String s = cuurentQuestion.getChapterId() == null ? chapterId
					: cuurentQuestion.getChapterId();
			dbHelper.saveErrorQuestionInfo(s, cuurentQuestion.getId());

			if (testType == TestType.全真模拟 || testType == TestType.自主评测) {
				// In the two exam modes, while questions remain and the wrong score already
				// exceeds the allowance, the user is offered to hand in once.
				if (isFirstAsk && (!isCanPass() && answeredCount != count)) {
					isFirstAsk = false;
					showCanNotPassDialog();
				}
			}
		}
		// Once every question is judged in countdown mode, the hand-in dialog is shown.
		// doFinishTitle makes later exits show that same dialog.
		if (answeredCount == count && mBoolStates.isCountDownTimer) { // 问题解答完整
			showTitleFinishDialog();
			doFinishTitle = true;
		} else if (time == 0 && mBoolStates.isCountDownTimer) {
			finishExam(); // 结束
			Toast.makeText(this, "倒计时时间到，考试结束！", Toast.LENGTH_LONG).show();
		} else if (answeredCount == count && time == 0
				&& mBoolStates.isCountDownTimer) {
			finishExam(); // 结束
			Toast.makeText(this, "倒计时时间到，考试结束！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The allowance is scoreMax minus scorePass, 100 − 90 = 10. Two wrong questions worth 5 each
	 * give 10 and still pass; a third makes 15 and does not.
	 */
	private boolean isCanPass() {
		int maxWrongScore = scoreMax - scorePass;
		int wrongScore = getWrongScore();
		return maxWrongScore >= wrongScore;
	}

	private int getWrongScore() {
		return mBoolStates.isUseQuestionScore ? getWrongQuestionScoreSum()
				: getWrongQuestionNum();
	}

	/**
	 * An unparsable score counts as 0 for this question.
	 */
	private int getCurrentQuestionScore() {
		int sc = 0;
		if (mBoolStates.isUseQuestionScore) {
			String score = questionList.get(currentpaper).getScore();
			try {
				sc = Integer.parseInt(score);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			sc = 1;
		}
		return sc;
	}

	/**
	 * setAnswer must run first because checkAnswer reads the stored list from answerMap.
	 */
	private void updateAnswer() {
		setAnswer(currentpaper, currentAnswer);
		Question question = questionList.get(currentpaper);

		doneAnswer();
	}

	/**
	 * Right only when the chosen list has the same size as the right list and contains all of it,
	 * which depends on QuestionOpt equality. Rights {A, C} with chosen {A, C} is right; chosen {A}
	 * fails the size test.
	 */
	private boolean checkAnswer(int currentpaper) { // 判断答案是否正确
		boolean result;
		List<QuestionOpt> ansList = answerMap.get("" + currentpaper);
		Question question = questionList.get(currentpaper);
		List<QuestionOpt> rights = question.getRights();
		if (rights.size() == ansList.size() && ansList.containsAll(rights)) {
			result = true;
		} else {
			result = false;
		}
		answers[currentpaper] = result ? 1 : 10000;
		// answeredCount is the number of pages with a stored answer, since answerMap gets one key
		// per judged page.
		answeredCount = answerMap.size();
		return result;
	}

	private void dealAnswer(int currentpaper, CheckBox which) {
		QuestionOpt checkOpt = (QuestionOpt) which.getTag();
		if (which.isChecked()) {
			// Single choice keeps at most one option; the contains check stops duplicates for
			// multiple choice.
			if (isSingle()) {
				currentAnswer.clear();
			}
			if (!currentAnswer.contains(checkOpt)) {
				currentAnswer.add(checkOpt);
			}
		} else {
			currentAnswer.remove(checkOpt);
			which.setTextColor(colorNormal);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the exam modes, back opens a hand-in dialog and the key is consumed. Other modes
		// close the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (testType == TestType.全真模拟 || testType == TestType.自主评测) {
				saveExercise();
				if (testType == TestType.全真模拟 || testType == TestType.自主评测) {
					if (doFinishTitle) {
						showTitleFinishDialog();
					} else {
						showFinishDialog(null, null, null);
					}
				} else {
					finishExam();
				}
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.a:
			radioButtonCheckedChanged(radioBtn_A);
			break;
		case R.id.b:
			radioButtonCheckedChanged(radioBtn_B);
			break;
		case R.id.c:
			radioButtonCheckedChanged(radioBtn_C);
			break;
		case R.id.d:
			radioButtonCheckedChanged(radioBtn_D);
			break;
		// Multiple choice needs at least two options before it is stored and judged. With fewer,
		// the page stays unconfirmed.
		case R.id.tv_confirm:
			if (!isSingle()) {
				isConfirm = true;
				if (currentAnswer.size() > 1) {
					updateAnswer();
				} else {
					Toast.makeText(this, "请至少选择2个答案", Toast.LENGTH_SHORT)
							.show();
					isConfirm = false;
				}
			}
			break;
		case R.id.anwser_layout:
			if (!isSingle() && !isConfirm) {
				Toast.makeText(this, "请确认答案，以免影响计分", Toast.LENGTH_LONG)
						.show();
			} else {
				showPopuWindow();
			}
			break;
		case R.id.tv_last:
			toUpQuestion();
			break;
		case R.id.tv_next:
			toNestQuestion();
			break;
		case R.id.ok:
			if (tipLayout.getVisibility() == View.VISIBLE) {
				tipLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.back:
			// The back arrow behaves exactly like the exit text in the bar.
			barRightView.performClick();
			break;
		case R.id.bar_txt:
			saveExercise();
			if (testType == TestType.全真模拟 || testType == TestType.自主评测) {
				if (doFinishTitle) {
					showTitleFinishDialog();
				} else {
					showFinishDialog(null, null, null);
				}
			} else {
				finishExam();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示超时弹窗
	 */
	private void showMyDialog() {
		// Ends the session after inactivity: the idle timer, any open prompt and the clock are
		// stopped before the summary dialog. Its right button saves, uploads in exam modes and
		// closes the screen.
		Log.i("messon", "超时弹窗");
		if (mc != null) {
			mc.cancel();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		handler.removeMessages(MSG_TIMER);
		isTimeOut = true;
		String dialogText;
		dialog.setText("");
		if (testType == TestType.全真模拟 || testType == TestType.自主评测) {
			// Study time in exam modes is elapsed countdown minutes. With EXAM_TIME 2700 and time
			// 1500 that is 20 minutes. In other modes, time itself is the elapsed count-up.
			dialogText = "本次答题已超过5分钟，培训自动结束，你已回答了 " + answeredCount + " 题（共 "
					+ count + " 题），考试得分 " + getScore() + " 分，共计学时大约 "
					+ (EXAM_TIME - time) / 60 + " 分钟(仅供参考)。";
			dialog.setRightButtonText("交卷");
		} else {
			dialogText = "本次答题已超过5分钟，培训自动结束，共计学时大约 " + (time / 60) + " 分钟(仅供参考)。";
			dialog.setRightButtonText("确定");
		}
		dialog.setText(dialogText);
		dialog.setLeftButtonGone();
		dialog.setButtonListener(new MyPromptDialog.OnMyButtonListener() {

			@Override
			public void onRightListener(MyPromptDialog dialog) {
				dialog.cancel();
				saveExercise();
				if (testType.equals(TestType.自主评测)
						|| testType.equals(TestType.全真模拟)) {
					uploadExamResult();
				}
				finish();
			}

			@Override
			public void onLeftListener(MyPromptDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	protected void showCanNotPassDialog() {
		StringBuffer sb = new StringBuffer();
		sb.append("您已答错 " + getWrongQuestionNum() + " 题(共 " + count + " 题)，考试得分 "
				+ getScore() + " 分，成绩不合格，是否交卷？");
		showFinishDialog(sb.toString(), "继续答题", "交卷");
	}

	private void showTitleFinishDialog() {
		StringBuffer sb = new StringBuffer();
		sb.append("你已回答了 " + answeredCount + " 题（共 " + count + " 题，考试得分 "
				+ getScore() + " 分，请确认交卷。");
		showFinishDialog(sb.toString(), "取消", "交卷");
	}

	/**
	 * A null argument keeps the ExitDialog default for that part, and a left text of 隐藏 hides the
	 * left button. Any dialog still showing is cancelled first so only one is open, and the right
	 * button hands in through finishExam.
	 */
	private void showFinishDialog(String msg, String leftTxt, String rightTxt) {
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.cancel();
		}
		exitDialog = null;
		exitDialog = new ExitDialog(this);
		if (msg != null) {
			exitDialog.setText(msg);
		}
		if (leftTxt != null) {
			if ("隐藏".equals(leftTxt)) {
				exitDialog.setLeftBtnGone();
			} else {
				exitDialog.setLeftButtonText(leftTxt);
			}
		}
		if (rightTxt != null) {
			exitDialog.setRightButtonText(rightTxt);
		}
		exitDialog.setButtonListener(new ExitDialog.OnButtonListener() {

			@Override
			public void onRightButtonClick(ExitDialog dialog) {
				exitDialog.cancel();
				saveExercise();
				finishExam();
			}

			@Override
			public void onLeftButtonClick(ExitDialog dialog) {
				exitDialog.cancel();
			}
		});
		exitDialog.show();
	}

	private ExitDialog exitDialog;
	private int answeredCount;

	/**
	 * Taking the answers total, each wrong entry contributes 10000, so integer division leaves the
	 * wrong count.
	 */
	private int getWrongQuestionNum() {
		return BaseUtil.getSum(answers) / 10000;
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(MSG_TIMER);
	}

	/**
	 * Elapsed seconds are the clock itself when counting up, or EXAM_TIME − time when counting
	 * down. Example: 2700 − 2100 = 600, stored as "0:10:00". Exam modes upload the result before
	 * the summary opens.
	 */
	protected void finishExam() {
		endDate = new Date();
		long useTime = time;
		if (mBoolStates.isCountDownTimer)
			useTime = EXAM_TIME - time;
		if (mBoolStates.isNeedUploadClassHour) {
		}
		if (testType.equals(TestType.自主评测) || testType.equals(TestType.全真模拟)) {
			uploadExamResult();
		}
		locExamData.setAnslcount(answeredCount + "");
		locExamData.setScore(getScore());
		locExamData.setUsetime(getTime(useTime));
		hisTime = (int) useTime;
		goToLearnOverActivity(locExamData);
	}

	/**
	 * 时分秒
	 */
	private String getTime(long time) {
		// Example: 3725 seconds gives 5 seconds, 62 % 60 = 2 minutes and 1 hour, so "1:02:05". The
		// hour is not padded and is not limited to 24.
		String format = "%d:%02d:%02d";
		// 时分秒
		long seconds = time % 60;
		long minutes = time / 60 % 60;
		long hour = time / 60 / 60;

		String timeStr = String.format(format, Long.valueOf(hour),
				Long.valueOf(minutes), Long.valueOf(seconds));
		return timeStr;
	}

	private int getScore() {
		return mBoolStates.isUseQuestionScore ? getQuestionScoreSum()
				: getRightNum();
	}

	/**
	 * 获取考试得分（每题计一分）
	 */
	private int getRightNum() {
		// Right answers add 1 each, so the remainder after removing multiples of 10000 is the
		// right count, while that count stays below 10000.
		return BaseUtil.getSum(answers) % 10000;
	}

	private int getQuestionScoreSum() {
		return getScoreSum(1);
	}

	private int getWrongQuestionScoreSum() {
		return getScoreSum(10000);
	}

	/**
	 * Adds the parsed scores of entries equal to type, which is 1 for right and 10000 for wrong.
	 * num starts at answeredCount and drops on each judged entry, so the scan stops after the last
	 * judged page. An unparsable score adds nothing.
	 */
	private int getScoreSum(int type) {
		int sum = 0;
		int num = answeredCount;
		if (type == 0) {
			num = count;
		}
		for (int i = 0; i < count && num > 0; i++) {
			if (answers[i] != 0) {
				num--;
				if (answers[i] == type) {
					String score = questionList.get(i).getScore();
					try {
						sum = sum + Integer.parseInt(score);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return sum;
	}

	/**
	 * The map keeps one list per page, reused and refilled by copying opts, so later edits to opts
	 * do not alter the stored answer.
	 */
	private void setAnswer(int questionIndex, List<QuestionOpt> opts) {
		List<QuestionOpt> ansList = answerMap.get("" + questionIndex);
		if (ansList == null) {
			ansList = new ArrayList<QuestionOpt>();
			answerMap.put("" + questionIndex, ansList);
		}
		ansList.clear();
		ansList.addAll(opts);
	}

	public void updatePaperorder(int paperOrder) {
		initData(paperOrder);
	}

	private void showPopuWindow() {
		// Before message 3 has run, the popup is refused. Afterwards it is created once, and later
		// opens only refresh it with the current answers and count.
		if (!isLoading) {
			Toast.makeText(this, "试题列表正在加载...请稍后点击", Toast.LENGTH_SHORT)
					.show();
		} else if (count != 0 && bottomView == null) {
			bottomView = new PaperOrderPopupWindow(this,
					R.layout.activity_question, itemsOnClick, answers,
					answeredCount, new RollBack() {

						@Override
						public void function1() {
						}

						@Override
						public void function2() {
						}

						@Override
						public void function3(int position) {
							// Picking a number in the popup redraws that question through
							// initData, which also sets currentpaper.
							updatePaperorder(position);
						}
					});
			bottomView.show();
		} else {
			bottomView.setText(answers, answeredCount);
			bottomView.show();
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// 隐藏弹出窗口
			bottomView.dismiss();
		}

	};

	private GestureDetector mGestureDetector;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swipes on the question layout go to MyGestureListener through this detector.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_OVER:
			// ActivityLearnOver signals that this screen should close by returning the same code
			// as its result.
			if (resultCode == REQUEST_CODE_OVER) {
				Log.d("hyw", "finish questionActivity");
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void updateData(String starttime, String endtime, int duration) {
		imDbImpl.updateClassrec(starttime, endtime, duration);
	}

	private void uploadExamResult() {
		// Runs on a worker thread because submitResults returns the HTTP response directly. A
		// result counts as qualified (1) at 90 points or more and otherwise as 2. Any failure
		// stores the parameters through commonImpl.saveExamResult.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ExamNewParams examNewParams = new ExamNewParams();
				examNewParams.setClienttype(1);
				examNewParams.setCoursenum(subjCode);
				examNewParams.setPhase(phase);
				examNewParams.setBegintime(startDate.getTime());
				examNewParams.setEndtime(System.currentTimeMillis());
				examNewParams.setScore(getScore());
				examNewParams.setItemnums(answeredCount);
				// getScore is read again here, after setScore, from the same answers array.
				if (getScore() >= 90) {
					examNewParams.setIsqualified(1);
				} else {
					examNewParams.setIsqualified(2);
				}

				if (examNewParams != null) {
					Response<ApiResponse<String>> response = AppModel.model().submitResults(examNewParams);
					if (response != null && response.isSuccessful()) {
						ApiResponse<String> apiResponse = response.body();
						if (apiResponse != null
								&& apiResponse.code == 200
								&& apiResponse.success) {
							Log.d(TAG, "考试成绩上传成功");
						} else {
							Log.d(TAG, "考试成绩上传失败，错误码:"
									+ (apiResponse != null ? String.valueOf(apiResponse.code) : "null"));
							commonImpl.saveExamResult(examNewParams);
						}
					} else {
						Log.d(TAG, "考试成绩上传请求失败");
						commonImpl.saveExamResult(examNewParams);
					}
				}
			}
		}).start();
	}

	private void saveExercise() {
		// Only chapter practice changes this flag, and only once.
		if (isChapterExercises && isSave) {
			isSave = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When the whole app went to the background, timers and receivers stay active and only a
		// warning is shown. Otherwise the idle timer stops and both receivers are unregistered.
		if (BaseApplication.isBackground) {
			Toast.makeText(this, getString(com.wang.avi.R.string.app_name) + "正处于后台，请注意培训超时", Toast.LENGTH_SHORT).show();
			isHomeBack = true;
		} else {
			if (mc != null) {
				mc.cancel();
			}
			if (stopReceiver != null) {
				EventBus.getDefault().unregister(stopReceiver);
			}
			if (netWorkErrorReceiver != null && mReceiverTag) {
				mReceiverTag = false;
				unregisterReceiver(netWorkErrorReceiver);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("hyw", "onDestroy");
		acIsDestroy = true;
		// Signals other screens to reload study time. acIsDestroy makes late broadcasts skip their
		// dialogs.
		isNeedReloadStudyTime = true;
		if (dialog != null) {
			dialog.dismiss();
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.cancel();
		}
		if (stopDialog != null && stopDialog.isShowing()) {
			stopDialog.dismiss();
		}
		if (timeOutDialog != null && timeOutDialog.isShowing()) {
			timeOutDialog.dismiss();
		}
		if (mc != null) {
			mc.cancel();
		}
		if (stopReceiver != null && EventBus.getDefault().isRegistered(stopReceiver)) {
			EventBus.getDefault().unregister(stopReceiver);
		}
		if (netWorkErrorReceiver != null && mReceiverTag) {
			mReceiverTag = false;
			unregisterReceiver(netWorkErrorReceiver);
		}
	}

	private void showTimeOutDialog() {
		// Built once and reused. Confirming it restarts the five-minute idle timer.
		if (timeOutDialog == null) {
			timeOutDialog = TipDialogFactory.createTimerTip(this,
					"为保证学时正常统计，点击确认签到继续学习。", 60, "确    认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							dialogInterface.dismiss();
							if (mc != null) {
								mc.start();
							}
						}
					});
		}
		timeOutDialog.show();
	}

	/**
	 * Asks HeartbeatService to stop by sending the stop action through startService.
	 */
	private void stopHeartService() {
		Intent intentService = new Intent(this, HeartbeatService.class);
		intentService
				.setAction("com.xxx.dsp.service.HeartbeatService.stop");
		startService(intentService);
	}

	private void stopTrain(final Activity activity, String msg) {
		stopHeartService();
		// The dialog is only shown while the activity is alive. Its button opens CourseActivity
		// with isTimeOut set and closes this screen.
		if (!ViewUtils.checkActivityDestroy(activity)) {
			stopDialog = TipDialogFactory.createError(activity, msg, "", null,
					"确    定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							dialogInterface.dismiss();
							Intent intent = new Intent(activity,
									CourseActivity.class);
							intent.putExtra("isTimeOut", true);
							startActivity(intent);
							finish();
						}
					});
			stopDialog.show();
		}
	}

	/**
	 * EventBus subscriber, delivered on the main thread. A TimeOutEvent ends the session and stops
	 * the clock.
	 */
	private class StopReceiver {

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void showStopDialog(TimeOutEvent event) {
			stopTrain(ActivityQuestion.this, "由于您长时间未操作，系统自动结束培训。本次培训学时请到“学车进度”中查询（学时统计更新可能会有半小时延迟）。");
			handler.removeMessages(MSG_TIMER);
		}
	}

	private class NetWorkErrorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The update action means the heartbeat reported network trouble. The idle timer and
			// clock stop, and confirming resets HeartbeatService.errorNum before returning to
			// CourseActivity.
			if ("com.xxx.dsp.service.HeartbeatService.update".equals(intent
					.getAction()) && !acIsDestroy) {
				netWorkError = true;
				if (mc != null) {
					mc.cancel();
				}
				handler
						.removeMessages(com.xw.dsp.ui.ActivityQuestion.MSG_TIMER);
				dialog.setText("");
				dialog.setText("网络繁忙，为准确地计算学时，请在的良好网络环境下学习，谢谢！");
				dialog.setLeftButtonGone();
				dialog.setRightButtonText("确定");
				dialog.setButtonListener(new MyPromptDialog.OnMyButtonListener() {

					@Override
					public void onRightListener(MyPromptDialog dialog) {
						HeartbeatService.errorNum = 0;
						dialog.cancel();
						Intent intent = new Intent(ActivityQuestion.this,
								CourseActivity.class);
						intent.putExtra("isTimeOut", true);
						startActivity(intent);
						finish();
					}

					@Override
					public void onLeftListener(MyPromptDialog dialog) {
					}
				});
				dialog.show();
			} else if ("com.xxx.dsp.service.HeartbeatService.offline"
					.equals(intent.getAction()) && !acIsDestroy) {
				stopTrain(ActivityQuestion.this,
						"您的账号已在其他设备上线培训，本次培训结束！");
				handler.removeMessages(MSG_TIMER);
			}
		}
	}

	/**
	 * Only the finish matters: after the full period without a page render or restart, it shows
	 * the sign-in dialog if the activity still exists.
	 */
	class NoTouchCountDownTimer extends CountDownTimer {

		public NoTouchCountDownTimer(long millisInFuture,
                                     long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			if (!ViewUtils.checkActivityDestroy(ActivityQuestion.this)) {
				showTimeOutDialog();
			}
		}
	}
}
