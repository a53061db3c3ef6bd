/*
 * Calendar adapter that marks days with entries. For each cell, the base adapter passes a date
 * key. If the map holds a non-empty list for that key, the cell's number view gets a selector
 * built from red, light gray and green.
 */
package com.ui.demo;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.adapter.ClanderAdapter;

import java.util.List;
import java.util.Map;

public class MyClanderAdapter extends ClanderAdapter{
	private Map<String, List<String>> map;
	
	
	public MyClanderAdapter(Context context) {
		super(context);
	}
	
	public MyClanderAdapter(Context context,Map<String, List<String>> map) {
		super(context);
		this.map = map;
	}

	@Override
	protected void setView(String view, Map<String, Object> item,
			TextView tvNumber) {
		// Lookup is by exact string, so a cell is marked only when its string equals a map key;
		// cells without a list keep their current background.
		List<String> list = map.get(view);
		if (list!=null&&list.size()!=0&&list.size()>0) {
			tvNumber.setBackgroundDrawable(newItemSelector(context, Color.RED, Color.LTGRAY, Color.GREEN, true));
		}
	}
	
}
