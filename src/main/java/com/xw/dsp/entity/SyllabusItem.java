/*
 * Describes one node of a teaching outline by content code, level, child count, parent content
 * code, suggested class hours and sort order, each with a plain getter and setter.
 */
package com.xw.dsp.entity;

public class SyllabusItem {

	private String lessonCode;// 教学内容编号
	private int level;// 层级
	private int childNum;// 子项个数
	private String perentCode;// 父节点的教学内容编号
	private int classHours;// 建议教学课时
	private int sort;// 排序
	
	public SyllabusItem() {
		super();
	}

	/**
	 * Sets only lessonCode. perentCode stays null, and level, childNum, classHours and sort stay 0
	 * until their setters are called.
	 */
	public SyllabusItem(String lessonCode) {
		super();
		this.lessonCode = lessonCode;
	}

	public String getLessonCode() {
		return lessonCode;
	}

	public void setLessonCode(String lessonCode) {
		this.lessonCode = lessonCode;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getChildNum() {
		return childNum;
	}

	public void setChildNum(int childNum) {
		this.childNum = childNum;
	}

	public String getPerentCode() {
		return perentCode;
	}

	public void setPerentCode(String perentCode) {
		this.perentCode = perentCode;
	}

	public int getClassHours() {
		return classHours;
	}

	public void setClassHours(int classHours) {
		this.classHours = classHours;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

}
