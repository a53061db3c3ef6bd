/*
 * Gson-mapped description of a training route: name, version, region, mileage, start and end
 * points, publicity media in LineDescribe and the list of TrainBroadcast points along the route.
 * The class only maps fields; each JSON key is given by SerializedName.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainLine {
	@SerializedName("version")
	public int                version;
	@SerializedName("name")
	public String             name;
	@SerializedName("description")
	public String             description;
	@SerializedName("publicityinfo")
	public LineDescribe       publicityInfo;
	@SerializedName("region")
	public int[]              region;
	@SerializedName("mileage")
	public long               mileage;
	@SerializedName("startpoint")
	public PointD             startPoint;
	@SerializedName("endpoint")
	public PointD             endPoint;
	@SerializedName("broadcasttype")
	public int                broadcastType;
	/**
	 * Each element resolves its own event text through TrainBroadcast.getEventInfo.
	 */
	@SerializedName("broadcastinfo")
	public List<TrainBroadcast> broadcastInfo;
	@SerializedName("remark")
	public String remark;
	@SerializedName("vehicletypecode")
	public String vehicleTypeCode;

	/**
	 * Media and introduction text for the route, nested under the publicityinfo key.
	 */
	public static class LineDescribe {
		@SerializedName("logo")
		public String   logo;
		@SerializedName("thumbnail")
		public String   thumbnail;
		@SerializedName("images")
		public String[] images;
		@SerializedName("video")
		public String   video;
		@SerializedName("introduce")
		public String   introduce;
	}
}
