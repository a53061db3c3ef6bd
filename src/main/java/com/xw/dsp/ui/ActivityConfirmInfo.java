/*
 * Confirmation screen whose pay button opens the subscription result screen and whose back button
 * closes it.
 */
package com.xw.dsp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xw.dsp.BaseActivity;
import com.zalvino.student.R;

public class ActivityConfirmInfo extends BaseActivity implements View.OnClickListener {
	private ImageButton backBtn = null;
	private ImageButton searchBtn = null;
	private TextView barNameView = null;
	private TextView goPay = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_info);
		
		// Binds the views through its own findViewById, while the inherited findView and
		// setListener hooks are left empty.
		findViewById();
	}

	public void findViewById() {
		backBtn = (ImageButton) findViewById(R.id.back);
		searchBtn = (ImageButton) findViewById(R.id.search);
		// GONE removes the search button from the layout rather than only hiding it.
		searchBtn.setVisibility(View.GONE);
		
		barNameView = (TextView) findViewById(R.id.barname);
		barNameView.setText("确认信息");
		backBtn.setOnClickListener(this);
		
		goPay = (TextView) findViewById(R.id.pay);
		goPay.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.pay:
				// Starts the result screen with no extras and keeps this screen on the back stack.
				Intent intent = new Intent(this,ActivitySubscribeResult.class);
				startActivity(intent);
				break;
			case R.id.back:
				this.finish();
				break;
		}
		
	}
	@Override
	protected void findView() {
		
	}
	@Override
	protected void setListener() {
		
	}
	
	
	
	
}
