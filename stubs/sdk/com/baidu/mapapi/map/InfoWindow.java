/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.InfoWindow (the early 3.x form with a click listener):
 * a view shown on the map with its bottom centre at a point. A tap on it calls the listener.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final View view;
	final LatLng position;
	final OnInfoWindowClickListener listener;

	public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
		this.view = view;
		this.position = position;
		this.listener = listener;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
