/*
 * Gson fills these fields from a fence's JSON, mapping shape code "1", "2" or "3" to Circle,
 * Rectangle or Polygon.
 */
package com.zalvino.ui.student.details.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 电子围栏：形状与地图区域。多边形/矩形的区域为 "经度,纬度;经度,纬度;..."，圆形为 "经度,纬度,半径"
 */
public class Fence {
    @SerializedName("id")
    public int id;
    @SerializedName("shape")
    public Shape shape;
    @SerializedName("mapregion")
    public String mapRegion;

    public enum Shape {
        @SerializedName("1")
        Circle,
        @SerializedName("2")
        Rectangle,
        @SerializedName("3")
        Polygon
    }
}
