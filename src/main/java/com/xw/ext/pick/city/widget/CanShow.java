/*
 * Visibility contract: hide, show, query shown state, and set a type.
 */
package com.xw.ext.pick.city.widget;

public interface CanShow {

	void hide();
	
	void show();
	
	boolean isShow();
	
	void setType(int type);
}
