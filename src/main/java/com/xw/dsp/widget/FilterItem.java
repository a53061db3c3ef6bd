/*
 * Contract for entries a filter control lists, each supplying its own display label.
 */
package com.xw.dsp.widget;

public interface FilterItem {
	/*
	 * 用来显示在控件上的文案
	 */
	String text();
}
