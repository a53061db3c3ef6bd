/*
 * Shows four comment tabs in a ViewPager, kept in step with a RadioGroup and a sliding indicator
 * image under it. onCreate binds the views first, then builds the pages and the adapter. Checking
 * a radio button moves the pager. Each page change checks the matching button and animates the
 * indicator from the old tab slot to the new one. The layout setup and the page listener share
 * offset and curPos, so the indicator sits at curPos times offset.
 */
package com.xw.dsp.ui;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xw.dsp.adapter.CommentFgVPAdapter;
import com.xw.dsp.fragment.CommentFragment;
import com.zalvino.student.R;

import java.util.ArrayList;

public class ActivityCommentList extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView barNameView = null;
	private ImageButton backBtn = null;
	private ImageButton searchBtn = null;
	
	private ViewPager viewPager = null;
	private CommentFgVPAdapter courseVPAdapter = null;
	
	//下标指示线条图片
	private ImageView tabIndexImg = null;
	//每个选项的宽度
	private int offset = 0;
	//选项下标
	private int curPos = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		
		// The order matters: setData uses viewPager, and the page listener uses group, and
		// findViewById assigns both.
		findViewById();
		setData();
	}
	
	@SuppressWarnings("deprecation")
	public void findViewById() {
		barNameView = (TextView) findViewById(R.id.barname);
		barNameView.setText("评论");
		backBtn = (ImageButton) findViewById(R.id.back);
		searchBtn = (ImageButton) findViewById(R.id.search);
		searchBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(this);
	
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		group = (RadioGroup) findViewById(R.id.group);
		group.setOnCheckedChangeListener(this);
		
		tabIndexImg = (ImageView) findViewById(R.id.tab);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each of the four tabs gets a quarter of the screen width. On a 1080-pixel display offset
		// is 270, which is also the indicator's width.
		offset = dm.widthPixels / 4;
		LinearLayout.LayoutParams para;
		
		para = new LinearLayout.LayoutParams(offset, LinearLayout.LayoutParams.MATCH_PARENT);
		tabIndexImg.setLayoutParams(para);
		
		
		Matrix matrix  = new Matrix();
		// curPos is still 0 here, so the matrix starts the indicator under the first tab.
		matrix.postTranslate(curPos * offset, 0);
	
		tabIndexImg.setImageMatrix(matrix);
		
	}
	
	public void setData() {
		ArrayList<CommentFragment> frags = new ArrayList<CommentFragment>();
		CommentFragment tab1 = new CommentFragment("全部评论");
		CommentFragment tab2 = new CommentFragment("好评");
		CommentFragment tab3 = new CommentFragment("中评");
		CommentFragment tab4 = new CommentFragment("差评");
		frags.add(tab1);
		frags.add(tab2);
		frags.add(tab3);
		frags.add(tab4);

		courseVPAdapter = new CommentFgVPAdapter(getSupportFragmentManager(),
				frags);
		// With four pages, a limit of 4 keeps every page's fragment alive while the user switches
		// tabs.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setAdapter(courseVPAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageId) {
				// This relies on the group's children being the radio buttons in page order, so
				// page pageId picks child pageId.
				RadioButton radioButton = (RadioButton) group.getChildAt(pageId);
				radioButton.setChecked(true);
				// The indicator slides from the old slot to the new one. For example, going from
				// page 0 to page 2 with offset 270 moves it from x=0 to x=540.
				Animation animation = new TranslateAnimation(offset * curPos, offset * pageId, 0f, 0f);
				// Without fill-after, the indicator would snap back to its start when the 200 ms
				// animation ends.
				animation.setFillAfter(true);
				animation.setDuration(200);
				tabIndexImg.startAnimation(animation);
				// curPos is updated only after the animation is built, so the next move starts
				// from this page.
				curPos = pageId;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int stateId) {

			}
		});

	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.back) {
			this.finish();
		} 
		
	}

	private RadioGroup group = null;
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Maps each button id to a page. setCurrentItem then fires onPageSelected, which checks
		// the same button again. Unknown ids leave the page unchanged.
		switch(checkId) {
			case R.id.subscribe:
				viewPager.setCurrentItem(0);
				break;
			case R.id.book:
				viewPager.setCurrentItem(1);
				break;
			case R.id.learn:
				viewPager.setCurrentItem(2);
				break;
			case R.id.my:
				viewPager.setCurrentItem(3);
				break;
		}
	}
	
}
