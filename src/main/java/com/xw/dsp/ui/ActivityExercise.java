/*
 * Pages through generated exercise labels with a ViewPager and DriverQuestionPagerAdapter.
 */
package com.xw.dsp.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.xw.dsp.BaseActivity;
import com.xw.dsp.adapter.DriverQuestionPagerAdapter;
import com.zalvino.student.R;

import java.util.ArrayList;

public class ActivityExercise extends BaseActivity {
	private ViewPager vp = null;
	private ArrayList<String> data = null;
	private DriverQuestionPagerAdapter driverQuestionPagerAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exercise);
		super.onCreate(savedInstanceState);
		data = new ArrayList<String>();
		// Fills in 1000 labels, "习题0" through "习题999".
		for(int i = 0;i<1000;i++){
			data.add("习题"+i);
		}
		driverQuestionPagerAdapter = new DriverQuestionPagerAdapter(data, this);
		// vp is assigned only in findView, so this line relies on findView having run inside
		// super.onCreate, after setContentView.
		vp.setAdapter(driverQuestionPagerAdapter);
	}

	@Override
	protected void findView() {
		vp = (ViewPager) findViewById(R.id.vp);
	}

	@Override
	protected void setListener() {

	}

}
