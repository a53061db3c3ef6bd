/*
 * Holds one lesson's content code, chapter id, vehicle type and subject as plain strings, with a
 * no-argument constructor, an all-field constructor, and a getter and setter for each field.
 */
package com.xw.dsp.entity;

public class Lesson {
	
	private String lessonCode;// 教学内容编号
	private String chapterId;// 章节Id
	private String vehicle;// 车型
	private String subject;// 科目
	
	public Lesson() {
		super();
	}
	
	/**
	 * Arguments are stored as given, nulls included, and nothing is validated. The no-argument
	 * constructor leaves all four fields null.
	 */
	public Lesson(String lessonCode, String chapterId, String vehicle,
			String subject) {
		super();
		this.lessonCode = lessonCode;
		this.chapterId = chapterId;
		this.vehicle = vehicle;
		this.subject = subject;
	}

	public String getLessonCode() {
		return lessonCode;
	}

	public void setLessonCode(String lessonCode) {
		this.lessonCode = lessonCode;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getVehicle() {
		return vehicle;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
}
