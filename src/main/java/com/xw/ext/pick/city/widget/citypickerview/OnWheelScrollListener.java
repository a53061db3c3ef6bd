/*
 * Callbacks for when a WheelView's scrolling starts and when it finishes.
 */
package com.xw.ext.pick.city.widget.citypickerview;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
