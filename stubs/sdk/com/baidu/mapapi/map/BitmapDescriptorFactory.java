/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory: decodes a drawable resource
 * with BitmapFactory, using the context given to SDKInitializer.initialize.
 */
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

	/**
	 * fromResource is the only factory here. The SDK also has fromBitmap, fromView, fromAsset and
	 * fromFile.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(SDKInitializer
				.getContext().getResources(), resourceId));
	}
}
