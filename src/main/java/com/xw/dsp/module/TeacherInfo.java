/*
 * Describes one bookable training slot: its date, start and end hours, course, training ground id
 * and name, fee, capacity and remaining tickets, plus the coach's id, licence number, level, photo
 * and name. Every value is a String, filled once by a sixteen-argument constructor and replaceable
 * one field at a time through setters. Implementing Serializable lets the whole record be written
 * and read back with standard Java serialization. TrainerInfo declares the same fields in the same
 * order, yet the two are distinct types and neither can be assigned to the other.
 */
package com.xw.dsp.module;

import java.io.Serializable;

/**
 * 微场地信息实体
 * 
 */
public class TeacherInfo implements Serializable {
	/**
	 * Explicit serialization version. A stored or transmitted form is read back only while this
	 * value matches.
	 */
	private static final long serialVersionUID = 1L;
	private String appid;// 编号
	private String coaid;// 预约编号
	private String daytime;//预约日期
	private String starthour;//开始时间
	private String endhour;//结束时间
	private String traincourse;//训练科目
	private String trainareaid;//训练场编号
	/**
	 * The fee is kept as text, so any sum or comparison needs parsing first. A null or non-numeric
	 * value fails at that parse, not here.
	 */
	private String price;//训练费用
	private String number;//可预约人数
	/**
	 * The class does not relate the remaining tickets to the capacity in number. A remaining value
	 * above capacity, or below zero, is stored exactly as given.
	 */
	private String residualticket;//余票
	private String teacherid;//教练编号
	private String teacherpid;//教练证号
	private String teacherlevel;//教练级别
	private String trainareaname;//训练场名
	private String teacherimg;//教练头像
	private String teachername;//教练名
	

	/**
	 * Arguments are positional in declaration order, for example daytime, then starthour, then
	 * endhour. Since all sixteen are Strings, a misplaced argument compiles and lands in the wrong
	 * field.
	 */
	public TeacherInfo(String appid, String coaid, String daytime,
			String starthour, String endhour, String traincourse,
			String trainareaid, String price, String number,
			String residualticket, String teacherid, String teacherpid,
			String teacherlevel, String trainareaname, String teacherimg,
			String teachername) {
		super();
		this.appid = appid;
		this.coaid = coaid;
		this.daytime = daytime;
		this.starthour = starthour;
		this.endhour = endhour;
		this.traincourse = traincourse;
		this.trainareaid = trainareaid;
		this.price = price;
		this.number = number;
		this.residualticket = residualticket;
		this.teacherid = teacherid;
		this.teacherpid = teacherpid;
		this.teacherlevel = teacherlevel;
		this.trainareaname = trainareaname;
		this.teacherimg = teacherimg;
		this.teachername = teachername;
	}

	/**
	 * Each accessor below reads or replaces one field only. Changing endhour, for instance, leaves
	 * starthour and daytime as they were, with no check that the slot still makes sense.
	 */
	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getCoaid() {
		return coaid;
	}

	public void setCoaid(String coaid) {
		this.coaid = coaid;
	}

	public String getDaytime() {
		return daytime;
	}

	public void setDaytime(String daytime) {
		this.daytime = daytime;
	}

	public String getStarthour() {
		return starthour;
	}

	public void setStarthour(String starthour) {
		this.starthour = starthour;
	}

	public String getEndhour() {
		return endhour;
	}

	public void setEndhour(String endhour) {
		this.endhour = endhour;
	}

	public String getTraincourse() {
		return traincourse;
	}

	public void setTraincourse(String traincourse) {
		this.traincourse = traincourse;
	}

	public String getTrainareaid() {
		return trainareaid;
	}

	public void setTrainareaid(String trainareaid) {
		this.trainareaid = trainareaid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getResidualticket() {
		return residualticket;
	}

	public void setResidualticket(String residualticket) {
		this.residualticket = residualticket;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getTeacherpid() {
		return teacherpid;
	}

	public void setTeacherpid(String teacherpid) {
		this.teacherpid = teacherpid;
	}

	public String getTeacherlevel() {
		return teacherlevel;
	}

	public void setTeacherlevel(String teacherlevel) {
		this.teacherlevel = teacherlevel;
	}

	public String getTrainareaname() {
		return trainareaname;
	}

	public void setTrainareaname(String trainareaname) {
		this.trainareaname = trainareaname;
	}

	public String getTeacherimg() {
		return teacherimg;
	}

	public void setTeacherimg(String teacherimg) {
		this.teacherimg = teacherimg;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	

}
