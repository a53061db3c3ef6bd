/*
 * Shows a ClanderView as the whole screen, backed by MyClanderAdapter built from a map of date
 * strings to lists, and implements the view's callback interface. onCreate fills the map, hands it
 * to the adapter and toasts the item map of a clicked cell. setClanderOnItemClickListener toasts
 * the date, the week and a year-month-day string read from the view's position getters. The left
 * and right button callbacks are empty.
 */
package com.ui.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.widget.clander.ClanderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClanderActivity extends Activity implements ClanderView.ClanlerLinstener{
	private ClanderView mClanderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClanderView = new ClanderView(this);
		setContentView(mClanderView);
		//增加适配器
		Map<String,List<String>> map = new HashMap<String, List<String>>();
		String[] times = {"2014-07-01","201-06-01","2014-08-03"};
		List<String> list = null;
		// Because list is replaced on every inner pass, each key ends up with a one-element list
		// holding "7-" plus the outer index, e.g. "7-1" for the second key.
		for (int i = 0; i < times.length; i++) {
			for (int j = 0; j < times.length * 5; j++) {
				list = new ArrayList<String>();
				list.add("7-" + i);
			}
			map.put(times[i], list);
		}
		MyClanderAdapter adapter = new MyClanderAdapter(ClanderActivity.this,map);
		mClanderView.setClanderAdapter(adapter);
		mClanderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast expects the adapter's items to be String-to-Object maps, and the toast
				// prints their entries.
				Map<String,Object> map =(Map<String, Object>) parent.getItemAtPosition(position);
				Toast.makeText(ClanderActivity.this,map.toString(), 0).show();
			}
		});
	}

	@Override
	public void setLeftBtnListener() {
	}

	@Override
	public void setRightBtnListener() {
	}

	@Override
	public void setClanderOnItemClickListener() {
		// Output is the date, the week, then year, month and day joined by hyphens.
		Toast.makeText(ClanderActivity.this,mClanderView.getPositionDate() +"    "
		+mClanderView.getPositionWeek()+"     "+mClanderView.getPositionYear()+"-"+
		mClanderView.getPositionMonth()
		+"-"+mClanderView.getPositionDay(), 0).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
}
