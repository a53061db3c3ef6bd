/*
 * Callback given a WheelView and the index of a clicked item.
 */
package com.xw.ext.pick.city.widget.citypickerview;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
