/*
 * Holds one point as separate longitude and latitude values. The no-argument constructor leaves
 * both at 0.0 for the setters to fill, and Serializable lets a point be put into an Intent extra.
 */
package com.cn.galvetia.model;

import java.io.Serializable;

/**
 * 位置信息（百度bd09经纬度）
 * <p>
 * The two-argument constructor takes longitude first, the same order as the "longitude,latitude"
 * text the app sends as geoNear, so a server "geo" array [116.4, 39.9] means longitude 116.4,
 * latitude 39.9.
 */
public class Location implements Serializable {
	// 经度
	private double longitude;
	// 纬度
	private double latitude;

	public Location() {
	}

	public Location(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
