/*
 * Holds a user's profile as ten strings: id, real name, avatar path, token, sex, phone, ID card
 * number, password safety level, age and car type. Two constructors differ in how much they fill.
 * The shorter one leaves the last six fields null, so code reading them must handle null until a
 * setter supplies a value.
 */
package com.xw.dsp.module;

public class UserInfo {
	private String userid;// 用户id
	private String usertruename;// 用户名
	private String userimg;// 头像图片的路径
	private String token;// 标识
	private String usersex;// 用户性别
	private String userphone;// 用户手机号
	private String usercardid;// 用户身份证
	private String userpwdsafelevel;// 安全等级
	private String userage;// 用户年龄
	private String cartype;// 车型

	/**
	 * Age is text, so comparisons need parsing, and after the short constructor it is null and
	 * must be checked before parsing.
	 */
	public String getUserage() {
		return userage;
	}

	public void setUserage(String userage) {
		this.userage = userage;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	/**
	 * Short form sets only userid, usertruename, userimg and token. usersex, userphone,
	 * usercardid, userpwdsafelevel, userage and cartype stay null, so getUserage() returns null
	 * right after this call.
	 */
	public UserInfo(String userid, String usertruename, String userimg,
			String token) {
		super();
		this.userid = userid;
		this.usertruename = usertruename;
		this.userimg = userimg;
		this.token = token;
	}

	public String getUserid() {
		return userid;
	}

	/**
	 * Full form sets all ten fields in declaration order. Because every parameter is a String,
	 * swapped arguments still compile and land in the wrong fields.
	 */
	public UserInfo(String userid, String usertruename, String userimg,
			String token, String usersex, String userphone, String usercardid,
			String userpwdsafelevel, String userage, String cartype) {
		super();
		this.userid = userid;
		this.usertruename = usertruename;
		this.userimg = userimg;
		this.token = token;
		this.usersex = usersex;
		this.userphone = userphone;
		this.usercardid = usercardid;
		this.userpwdsafelevel = userpwdsafelevel;
		this.userage = userage;
		this.cartype = cartype;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsertruename() {
		return usertruename;
	}

	public void setUsertruename(String usertruename) {
		this.usertruename = usertruename;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsersex() {
		return usersex;
	}

	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getUsercardid() {
		return usercardid;
	}

	public void setUsercardid(String usercardid) {
		this.usercardid = usercardid;
	}

	public String getUserpwdsafelevel() {
		return userpwdsafelevel;
	}

	public void setUserpwdsafelevel(String userpwdsafelevel) {
		this.userpwdsafelevel = userpwdsafelevel;
	}

}
