/*
 * Shows the activation guide for the student passed in the intent, loads that organisation's
 * activation product data, and fills the hint and product introduction from the response. The
 * button to the payment screen is shown only for the online-pay activation mode. It forwards the
 * price and introduction that the response callback stores in fields. Back presses go through a
 * confirmation dialog before finishing.
 */
package com.xw.dsp.ui.activate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.xw.dialog.lib.WarnDialog;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.api.data.ResponseStudentActiveData;
import com.xw.dsp.entity.Student;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.R;

public class ActivateGuideActivity extends BaseActivity {

	private static final String EXTRA_STUDENT = "extra_student";

	private Student student;
	private TextView to_activate, activate_guide_hint, activate_guide_production_intro;
	private double priceFen;
	private String productIntro;

	@Override
	protected void findView() {

	}

	/**
	 * Builds the launch intent; the Student goes in as a Serializable extra and is read back with
	 * getSerializableExtra in onCreate.
	 */
	public static Intent actionView(Context context, Student student) {
		return new Intent(context, ActivateGuideActivity.class)
				.putExtra(EXTRA_STUDENT, student);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already attached when the base class's
		// onCreate runs.
		setContentView(R.layout.student__activity_activate_guide);
		super.onCreate(savedInstanceState);

		student = (Student) getIntent().getSerializableExtra(EXTRA_STUDENT);
		initViews();

		// Any mode other than ON_LINE_PAY hides the button, leaving the screen as information
		// only.
		if (student.activateMode == Student.StudentActivateMode.ON_LINE_PAY) {
			to_activate.setVisibility(View.VISIBLE);
		} else {
			to_activate.setVisibility(View.GONE);
		}

		requestStudentActiveData();

		to_activate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// priceFen and productIntro come from the latest successful response; a click
				// before it arrives passes 0.0 and null.
				startActivity(StudentActivateActivity.actionView(ActivateGuideActivity.this, priceFen, productIntro));
			}
		});
	}

	private void initViews() {
		to_activate = findViewById(R.id.to_activate);
		activate_guide_hint = findViewById(R.id.activate_guide_hint);
		activate_guide_production_intro = findViewById(R.id.activate_guide_production_intro);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onBackPressed() {
		WarnDialog.normal(this, "温馨提示", "确定退出激活？", "确定", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitActivateToMainActivity();
			}
		}).show();
	}

	/*退出当前界面*/
	private void exitActivateToMainActivity() {
		finish();
	}

	/**
	 * 请求激活数据
	 */
	private void requestStudentActiveData() {
		AppModel.model().requestStudentActiveData(student.orgId, new ProgressSubscriber<ResponseStudentActiveData>(this) {
			@Override
			protected void onError(ApiException ex) {
				// Confirming the error dialog sends the same request again with the same orgId.
				WarnDialog.networkError(ActivateGuideActivity.this, ex.message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestStudentActiveData();
					}
				}).show();
			}

			@Override
			public void onNext(ResponseStudentActiveData responseStudentActiveData) {
				priceFen = responseStudentActiveData.productPrice;
				productIntro = responseStudentActiveData.productionIntro;
				// The hint string is a format filled with the student's name, then parsed as HTML
				// so its markup renders.
				activate_guide_hint.setText(Html.fromHtml(String.format(getString(R.string.student__activate_hint), student.name)));
				activate_guide_production_intro.setText(Html.fromHtml(productIntro));
			}
		});
	}
}
