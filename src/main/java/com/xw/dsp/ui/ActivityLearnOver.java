/*
 * Shows the results of a finished study or test session, using the extras of the intent that
 * launched it, and then returns to the caller. onCreate binds the views, wires the clicks and
 * raises ActivityQuestion's reload flag. It then fills in the type, time, answered count, total
 * and score from the "examdata" extra, and relabels the bottom link to suit the test type. Leaving
 * through the title back button, the hardware back key or the bottom link can set result code 1001
 * so the caller can react. getRandomChapter builds a random paper through ExamDBHelper.
 */
package com.xw.dsp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.dsp.body.ExamDataBody;
import com.xw.dsp.db.ExamDBHelper;
import com.xw.dsp.enums.TestType;
import com.xw.dsp.module.Chapter;
import com.zalvino.student.R;

/**
 * 本次学习结束 显示学习数据
 * 继续学习
 */
public class ActivityLearnOver extends TimeOutBaseActivity implements
		View.OnClickListener {

	private TextView learn_type, learn_time, learn_num, learn_total,
			learn_core, learn_continue, learn_back;
	private LinearLayout learn_type_ln, learn_time_ln, learn_num_ln,
			learn_core_ln;

	private TextView mText_title;
	private ImageButton mNobtn_title_left;
	private ImageButton searchBtn = null;
	private TestType testType;
	private String subjCode;
	private String subject;
	private static final int REQUEST_CODE_OVER = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_finish);
		bindViews();
		setOnListener();
		// Sets ActivityQuestion's static flag before the results show, so the reload of study time
		// is requested even if this screen is closed at once.
		ActivityQuestion.isNeedReloadStudyTime = true;

		ExamDataBody examdata = (ExamDataBody) getIntent().getExtras()
				.getSerializable("examdata");
		Bundle bundle = getIntent().getExtras();
		// testType is read whether or not examdata exists, and every branch below dereferences it,
		// so the launching intent must carry "testType".
		testType = (TestType) getIntent().getSerializableExtra("testType");
		subject = getIntent().getStringExtra("subject");
		Log.i("subject", "" + subject);
		// The stats are written only when an ExamDataBody arrived; otherwise the layout's default
		// texts stay. With 12 answered out of 100, the two views read "12" and "/100".
		if (examdata != null) {

			learn_type.setText(testType.toString());
			learn_time.setText(examdata.getUsetime());
			learn_num.setText(examdata.getAnslcount());
			learn_total.setText("/" + examdata.getAllcount());
			// Appending "" turns the score into a String, so setText receives text.
			learn_core.setText(examdata.getScore() + "");
		}
		if (bundle != null) {
			subjCode = bundle.getString("subjCode");
		}
		if (testType.equals(TestType.错题练习)) {
			learn_back.setText("返回错题列表");
		}

		// Only one of these checks can match, since each compares against a different enum value.
		// The exam types get the 确认结束 label instead of the default.
		if (testType.equals(TestType.全真模拟)
				|| testType.equals(TestType.自主评测)) {
			learn_back.setText("确认结束");
		}
	}

	private void bindViews() {
		mNobtn_title_left = (ImageButton) findViewById(R.id.back);
		mText_title = (TextView) findViewById(R.id.barname);

		mText_title.setText("本次学习结束");

		searchBtn = (ImageButton) findViewById(R.id.search);
		searchBtn.setVisibility(View.INVISIBLE);
		learn_type_ln = (LinearLayout) findViewById(R.id.learn_type_ln);
		learn_type = (TextView) findViewById(R.id.learn_type);
		learn_time_ln = (LinearLayout) findViewById(R.id.learn_time_ln);
		learn_time = (TextView) findViewById(R.id.learn_time);
		learn_num_ln = (LinearLayout) findViewById(R.id.learn_num_ln);
		learn_num = (TextView) findViewById(R.id.learn_num);
		learn_total = (TextView) findViewById(R.id.learn_total);
		learn_core_ln = (LinearLayout) findViewById(R.id.learn_core_ln);
		learn_core = (TextView) findViewById(R.id.learn_core);
		learn_back = (TextView) findViewById(R.id.learn_back);

	}

	private void setOnListener() {
		learn_back.setOnClickListener(this);
		mNobtn_title_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back button reports 1001 only for the two exam types. Other types finish with
		// the default result, RESULT_CANCELED.
		case R.id.back:
			// 全真模拟 或者自主评测 未完成学习
			if (testType.equals(TestType.全真模拟)
					|| testType.equals(TestType.自主评测)) {
				setResult(1001);
			}
			finish();
			break;
		// The bottom link always reports 1001, whatever the test type.
		case R.id.learn_back:
			setResult(1001);
			finish();
			break;
		case R.id.learn_continue:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies the same rule as the title back button, so the hardware key and the on-screen
		// button return the same result code.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 全真模拟 或者自主评测 未完成学习
			if (testType.equals(TestType.全真模拟)
					|| testType.equals(TestType.自主评测)) {
				setResult(1001);
			}
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reuses the launching extras. For the exam types it adds a fresh random chapter of 100
	 * questions, so the question screen starts on a new paper.
	 */
	private void goToQuestionActivity() {
		Intent intent = new Intent(this, ActivityQuestion.class);
		Bundle bunble = getIntent().getExtras();
		if (testType.equals(TestType.自主评测)
				|| testType.equals(TestType.全真模拟)) {
			Chapter chapter = getRandomChapter(100);
			bunble.putSerializable("chapter", chapter);
		}

		intent.putExtras(bunble);
		startActivity(intent);
	}

	/**
	 * 随机生成试卷
	 *
	 * @param num
	 */
	protected Chapter getRandomChapter(int num) {
		// The second argument is fixed to "C1"; only subject and num vary between calls.
		ExamDBHelper dbHelper = ExamDBHelper.getSingleton(this);
		Chapter chapter = dbHelper.getRadomChapter(subject, "C1", num);
		return chapter;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
