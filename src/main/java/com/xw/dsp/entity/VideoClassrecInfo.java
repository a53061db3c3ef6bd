/*
 * Records one video class session for a student: student number, subject code, start and end time
 * as strings, an int duration and a list of Pics. The session is built through one of three
 * constructors and then read or changed through plain accessors.
 */
package com.xw.dsp.entity;

import java.util.List;

public class VideoClassrecInfo {
	private String stunum;// 学生编号
	private String subjcode;// 科目编号
	private String starttime;// 开始时间
	private String endtime;// 结束时间
	private int duration;// 持续时间
	private List<Pics> pics;// 图片集合

	public VideoClassrecInfo() {
		super();
	}

	/**
	 * Leaves pics null, so getPics returns null unless setPics is called afterwards.
	 */
	public VideoClassrecInfo(String stunum, String subjcode, String starttime, String endtime, int duration) {
		super();
		this.stunum = stunum;
		this.subjcode = subjcode;
		this.starttime = starttime;
		this.endtime = endtime;
		this.duration = duration;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes made to that list
	 * show through getPics.
	 */
	public VideoClassrecInfo(String stunum, String subjcode, String starttime, String endtime, int duration,
			List<Pics> pics) {
		super();
		this.stunum = stunum;
		this.subjcode = subjcode;
		this.starttime = starttime;
		this.endtime = endtime;
		this.duration = duration;
		this.pics = pics;
	}

	public void setStunum(String stunum) {
		this.stunum = stunum;
	}

	public String getStunum() {
		return this.stunum;
	}

	public void setSubjcode(String subjcode) {
		this.subjcode = subjcode;
	}

	public String getSubjcode() {
		return this.subjcode;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getStarttime() {
		return this.starttime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getEndtime() {
		return this.endtime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return this.duration;
	}

	public void setPics(List<Pics> pics) {
		this.pics = pics;
	}

	public List<Pics> getPics() {
		return this.pics;
	}

	/**
	 * Appends pics through the list's own toString, which prints null when the list was never set.
	 */
	@Override
	public String toString() {
		return "VideoClassrecInfo [stunum=" + stunum + ", subjcode=" + subjcode + ", starttime=" + starttime
				+ ", endtime=" + endtime + ", duration=" + duration + ", pics=" + pics + "]";
	}
}
