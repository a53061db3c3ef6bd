package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文 件 名: TrajectorySbj3Data
 */

public class TrajectorySbj3Data {
	/**
	 * 轨迹数据
	 */
	@SerializedName("points")
	public List<PointMap> points;
}
