/*
 * Carries only a user id, set by the constructor and replaceable through the setter, with no
 * checks on the value.
 */
package com.xw.dsp.module;

public class LogOutModel {
	private String userid;

	public String getUserid() {
		return userid;
	}

	public LogOutModel(String userid) {
		super();
		this.userid = userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
