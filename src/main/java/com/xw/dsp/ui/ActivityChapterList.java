/*
 * Lists practice chapters for a subject read from the local exam database and opens the question
 * screen for the chapter that is tapped. onCreate reads the "subject" extra, maps it to subjectInt
 * (4 for one specific subject string, 1 for anything else), binds the views, then loads chapters
 * and fills a ZjlxAdapter. A tap copies the chapter's id and question count into fields.
 * goToQuestionActivity then packs those fields, the subject and the chapter-practice test type
 * into the extras for ActivityQuestion.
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

public class ActivityChapterList extends TimeOutBaseActivity{

	
	/*
	 * 左上角的按钮
	 */
	private ImageButton backButt;
	private TextView titleText;
	private ImageButton rightButt;
	private ListView listview;
	/**
	 * Meant to block taps during loading, but it is set and cleared inside the same synchronous
	 * call in getChapterData.
	 */
	private boolean isPosting= false;
	
	private String chapterId;
	
	private String questionNum;
	
	private String subject;
	
	private List<ChapterModel> mChapterModel;
	private ExamDBHelper dbHelper;
	private int subjectInt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activtiy_listview);
	
		super.onCreate(savedInstanceState);
		// The caller must pass a "subject" extra. If it is missing, getStringExtra returns null
		// and the equals call below throws.
		subject = getIntent().getStringExtra("subject");
		
		if(subject.equals("\u79d1\u76ee\u56db")){
			subjectInt=4;
		}else{
			subjectInt=1;
		}
		findView();
		setListener();
		dbHelper= ExamDBHelper.getSingleton(this);
		// subjectInt is passed in, but getChapterListData queries by the subject string instead.
		getChapterListData(subjectInt);
	}
	
	private void setData(List<ChapterModel> modellist) {
		
		// Shallow copy, so the adapter holds its own list in the same order as mChapterModel. That
		// order is what lets a click position index mChapterModel directly.
		ArrayList<ChapterModel> list=new ArrayList<ChapterModel>();
		list.addAll(modellist);
		
		titleText.setText("\u7ae0\u8282\u7ec3\u4e60");
		titleText.setTextColor(Color.parseColor("#FFFFFF"));
		rightButt.setVisibility(View.GONE);
				
		ZjlxAdapter adapter=new ZjlxAdapter(this, list);
		// The adapter gets the same listener as the ListView, so taps reach itemClickListener
		// along either path.
		adapter.setOnItemClickListener(itemClickListener);
		
		
		listview.setAdapter(adapter);
	}

	
	private void findView() {
		backButt = (ImageButton)findViewById(R.id.back);// 设置返回事件
		titleText = (TextView) findViewById(R.id.barname);
		rightButt = (ImageButton)findViewById(R.id.search);
		
		listview = (ListView)findViewById(R.id.listView);
		
		// itemClickListener is a field initialized at construction, so it is already non-null when
		// onCreate gets here.
		listview.setOnItemClickListener(itemClickListener);
	}
	
	private void setListener(){
		this.backButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void goToQuestionActivity(Chapter chapter){
		 Intent intent = new Intent(ActivityChapterList.this,ActivityQuestion .class);
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("chapter", chapter);
		 bundle.putString("subject", subject);
		 bundle.putString("questionNum", questionNum);
		 bundle.putString("chapterId",chapterId);
		 /*
		  * 练习类型
		  */
		 bundle.putSerializable("testType", TestType.章节练习);
		 intent.putExtras(bundle);
		 ActivityChapterList.this.startActivity(intent);
	}
	
	/**
	 * listview item点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if(isPosting){
				Toast.makeText(ActivityChapterList.this, "\u6b63\u5728\u52a0\u8f7d\u6570\u636e\uff0c\u8bf7\u4e0d\u8981\u9891\u7e41\u70b9\u51fb", Toast.LENGTH_SHORT).show();
			} else {
				//获取点击的哪个item
				Object object = mChapterModel.get(position);
				if(object instanceof ChapterModel){
					ChapterModel cModel=(ChapterModel) object;
					 
					 chapterId=cModel.getId();
					 questionNum = cModel.getResnumber();
					 getChapterData(chapterId);
				} 
			}		
		}
	};
	
	/**
	 * 加载列表数据
	 */
	protected void getChapterListData(int subjectInt) {
		// Queries with the subject string and a fixed "C1" argument. A null or empty result skips
		// setData, leaving the list empty and the title text unset.
		mChapterModel=dbHelper.getChapterList(subject,"C1");
		
		if(mChapterModel!=null&&mChapterModel.size()>0){
			setData(mChapterModel);
		}
	}
	
	/**
	 * 进入章节答题
	 */
	protected void getChapterData(String chapterId){
		isPosting = true;
		this.chapterId = chapterId;
		Log.i("chapterIdoooooooo", chapterId);
		// An empty Chapter is sent. The chosen chapter's id and question count travel as separate
		// bundle extras.
		Chapter chapter = new Chapter();
		isPosting = false;
		goToQuestionActivity(chapter);
	}
	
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
