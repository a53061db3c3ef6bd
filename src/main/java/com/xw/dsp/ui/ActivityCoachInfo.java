/*
 * Booking detail screen for a coach. It shows a grid of time slots, a two-tab area for trainer
 * info and comments with a sliding underline, and a bottom cart bar. setData builds 15 sample slot
 * labels, shows the first 8, and offers a toggle that swaps the grid between the 8-item list and
 * the full list. Slot selection comes back through onDealTime, which shows the cart bar and
 * reserves 50dp under the scroll view when any slot is selected. The underline starts at offset
 * via an image matrix, takes its width from the measured tab once the window has focus, and slides
 * between the tabs on clicks.
 */
package com.xw.dsp.ui;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xw.dsp.BaseActivity;
import com.xw.dsp.adapter.DateAdapter;
import com.xw.dsp.utils.BaseUtil;
import com.xw.dsp.widget.NoScrollGridView;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityCoachInfo extends BaseActivity implements View.OnClickListener,DateAdapter.onDealTimeListener {
	private ImageButton backBtn = null;
	private ImageButton searchBtn = null;
	private TextView barNameView = null;
	private NoScrollGridView dateGridView = null;
	private DateAdapter dateAdapter = null;
	private List<String> dates = null;
	private List<String> realDatList = null;
	private TextView lookAllDateView = null;
	private TextView trainerInfoView = null;
	private TextView trainerCommonView = null;
	private ImageView tabIndexImg = null;
	/**
	 * Stays 0 until onWindowFocusChanged measures the info tab, so a tab click before that
	 * animates as if the tab had no width.
	 */
	private int trainerViewWidth = 0;
	/**
	 * 10dp converted to pixels in onCreate. It serves as both the underline's starting x and the
	 * gap added per tab step.
	 */
	private int offset = 0;
	/**
	 * 0 while the info tab is active and 1 for comments. It fixes where each slide animation
	 * starts.
	 */
	private int curPos = 0;
	private TextView trainerInforContentTV = null;
	private LinearLayout commentContainer = null;
	private LinearLayout cartLayout = null;
	private ScrollView sv = null;
	private TextView goSubscribeView = null;
	private ImageView coachImgView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_info);
		// Must run before setData, which uses lookAllDateView, dateGridView and commentContainer
		// bound here.
		findViewById();
		setData();
		Matrix matrix = new Matrix();
		offset = BaseUtil.dip2px(this, 10);
		matrix.postTranslate(offset, 0);
		tabIndexImg.setImageMatrix(matrix);
	}

	public void findViewById() {
		backBtn = (ImageButton) findViewById(R.id.back);
		searchBtn = (ImageButton) findViewById(R.id.search);
		searchBtn.setVisibility(View.GONE);
		barNameView = (TextView) findViewById(R.id.barname);
		barNameView.setText("\u9884\u7ea6\u8be6\u60c5");
		backBtn.setOnClickListener(this);
		dateGridView = (NoScrollGridView) findViewById(R.id.dategrid);
		lookAllDateView = (TextView) findViewById(R.id.look_all);
		lookAllDateView.setOnClickListener(this);
		trainerCommonView = (TextView) findViewById(R.id.trainer_cm);
		trainerInfoView = (TextView) findViewById(R.id.trainer_info);
		trainerCommonView.setOnClickListener(this);
		trainerInfoView.setOnClickListener(this);
		trainerInforContentTV = (TextView) findViewById(R.id.trainer_info_txt);
		commentContainer = (LinearLayout) findViewById(R.id.comment_container);
		cartLayout = (LinearLayout) findViewById(R.id.cart_container);
		sv = (ScrollView) findViewById(R.id.sv);
		tabIndexImg = (ImageView) findViewById(R.id.tab);
		goSubscribeView = (TextView) findViewById(R.id.go_subscribe);
		goSubscribeView.setOnClickListener(this);
		coachImgView= (ImageView) findViewById(R.id.coach_img);
		coachImgView.setOnClickListener(this);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measured sizes are only known after layout, so the underline width is set here rather
		// than in onCreate. It is reapplied on every focus change.
		trainerViewWidth = trainerInfoView.getMeasuredWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				trainerViewWidth, LinearLayout.LayoutParams.MATCH_PARENT); 
		params.leftMargin = BaseUtil.dip2px(this, 10);
		tabIndexImg.setLayoutParams(params);
		
	}

	public void setData() {
		dates = new ArrayList<String>();
		// Zero-pads single digits: i = 3 gives "09:03" and i = 12 gives "09:12", for labels
		// "09:00" through "09:14".
		for (int i = 0; i < 15; i++) {
			if (i < 10) {
				dates.add("09:0" + i);
			} else {
				dates.add("09:" + i);
			}
		}

		if (dates.size() > 8) {
			lookAllDateView.setVisibility(View.VISIBLE);
			// subList is a view backed by dates. It stays valid because dates is never modified
			// after this point.
			realDatList = dates.subList(0, 8);
			// The tag gates the expand/collapse toggle in onClick. With 15 labels against a limit
			// of 8, this branch is always the one taken.
			lookAllDateView.setTag("CANOPEN");
		} else {
			lookAllDateView.setVisibility(View.GONE);
			realDatList = dates;
			lookAllDateView.setTag("CANNOTOPEN");
		}

		dateAdapter = new DateAdapter(realDatList, this);
		dateAdapter.setListener(this);
		dateGridView.setAdapter(dateAdapter);

		TextView lookCM = new TextView(this);
		lookCM.setText("\u67e5\u770b\u66f4\u591a\u8bc4\u8bba");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// These margins and the padding below are raw pixels, not dp, so their visual size varies
		// with screen density.
		params.topMargin=20;
		params.bottomMargin=10;
		params.gravity=Gravity.CENTER;
		
		lookCM.setLayoutParams(params);
		lookCM.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		lookCM.setBackgroundResource(R.drawable.brand_stroke_gray);
		lookCM.setPadding(10, 10, 10, 10);
		commentContainer.addView(lookCM);

		lookCM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityCoachInfo.this,
						ActivityCommentList.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coach_img:
			Intent intent = new Intent(this, ActivityTeacherInfo.class);
			startActivity(intent);
			break;
		case R.id.look_all:
			// Toggles on the button's current text: while the "show all" text is shown it
			// expands to all 15 slots, otherwise it collapses to 8.
			if ("CANOPEN".equals(v.getTag())) {
				TextView txtView = (TextView) v;
				String msg = txtView.getText().toString();
				if ("\u67e5\u770b\u6240\u6709\u65f6\u6bb5".equals(msg)) {
					// A fresh adapter is built on each toggle, and the listener is reattached so
					// slot taps keep reaching onDealTime.
					dateAdapter = new DateAdapter(dates, this);
					dateAdapter.setListener(this);
					dateGridView.setAdapter(dateAdapter);
					lookAllDateView.setText("\u6298\u53e0\u90e8\u5206\u65f6\u6bb5");
				} else {
					dateAdapter = new DateAdapter(realDatList, this);
					dateGridView.setAdapter(dateAdapter);
					
					dateAdapter.setListener(this);
					lookAllDateView.setText("\u67e5\u770b\u6240\u6709\u65f6\u6bb5");
				}
			}
			break;
		case R.id.trainer_info:
			trainerInforContentTV.setVisibility(View.VISIBLE);
			commentContainer.setVisibility(View.GONE);
			// Slides from the current tab's x back to 0. With offset 20 and width 200 it runs from
			// 20 when curPos is 0, and from 240 when curPos is 1.
			Animation animation = new TranslateAnimation(offset
					+ (offset + trainerViewWidth) * curPos, 0, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(200);
			tabIndexImg.startAnimation(animation);
			curPos = 0;
			break;
		case R.id.trainer_cm:
			trainerInforContentTV.setVisibility(View.GONE);
			commentContainer.setVisibility(View.VISIBLE);
			// Slides to offset + width. With offset 20 and width 200 it moves from 20 to 220 when
			// starting on the info tab.
			Animation animation2 = new TranslateAnimation(offset
					+ (offset + trainerViewWidth) * curPos,
					offset * 1 + trainerViewWidth, 0, 0);
			animation2.setFillAfter(true);
			animation2.setDuration(200);
			tabIndexImg.startAnimation(animation2);
			curPos = 1;

			break;
		case R.id.go_subscribe:
			Intent intent2 = new Intent(this, ActivityConfirmInfo.class);
			startActivity(intent2);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onDealTime(HashMap<Integer, Boolean> isSelected) {
		// True if any slot is marked selected. An empty map gives false and hides the cart bar.
		boolean isExist = isSelected.containsValue(true);
		if (isExist) {
			cartLayout.setVisibility(View.VISIBLE);
			// The cast requires the scroll view's parent to be a FrameLayout. Any other parent
			// throws ClassCastException here and in the else branch.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sv
					.getLayoutParams();
			// Reserves 50dp below the scroll view while the cart bar is visible. The else branch
			// resets it to 0.
			params.bottomMargin = BaseUtil.dip2px(this, 50);
			sv.setLayoutParams(params);
		} else {
			cartLayout.setVisibility(View.GONE);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sv
					.getLayoutParams();
			params.bottomMargin = 0;
			sv.setLayoutParams(params);
		}
	}

	/**
	 * Left empty because this class binds its views in its own findViewById() called from
	 * onCreate.
	 */
	@Override
	protected void findView() {
		
	}

	@Override
	protected void setListener() {
		
	}
}
