/*
 * A screen shown after payment that takes the paid order and the imei from intent extras and lets
 * the user start the simulator or give up. Both buttons hand off to the inherited onClickBegin and
 * onClickGiveUp, and the begin button passes the order id and imei.
 */
package com.zalvino.student.ui.simulator.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.entity.SimulatorOrder;

public class ProductPayResultActivity extends OpenSimulatorActivity {
	private static final String KEY_ORDER = "simulatorOrder";
	private static final String KEY_IMEI = "imei";
	private SimulatorOrder order;
	private String imei;

	public static Intent newPaySuccess(Context context, String imei, SimulatorOrder order) {
		Intent intent = new Intent(context, ProductPayResultActivity.class);
		intent.putExtra(KEY_ORDER, order);
		intent.putExtra(KEY_IMEI, imei);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student__activity_product_pay_result);
		Intent intent = getIntent();
		if (intent != null) {
			// Both extras are set by newPaySuccess, and the order is read back as the Serializable
			// it was stored as.
			order = (SimulatorOrder) intent.getSerializableExtra(KEY_ORDER);
			imei = intent.getStringExtra(KEY_IMEI);
		}
		initViews();
	}

	private void initViews() {
		findViewById(R.id.tvBegin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// order and imei are read when the button is tapped, after onCreate has filled
				// them from the intent.
				onClickBegin(order.id, imei);
			}
		});

		findViewById(R.id.tvGiveUp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickGiveUp();
			}
		});
	}
}
