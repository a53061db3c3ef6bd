/*
 * Shows the exam-site guide page in a WebView for subject two, and a not-yet-available notice for
 * subject three. Links open inside the WebView. Both the title-bar back button and the hardware
 * back key step back through its history before leaving the screen.
 */
package com.xw.dsp.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.dsp.BaseActivity;
import com.zalvino.student.R;

public class ActivityExamGuide extends BaseActivity {
	WebView web_exam_guide;
	private TextView barname;
	private ImageButton back;
	private String url_subject_two = "http://js.example/learncar/kqxz/bidukaochang/subjecttwo_shcool.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_guide);
		initWidgets();
		  String subject = getIntent().getStringExtra("subject");
		  // Loading the URL itself and returning true keeps every clicked link inside this
		  // WebView.
		  web_exam_guide.setWebViewClient(new WebViewClient() {
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
				  
		  view.loadUrl(url);
		  return true; // 返回true
		  }
		 });

		// Comparing against the literal first is null-safe, and a missing or other subject loads
		// nothing.
		if("科目二".equals(subject))
		{
			web_exam_guide.loadUrl(url_subject_two);
		}else if ("科目三".equals(subject)) {
			Toast.makeText(getApplicationContext(), "正在努力开发中...", Toast.LENGTH_SHORT).show();
		}
		  
	}

	private void initWidgets() {
		web_exam_guide = (WebView) findViewById(R.id.web_exam_guide);
		barname = (TextView) findViewById(R.id.barname);
		barname.setText("考场指南");
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(web_exam_guide.canGoBack()){
					web_exam_guide.goBack();
				}else{
					finish();
				}
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only while there is history. Otherwise the default handling closes
		// the activity.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&web_exam_guide.canGoBack()){
			web_exam_guide.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void findView() {
		
	}

	@Override
	protected void setListener() {
		
	}
}
