/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MyLocationConfiguration: how the device position is
 * shown. BaiduMap keeps it; the stand-in map draws the position the same way in every mode and moves only
 * through animateMapStatus.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	final LocationMode locationMode;
	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
			BitmapDescriptor customMarker) {
		this.locationMode = locationMode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}

	public enum LocationMode {
		/**
		 * The SDK's LocationMode also has NORMAL and COMPASS.
		 */
		FOLLOWING
	}
}
