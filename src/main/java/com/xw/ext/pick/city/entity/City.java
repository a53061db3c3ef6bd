/*
 * Plain holder pairing a city code with its city name.
 */
package com.xw.ext.pick.city.entity;

public class City {
	public String cityCode;// 城市编号
	public String cityName;// 城市名等
}
