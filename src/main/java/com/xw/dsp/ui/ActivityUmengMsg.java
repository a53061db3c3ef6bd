/*
 * Shows one message's title, content and time, read from the launching intent's extras, under a
 * fixed bar title. The back button closes the screen.
 */
package com.xw.dsp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xw.dsp.BaseActivity;
import com.zalvino.student.R;

public class ActivityUmengMsg extends BaseActivity {
    private TextView tv_title, tv_content, tv_time_details, barname;
    private ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umeng_msg);
        barname = (TextView) findViewById(R.id.barname);
        barname.setText("消息详情");
        back = (ImageButton) findViewById(R.id.back);
        // The title view's id comes from the com.xw.common module's R class instead of this app's
        // R.
        tv_title = (TextView) findViewById(com.xw.common.R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_time_details = (TextView) findViewById(R.id.tv_time_details);
        // The launching intent is expected to carry extras; getExtras() returns null when it has
        // none, and the getString calls below would then throw.
        Bundle bundle = getIntent().getExtras();
        tv_title.setText(bundle.getString("title"));
        // The four leading spaces indent the first line of the content.
        tv_content.setText("    " + bundle.getString("content"));
        tv_time_details.setText(bundle.getString("timeDetails"));
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

	@Override
	protected void findView() {
		
	}

	@Override
	protected void setListener() {
		
	}

}
