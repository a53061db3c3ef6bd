/*
 * Lists the chapters of the given subject that have wrongly answered questions, and opens the
 * question screen for a tapped chapter. onCreate reads the subject extra, binds the views and
 * loads the chapters from ExamDBHelper. getErrorChapterListData counts the errors in each chapter,
 * drops chapters that have none, saves the result and hands a copy to the adapter. The item click
 * listener indexes mChapterErrorModel by list position, so the adapter's list must keep the same
 * order.
 */
package com.xw.dsp.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.dsp.adapter.ZjlxAdapter;
import com.xw.dsp.db.ExamDBHelper;
import com.xw.dsp.enums.TestType;
import com.xw.dsp.module.Chapter;
import com.xw.dsp.module.ChapterModel;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题练习的章节列表
 *
 */
public class ActivityErrorChapterList extends TimeOutBaseActivity {

	private ImageButton backButt;
	private TextView titleText;
	private TextView barRightView = null;
	private ListView listview;

	private List<ChapterModel> mChapterErrorModel;

	private ExamDBHelper dbHelper;

	private String subject;

	private int subjectInt;

	private String lessonCode;
	private String chapterId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activtiy_listview);
		super.onCreate(savedInstanceState);
		subject = getIntent().getStringExtra("subject");
		// Only "科目四" gives 4; every other subject string gives 1.
		if (subject.equals("科目四"))
			subjectInt = 4;
		else
			subjectInt = 1;
		findView();
		setListener();
		// dbHelper must be set before the load below, because that load queries it.
		dbHelper = ExamDBHelper.getSingleton(this);
		getErrorChapterListData();
	}

	private void getErrorChapterListData() {
		mChapterErrorModel = dbHelper.getChapterList(subject, "C1");

		if (mChapterErrorModel != null && mChapterErrorModel.size() > 0) {

			// Walks backwards so that removing index i never shifts an entry not yet visited. With
			// three chapters, removing index 2 leaves indexes 0 and 1 in place.
			for (int i = mChapterErrorModel.size() - 1; i >= 0; i--) {
				int num = dbHelper.getQuestioErrorNum(mChapterErrorModel.get(i).getId());
				Log.e("hyw","num:" +num);
				if (num > 0) {
					// The error count is stored as a string, so 5 becomes "5".
					mChapterErrorModel.get(i).setResnumber(num + "");
				} else {
					mChapterErrorModel.remove(i);
				}

			}

			dbHelper.saveChapterErrorInfo(mChapterErrorModel, subject);
		}

		// A null list becomes an empty one, so setData and the click listener never see null.
		if (mChapterErrorModel == null) {
			mChapterErrorModel = new ArrayList<ChapterModel>();
		}

		if(mChapterErrorModel.size() == 0){
			Toast.makeText(this,"错题库为空",Toast.LENGTH_SHORT).show();
		}

		setData(mChapterErrorModel);

	}

	private void setData(List<ChapterModel> modellist) {
		// The adapter gets a copy in the same order, so its positions still match
		// mChapterErrorModel.
		List<ChapterModel> list = new ArrayList<ChapterModel>();
		list.addAll(modellist);
		titleText.setText("错题练习");
		titleText.setTextColor(Color.parseColor("#FFFFFF"));
		ZjlxAdapter adapter = new ZjlxAdapter(this, list);
		adapter.setOnItemClickListener(itemClickListener);
		listview.setAdapter(adapter);
	}

	private void findView() {
		backButt = (ImageButton) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.barname);
		listview = (ListView) findViewById(R.id.listView);
		listview.setOnItemClickListener(itemClickListener);

		barRightView = (TextView) findViewById(R.id.bar_txt);
		barRightView.setText("退出拍照");
		barRightView.setVisibility(View.GONE);

	}

	private void setListener() {
		backButt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActivityErrorChapterList.this.finish();
			}
		});

	}

	protected void getChapterListData(int i) {
		// Reloads the saved error chapters and replaces the shown list only when there is at least
		// one. Otherwise the current list stays.
		mChapterErrorModel = dbHelper.getChapterErrorList(subject, "C1");

		if (mChapterErrorModel != null && mChapterErrorModel.size() > 0) {
			setData(mChapterErrorModel);
		}
	}

	protected void getChapterData(String errorChapterId) {
		chapterId = errorChapterId;
		dbHelper.getChapterErrorList("", "");

		List<String> questionIdList = dbHelper.getQuestioErrorIdList(errorChapterId, "");

		// Builds the chapter from this chapter's error question ids and opens it straight away.
		Chapter mChapter = dbHelper.getChapterError(errorChapterId, questionIdList);
		goToQuestionActivity(mChapter);

	}

	private void goToQuestionActivity(Chapter mChapter) {
		Intent intent = new Intent(ActivityErrorChapterList.this, ActivityQuestion.class);
		Bundle bunble = new Bundle();
		bunble.putSerializable("chapter", mChapter);
		bunble.putString("subject", subject);
		// Marks the run as error practice and passes along the lessonCode set by the click
		// listener.
		bunble.putSerializable("testType", TestType.错题练习);
		bunble.putString("lessonCode", lessonCode);
		intent.putExtras(bunble);
		startActivity(intent);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object o = mChapterErrorModel.get(position);
			if (o instanceof ChapterModel) {
				ChapterModel cModel = (ChapterModel) o;
				String errorChapterId = cModel.getId();
				// lessonCode must be fetched before getChapterData, because goToQuestionActivity
				// reads the field. The chapter id must parse as an int, or parseInt throws
				// NumberFormatException.
				lessonCode = dbHelper.getLessonCode(Integer.parseInt(errorChapterId));

				getChapterData(errorChapterId);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
