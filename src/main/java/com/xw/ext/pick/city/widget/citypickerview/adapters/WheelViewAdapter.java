/*
 * Supplies a WheelView's items: their count, a view per index or an empty placeholder, each able
 * to reuse convertView, and data-set observer registration.
 */
package com.xw.ext.pick.city.widget.citypickerview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
