/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker: a marker added to a BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

	/**
	 * Fixed at creation: this Marker has no setPosition, setIcon or remove, which the SDK's Marker
	 * has.
	 */
	private final LatLng position;
	final BitmapDescriptor icon;
	private final int zIndex;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
		zIndex = options.zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public int getZIndex() {
		return zIndex;
	}
}
