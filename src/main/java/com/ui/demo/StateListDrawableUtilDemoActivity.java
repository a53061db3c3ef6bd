/*
 * Demo of StateListDrawableUtil: inflates a layout, then gives two sets of four LinearLayouts the
 * top, mid, bottom and normal selector backgrounds in that order. The first set uses the
 * three-argument overloads with both flags false, and the second uses the two-argument overloads
 * with true. Every row registers this activity as its click listener, but onClick does nothing.
 */
package com.ui.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.entity.SettingGroupMenu;
import com.util.StateListDrawableUtil;
import com.zalvino.student.R;

public class StateListDrawableUtilDemoActivity extends Activity implements View.OnClickListener {

	private SettingGroupMenu expandableMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.mipmap.common_select_down);
		
		// Each id must name a LinearLayout in the inflated layout; a missing one returns null and
		// the setBackgroundDrawable call below throws.
		LinearLayout layout1 = (LinearLayout) findViewById(com.wang.avi.R.string.abc_searchview_description_query);
		LinearLayout layout2 = (LinearLayout) findViewById(com.wang.avi.R.string.abc_searchview_description_search);
		LinearLayout layout3 = (LinearLayout) findViewById(com.wang.avi.R.string.abc_searchview_description_submit);
		LinearLayout layout4 = (LinearLayout) findViewById(com.wang.avi.R.string.abc_searchview_description_voice);
		layout1.setBackgroundDrawable(StateListDrawableUtil.topSelector(this, false, false));
		layout2.setBackgroundDrawable(StateListDrawableUtil.midSelector(this, false, false));
		layout3.setBackgroundDrawable(StateListDrawableUtil.buttomSelector(this, false, false));
		layout4.setBackgroundDrawable(StateListDrawableUtil.normolSelector(this, false, false));
		// Registering a listener also makes each layout clickable, which a state-list background
		// needs before it shows a pressed state on touch.
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		
		LinearLayout share1 = (LinearLayout) findViewById(com.wang.avi.R.string.abc_shareactionprovider_share_with);
		LinearLayout share2 = (LinearLayout) findViewById(com.wang.avi.R.string.abc_shareactionprovider_share_with_application);
		LinearLayout share3 = (LinearLayout) findViewById(com.wang.avi.R.string.abc_toolbar_collapse_description);
		LinearLayout share4 = (LinearLayout) findViewById(com.xw.common.R.string.search_menu_title);
		// The second set passes a single true flag to the two-argument overloads instead of two
		// false flags, so both variants can be compared on one screen.
		share1.setBackgroundDrawable(StateListDrawableUtil.topSelector(this, true));
		share2.setBackgroundDrawable(StateListDrawableUtil.midSelector(this, true));
		share3.setBackgroundDrawable(StateListDrawableUtil.buttomSelector(this, true));
		share4.setBackgroundDrawable(StateListDrawableUtil.normolSelector(this, true));
		share1.setOnClickListener(this);
		share2.setOnClickListener(this);
		share3.setOnClickListener(this);
		share4.setOnClickListener(this);
		
	}

	/**
	 * Only UPDATE_DATA is recognised, and it leads to no action.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:

				break;
			}
		}
	};

	protected static final int UPDATE_DATA = 0;

	/**
	 * Rows need a listener to be clickable, but a click itself triggers no behaviour.
	 */
	@Override
	public void onClick(View v) {
	}
}
