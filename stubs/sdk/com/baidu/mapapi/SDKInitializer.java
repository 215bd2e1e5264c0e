/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (no Baidu library on this build).
 * The real one loads the map engine and checks the app key; this one only keeps the application context,
 * which BitmapDescriptorFactory uses to decode resources.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}

	/**
	 * The context given to initialize; used by the stand-in's BitmapDescriptorFactory.
	 */
	public static Context getContext() {
		if (context == null) {
			throw new IllegalStateException("SDKInitializer.initialize was not called");
		}
		return context;
	}
}
