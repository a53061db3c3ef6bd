/*
 * Holds one coach's display data as six strings: image path, name, rating image path, subject,
 * years of use and position. The constructor fills all of them at once, and each setter replaces a
 * single value. Nothing is checked or converted, so null or empty values are stored and returned
 * unchanged.
 */
package com.xw.dsp.module;

/**
 * 教练模型
 * 
 */
public class Coach {

	private String imgUrl;// 图片路径
	private String coachName;// 教练名字
	private String starbarUrl;// 评分路径
	private String subject;// 科目
	private String dervertime;// 使用年限
	private String position;// 位置

	/**
	 * All six parameters are Strings taken in declaration order, so swapping two arguments still
	 * compiles and puts the values in the wrong fields.
	 */
	public Coach(String imgUrl, String coachName, String starbarUrl,
			String subject, String dervertime, String position) {
		super();
		this.imgUrl = imgUrl;
		this.coachName = coachName;
		this.starbarUrl = starbarUrl;
		this.subject = subject;
		this.dervertime = dervertime;
		this.position = position;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCoachName() {
		return coachName;
	}

	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}

	public String getStarbarUrl() {
		return starbarUrl;
	}

	public void setStarbarUrl(String starbarUrl) {
		this.starbarUrl = starbarUrl;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDervertime() {
		return dervertime;
	}

	public void setDervertime(String dervertime) {
		this.dervertime = dervertime;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

}
