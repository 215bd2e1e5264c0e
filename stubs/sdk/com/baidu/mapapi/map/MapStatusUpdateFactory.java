/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * newLatLng is the only update offered here, while the SDK's factory also has zoomTo, zoomIn,
 * zoomOut and newLatLngZoom.
 */
public final class MapStatusUpdateFactory {

	/**
	 * Centres the map on the point, keeping the zoom.
	 */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng);
	}
}
