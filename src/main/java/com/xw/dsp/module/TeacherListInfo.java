/*
 * Holds one coach entry made of six strings (teacherid, name, schoolarea, teachage,
 * teachpermitted, img) and a PriceInfo reference. The constructor sets all seven at once, and each
 * setter replaces a single value without validation.
 */
package com.xw.dsp.module;

public class TeacherListInfo {
	/**
	 * 教练模型
	 */

	private String teacherid;
	private String name;
	private String schoolarea;
	private String teachage;
	private String teachpermitted;
	private String img;
	/**
	 * The PriceInfo reference is stored as passed, so this object and the caller share the same
	 * instance. A null is accepted and comes back from getPrice().
	 */
	private PriceInfo price;

	/**
	 * The six String parameters can be swapped without a compile error. Only price is protected by
	 * its distinct type.
	 */
	public TeacherListInfo(String teacherid, String name, String schoolarea,
			String teachage, String teachpermitted, String img, PriceInfo price) {
		super();
		this.teacherid = teacherid;
		this.name = name;
		this.schoolarea = schoolarea;
		this.teachage = teachage;
		this.teachpermitted = teachpermitted;
		this.img = img;
		this.price = price;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchoolarea() {
		return schoolarea;
	}

	public void setSchoolarea(String schoolarea) {
		this.schoolarea = schoolarea;
	}

	public String getTeachage() {
		return teachage;
	}

	public void setTeachage(String teachage) {
		this.teachage = teachage;
	}

	public String getTeachpermitted() {
		return teachpermitted;
	}

	public void setTeachpermitted(String teachpermitted) {
		this.teachpermitted = teachpermitted;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public PriceInfo getPrice() {
		return price;
	}

	public void setPrice(PriceInfo price) {
		this.price = price;
	}

}
