/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate: a move of the map's centre, made by
 * MapStatusUpdateFactory and applied by BaiduMap.animateMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	/**
	 * Holds only a new centre, so no update here can change the zoom, unlike the SDK's updates.
	 */
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
