/*
 * Callback given a WheelView with its old and new values.
 */
package com.xw.ext.pick.city.widget.citypickerview;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
