/*
 * Gson-mapped block: an id with its list of PointD points.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainBlock {
	@SerializedName("id")
	public String id;
	@SerializedName("points")
	public List<PointD> points;
}
