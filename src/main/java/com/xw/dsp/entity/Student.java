/*
 * Describes a student as Gson binds it from JSON. Each @SerializedName gives the exact JSON key a
 * field is read from, so fields can be renamed freely but keys such as mainshoolid must stay as
 * written. The nested enums are bound the same way, turning numeric string codes into constants.
 */
package com.xw.dsp.entity;

import com.google.gson.annotations.SerializedName;
import com.xw.common.bean.Sex;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.io.Serializable;

public class Student implements Serializable {

	@SerializedName("studentid")
	public String id;

	@SerializedName("sex")
	public Sex sex; // 性别

	@SerializedName("photourl")
	public String photourl;// 头像

	@SerializedName("phone")
	public String phone;

	@SerializedName("name")
	public String name;

	// 驾校名称
	@SerializedName("orgshortname")
	public String orgshortname;

	// 驾校id
	@SerializedName("orgid")
	public String orgId;

	@SerializedName("applydate")
	public long applydate;

	@SerializedName("activastatus")
	public StudentActivateStatus activateStatus;

	@SerializedName("traintype")
	public LicenseType traintype;

	@SerializedName("coachname")
	public String coachname;

	@SerializedName("activatemode")
	public StudentActivateMode activateMode;

	@SerializedName("graduationstatus")
	public GraduationStatus graduationStatus;

	@SerializedName("trainprogress")
	public TrainProgress trainProgress;

	@SerializedName("schoolname")
	public String schoolName;

	@SerializedName("schoolpath")
	public String schoolPath;

	@SerializedName("schoolid")
	public String schoolId;

	@SerializedName("mainschoolname")
	public String mainSchoolName;

	@SerializedName("mainschoolpath")
	public String mainSchoolPath;

	@SerializedName("mainshoolid")
	public String mainSchoolId;

	@SerializedName("path")
	public String path;

	@SerializedName("born")
	public long born;

	@SerializedName("age")
	public int age;

	public Student() {

	}

	/**
	 * Sets only id. The other reference fields stay null, and applydate, born and age stay 0.
	 */
	public Student(String id) {
		this.id = id;
	}

	/**
	 * Gson maps the code "1" to YES and "2" to NO. A code that is not listed leaves the field
	 * null.
	 */
	public enum GraduationStatus {
		@SerializedName("1")
		YES, @SerializedName("2")
		NO
	}

	public enum StudentActivateStatus {
		@SerializedName("1")
		ACTIVATED, @SerializedName("2")
		NON_ACTIVATED;
	}

	public enum StudentActivateMode {
		@SerializedName("1")
		ON_TRIAL, @SerializedName("2")
		ON_LINE_PAY, @SerializedName("3")
		IC_CARD, @SerializedName("4")
		VIRTUAL_CARD, @SerializedName("5")
		SERVICE_FEE
	}

	/**
	 * Unlike the other enums here, the JSON values for PayType are the constant names themselves
	 * rather than numeric codes.
	 */
	public enum PayType {
		@SerializedName("ON_LINE")
		ON_LINE, @SerializedName("OFF_LINE")
		OFF_LINE
	}

	/**
	 * 训练进度
	 */
	public enum TrainProgress {

		/**
		 * Codes 1 to 5 run from not started through the four subjects in order, so "3" maps to
		 * SUBJECT_2.
		 */
		@SerializedName("1")
		NOT_STARTED,
		@SerializedName("2")
		SUBJECT_1,
		@SerializedName("3")
		SUBJECT_2,
		@SerializedName("4")
		SUBJECT_3,
		@SerializedName("5")
		SUBJECT_4;

	}

}
