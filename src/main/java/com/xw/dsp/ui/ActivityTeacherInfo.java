/*
 * Coach detail screen that inflates student__activity_user_info and looks up its avatar, name,
 * sex, age, teaching-time and phone rows. It also hides the search button and sets the title to
 * 教练详情. Only the title back button registers this activity as its click listener, so the avatar
 * case in onClick runs only if other code attaches this listener to that view. No values are
 * written into the rows here.
 */
package com.xw.dsp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.dsp.BaseActivity;
import com.xw.dsp.widget.RoundedImageView;
import com.zalvino.student.R;

/**
 * 教练员信息
 */
public class ActivityTeacherInfo extends BaseActivity implements View.OnClickListener {

	private LinearLayout mUserinfo_sex_ln;
	private LinearLayout mUserinfo_phone_ln;
	private TextView mUserinfo_phone;
	private ImageButton mSearch;
	private RelativeLayout mTeacher_info_avaster_rl;
	private RoundedImageView mTeacher_info_avaster;
	private LinearLayout mTeacher_info_name_ln;
	private TextView mTeacher_info_name;
	private TextView mTeacher_info_sex;
	private LinearLayout mTeacher_info_age_ln;
	private TextView mTeacher_info_age;
	private LinearLayout mTeacher_info_type_ln;
	private TextView mTeacher_info_type;
	private ImageButton mBack;
	private TextView mBarname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student__activity_user_info);
		bindViews();
		setonlistener();
	}

	private void setonlistener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
			case R.id.back:
				finish();
				break;
			// 教练评价
			case R.id.teacher_info_avaster:
				Intent intent = new Intent(this, ActivityTrainerComment.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	@Override
	protected void findView() {

	}

	private void bindViews() {
		// 头像
		mTeacher_info_avaster_rl = (RelativeLayout) findViewById(R.id.teacher_info_avaster_rl);
		mTeacher_info_avaster = (RoundedImageView) findViewById(R.id.teacher_info_avaster);
		// 姓名
		mTeacher_info_name_ln = (LinearLayout) findViewById(R.id.teacher_info_name_ln);
		mTeacher_info_name = (TextView) findViewById(R.id.teacher_info_name);
		// 性别
		mUserinfo_sex_ln = (LinearLayout) findViewById(R.id.userinfo_sex_ln);
		mTeacher_info_sex = (TextView) findViewById(R.id.teacher_info_sex);
		// 年龄
		mTeacher_info_age_ln = (LinearLayout) findViewById(R.id.teacher_info_age_ln);
		mTeacher_info_age = (TextView) findViewById(R.id.teacher_info_age);
		// 从教时长
		mTeacher_info_type_ln = (LinearLayout) findViewById(R.id.teacher_info_type_ln);
		mTeacher_info_type = (TextView) findViewById(R.id.teacher_info_type);
		// 教练电话
		mUserinfo_phone_ln = (LinearLayout) findViewById(R.id.userinfo_phone_ln);
		mUserinfo_phone = (TextView) findViewById(R.id.userinfo_phone);
		// 隐藏搜索按钮
		mSearch = (ImageButton) findViewById(R.id.search);
		// INVISIBLE keeps the button's space in the title bar, unlike GONE, so the other title
		// views do not shift.
		mSearch.setVisibility(View.INVISIBLE);
		// 顶部标题
		mBack = (ImageButton) findViewById(R.id.back);
		// The back button's listener is registered here, because setonlistener and setListener are
		// empty.
		mBack.setOnClickListener(this);
		mBarname = (TextView) findViewById(R.id.barname);
		mBarname.setText("教练详情");

	}

	@Override
	protected void setListener() {

	}
}
