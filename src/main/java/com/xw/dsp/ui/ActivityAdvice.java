/*
 * Feedback form screen with a text box capped at 140 characters, a live character counter, and a
 * submit label in the title bar. On submit, empty text brings up a dialog and a missing network
 * brings up a toast. Otherwise a progress dialog is shown and message 1001 is posted with a
 * two-second delay. When the handler receives it, it dismisses the dialog, shows a toast and
 * closes the screen.
 */
package com.xw.dsp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.dsp.BaseActivity;
import com.xw.dsp.treevideo.utils.VideoUtils;
import com.xw.dsp.utils.Texts;
import com.zalvino.student.R;

public class ActivityAdvice extends BaseActivity implements View.OnClickListener{
	
	private ImageButton backBtn = null;
	private ImageButton searchBtn = null;
	private TextView barNameView = null;
	private TextView barRightView = null;

	private TextView num = null;
	private EditText advice = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist if the base class
		// looks them up during its own onCreate.
		setContentView(R.layout.activity_advice);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void findView() {
		backBtn =(ImageButton) findViewById(R.id.back);
		barNameView = (TextView) findViewById(R.id.barname);
		barRightView = (TextView) findViewById(R.id.bar_txt); 
		searchBtn = (ImageButton) findViewById(R.id.search);
		advice = (EditText) findViewById(R.id.advice);
		num = (TextView) findViewById(R.id.num);
		barNameView.setText("\u610f\u89c1\u53cd\u9988");
		searchBtn.setVisibility(View.INVISIBLE);
		barRightView.setVisibility(View.VISIBLE);
		barRightView.setText("\u63d0\u4ea4");
	
		backBtn.setOnClickListener(this);
		barRightView.setOnClickListener(this);
	}

	@Override
	protected void setListener() {
		advice.addTextChangedListener(new countNumListener());
		// The filter truncates input past 140 characters. This limit and the "/140" in the counter
		// must be changed together.
		advice.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				140) });  
	}
	public class countNumListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Shows the current length over the limit, for example 35 typed characters display as
			// "35/140". The length counts Java chars, the same unit LengthFilter uses.
			num.setText(s.toString().length()+"/140");
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.bar_txt:
			String adviceStr = advice.getText().toString();
			if(Texts.isEmpty(adviceStr)){
				showTextDialog("\u8bf7\u8f93\u5165\u60a8\u7684\u610f\u89c1\u6216\u5efa\u8bae");
				return;
			}
			if (!VideoUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u6d4b\u7f51\u7edc", Toast.LENGTH_SHORT)
						.show();
			} else { 
				// The 2000 ms delay is what keeps the progress dialog visible before the handler's
				// 1001 case closes the screen.
				myHandler.sendEmptyMessageDelayed(1001, 2000);
				showDialog();
			}
			break;
		}
	}
	
	/**
	 * Created while the activity object is constructed on the main thread, so the no-argument
	 * Handler binds to the main looper and its toasts and dialog calls run on the UI thread.
	 */
	private Handler myHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(ActivityAdvice.this, "\u670d\u52a1\u5668\u5f02\u5e38", Toast.LENGTH_SHORT).show();
				break;
			case 1001:
				dismissDialog();
				Toast.makeText(ActivityAdvice.this, "\u53cd\u9988\u6210\u529f", Toast.LENGTH_SHORT).show();
				ActivityAdvice.this.finish();
				break;
			}
		}
	};
}
