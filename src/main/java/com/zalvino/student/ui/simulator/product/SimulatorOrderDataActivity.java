/*
 * Shows the details of an order that is already paid and lets the user start the simulator with it
 * or give up. The order and imei come in as intent extras from newPayedIntent. onCreate wires the
 * buttons and views, then renders the order if one was passed. Unlike the paying screen, the main
 * time view shows the minutes left, and the purchased total goes in a separate view.
 */
package com.zalvino.student.ui.simulator.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Units;
import com.zalvino.student.R;
import com.zalvino.student.entity.SimulatorOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SimulatorOrderDataActivity extends OpenSimulatorActivity {
	private static final String KEY_ORDER = "simulatorOrder";
	private static final String KEY_IMEI = "imei";
	
	private SimulatorOrder order;
	
	private TextView tvName, tvCode, tvExpiredTime, tvTrainTime, tvPrice;
	
	private TextView tvSerTime;
	private TextView tvTrainPart;
	

	private String imei;

	public static Intent newPayedIntent(Context context, String imei, SimulatorOrder order) {
		Intent intent = new Intent(context, SimulatorOrderDataActivity.class);
		intent.putExtra(KEY_ORDER, order);
		intent.putExtra(KEY_IMEI, imei);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student__activity_simulator_order_data);
		
		Intent intent = getIntent();
		if (intent != null) {
			order = (SimulatorOrder) intent.getSerializableExtra(KEY_ORDER);
			imei = intent.getStringExtra(KEY_IMEI);
		}
		initViews();
		
		// Without an order extra nothing is rendered, and the views keep their layout text.
		if (order != null) {
			displayOrderData(order);
		}
	}

	private void initViews() {
		
		findViewById(R.id.tvBegin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBegin(order.id, imei);
			}
		});
		
		findViewById(R.id.tvGiveUp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickGiveUp();
			}
		});
		tvName = (TextView) findViewById(R.id.tvName);
		tvCode = (TextView) findViewById(R.id.tvCode);
		tvExpiredTime = (TextView) findViewById(R.id.tvExpiredTime);
		tvTrainTime = (TextView) findViewById(R.id.tvTrainTime);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		
		tvSerTime = (TextView) findViewById(R.id.tvSerTime);
		tvTrainPart = (TextView) findViewById(R.id.tvTrainPart);
	}
	
	private void displayOrderData(SimulatorOrder data) {
		order = data;
		TextViewUtils.setTextOrEmpty(tvName, data.productName);
		TextViewUtils.setTextOrEmpty(tvCode, data.id);
		if (data.createTime > 0) {
			String dateStr = getExpiredDate(data.createTime,
				data.expirationDate);
			tvExpiredTime.setText(dateStr);
		}
		
		String surplusTime;
		// Minutes left are serviceTime minus trainTime, so 120 bought and 45 used shows 75. The
		// total goes to tvSerTime in parentheses, and a serviceTime of 0 means no limit.
		if (data.serviceTime != 0) {
			tvSerTime.setText(String.format(Locale.CHINA, "(%d分钟)", data.serviceTime));
			surplusTime = String.valueOf(data.serviceTime - data.trainTime);
		} else {
			tvSerTime.setText("无限制");
			surplusTime = "无限制";
		}
		
		CharSequence colorText = TextViewUtils.getColorCharSequence(
			surplusTime,
			getResources().getColor(R.color.colorPrimary));
		// The view is cleared and then rebuilt by appending, so the colored number keeps its span
		// and the minutes suffix follows it.
		tvTrainTime.setText("");
		tvTrainTime.append(colorText);
		tvTrainTime.append("分钟");
		
		tvPrice.setText(Units.formatPriceFenToRmb(this, data.price));
		
		if (data.subjectPart != null) {
			tvTrainPart.setText(data.subjectPart.getKMText());
		}
		
	}

	/**
	 * Uses the same expiry rule as the paying screen. A days value of 0 gives the indefinite
	 * label; any other value gives the date that many days after createTime, formatted as
	 * year-month-day.
	 */
	private String getExpiredDate(long buyDate, int days) {
		String dateStr;
		if (days == 0) {
			dateStr = "无限期";
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(buyDate);
			calendar.add(Calendar.DAY_OF_YEAR, days);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			dateStr = formatter.format(calendar.getTime());
		}
		return dateStr;
	}
}
