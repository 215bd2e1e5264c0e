/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MarkerOptions: position, picture and z-index of a marker.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	/**
	 * There is no anchor setter, so the picture always sits bottom-centre on its point, where the
	 * SDK lets anchor() move it.
	 */
	LatLng position;
	BitmapDescriptor icon;
	int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}
}
