/*
 * Pairs a reservation time with the count of people who may book it. Both are strings set by the
 * constructor and replaceable by setters, and the count is never parsed, so callers must convert
 * it before any arithmetic.
 */
package com.xw.dsp.module;

/**
 * 时间模型
 * 
 */
public class ReserveInfo {

	private String reserveTime;// 预约时间
	private String reserveCount;// 可预约人数

	public ReserveInfo(String reserveTime, String reserveCount) {
		super();
		this.reserveTime = reserveTime;
		this.reserveCount = reserveCount;
	}

	public String getReserveTime() {
		return reserveTime;
	}

	public void setReserveTime(String reserveTime) {
		this.reserveTime = reserveTime;
	}

	public String getReserveCount() {
		return reserveCount;
	}

	public void setReserveCount(String reserveCount) {
		this.reserveCount = reserveCount;
	}

}
