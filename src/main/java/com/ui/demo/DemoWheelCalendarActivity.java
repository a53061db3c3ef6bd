/*
 * Demo screen with two DateWheelCalendar widgets and a button, all looked up from an inflated
 * layout. The first wheel starts thirty minutes before the current time. Both wheels report
 * changes to this activity, which dispatches by view id but takes no action for either id. The
 * button click is dispatched the same way and also ignored. ToastShow wraps a single reusable
 * Toast.
 */
package com.ui.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenbetec.calendar.DateWheelCalendar;
import com.zalvino.student.R;

public class DemoWheelCalendarActivity extends Activity implements View.OnClickListener, DateWheelCalendar.OnTimeChangedListener {

	private DateWheelCalendar wheel_calendar;
	private DateWheelCalendar wheel_calendar2;
	/** 获取时间 */
	private Button btn_get_time;

	private ToastShow toastShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.mipmap.ic_school);
		// findViewById returns null when the layout lacks the id, and the calls below would then
		// throw.
		wheel_calendar = (DateWheelCalendar) findViewById(com.wang.avi.R.string.status_bar_notification_info_overflow);
		wheel_calendar2 = (DateWheelCalendar) findViewById(com.xw.common.R.string.abc_font_family_body_2_material);

		// 1800000 ms is 30 minutes, so the wheel opens at the current time minus half an hour.
		wheel_calendar.setTime(System.currentTimeMillis()-1800000);
		wheel_calendar.setOnTimeChangedListener(this);
		wheel_calendar2.setOnTimeChangedListener(this);
		btn_get_time = (Button) findViewById(com.xw.common.R.string.abc_font_family_body_1_material);
		btn_get_time.setOnClickListener(this);
		toastShow = new ToastShow(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.xw.common.R.string.abc_font_family_body_1_material://btn_get_time
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeChanged(DateWheelCalendar v, long time) {
		// The case labels are the same ids used in onCreate, so each wheel is told apart by its
		// view id.
		switch (v.getId()) {
		case com.wang.avi.R.string.status_bar_notification_info_overflow://wheel_calendar
			break;
		case com.xw.common.R.string.abc_font_family_body_2_material://wheel_calendar2
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps one Toast: the first call creates it and later calls only replace its text. Repeated
	 * calls therefore reuse that one toast instead of creating new ones.
	 */
	public class ToastShow {
		private Toast toast = null; // 声明一个Toast对象
		private Context context;

		public ToastShow(Context context) {
			this.context = context;
		}

		public void toastShow(String str) {// 显示信息的辅助函数，创建Toast对象
			if (toast == null) {
				toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
			} else {
				toast.setText(str);
			}

			toast.show();
		}
	}
}
