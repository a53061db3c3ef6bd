/*
 * Holds the two default image paths kept for one teaching record. Within this class the record is
 * identified only by subject code and start time, all stored as unvalidated strings.
 */
package com.xw.dsp.entity;

/**
 * 教学记录中默认图片缓存
 */
public class PictureCache {

	private String subjcode;// 科目代码
	private String starttime;// 开始时间
	private String firstPath;// 默认第一张图片地址
	private String secPath;// 默认第二张图片地址

	public PictureCache() {
		super();
	}

	public PictureCache(String subjcode, String starttime, String firstPath, String secPath) {
		super();
		this.subjcode = subjcode;
		this.starttime = starttime;
		this.firstPath = firstPath;
		this.secPath = secPath;
	}

	public String getSubjcode() {
		return subjcode;
	}

	public void setSubjcode(String subjcode) {
		this.subjcode = subjcode;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getFirstPath() {
		return firstPath;
	}

	public void setFirstPath(String firstPath) {
		this.firstPath = firstPath;
	}

	public String getSecPath() {
		return secPath;
	}

	public void setSecPath(String secPath) {
		this.secPath = secPath;
	}

	/**
	 * Lists all four fields, printing null for any that were never set.
	 */
	@Override
	public String toString() {
		return "PictureCache [subjcode=" + subjcode + ", starttime=" + starttime + ", firstPath=" + firstPath + ", secPath=" + secPath +  "]";
	}

}
