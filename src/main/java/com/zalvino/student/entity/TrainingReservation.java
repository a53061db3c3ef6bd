/*
 * Holds one training reservation as read by Gson and offers two formatters that turn the
 * subjectPart and trainType arrays into single strings. Both return an empty string for a null or
 * empty array, and otherwise join entries with a one-character separator and then delete the
 * trailing separator.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.enums.AppointType;

import java.io.Serializable;

/**
 * 文 件 名: TrainingReservation
 */

public class TrainingReservation implements Serializable {

	private static final String SubjectPartSeparator = "/";
	private static final String TrainTypeSeparator = "、";
	/**
	 * 预约训练 {@link AppointType}
	 */
	public AppointType mode;

	/**
	 * 地点ID 0: 自定义
	 */
	public int place;
	/**
	 * 地点名称,place==0时有值
	 */
	@SerializedName("placename")
	public String placeName;
	/**
	 * 预约时间
	 */
	@SerializedName("orderdate")
	public long orderDate;
	/**
	 * 分部名称
	 */
	@SerializedName("orgname")
	public String orgName;

	/**
	 * 教练员名称
	 */
	@SerializedName("coachname")
	public String coachName;

	/**
	 * 教练员ID
	 */
	@SerializedName("coachid")
	public long coachId;

	/**
	 * 教练员电话
	 */
	public String mobile;

	@SerializedName("teachyear")
	public int teachYears;

	@SerializedName("photourl")
	public String photoUrl;
	/**
	 * 科目
	 */
	@SerializedName("subjectpart")
	public short[] subjectPart;
	/**
	 * 训练车型
	 */
	@SerializedName("traintype")
	public String[] trainType;

	public String getSubjectsString() {
		if(subjectPart == null || subjectPart.length == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		// Values outside 1 to 4 append nothing, so {1, 3} builds "科目一/科目三/" and {5} leaves the
		// builder empty.
		for(short s: subjectPart) {
			switch (s) {
				case 1:
					builder.append("科目一").append(SubjectPartSeparator);
					break;
				case 2:
					builder.append("科目二").append(SubjectPartSeparator);
					break;
				case 3:
					builder.append("科目三").append(SubjectPartSeparator);
					break;
				case 4:
					builder.append("科目四").append(SubjectPartSeparator);
					break;
				default:
					break;
			}
		}
		// 无可识别科目时没有分隔符可删
		int lastSeparator = builder.lastIndexOf(SubjectPartSeparator);
		if (lastSeparator >= 0) {
			// Removes only the trailing "/", since the separator is one character: "科目一/科目三/"
			// becomes "科目一/科目三".
			builder.deleteCharAt(lastSeparator);
		}
		return builder.toString();
	}

	public String getTrainTypesString() {
		if(trainType == null || trainType.length == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for(String type: trainType) {
			// Entries are appended unchanged, so a null entry appears as "null".
			builder.append(type).append(TrainTypeSeparator);
		}
		// The array is non-empty here, so a trailing "、" always exists; {"C1", "C2"} yields
		// "C1、C2".
		builder.deleteCharAt(builder.lastIndexOf(TrainTypeSeparator));
		return builder.toString();
	}
}
