/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor: the picture of a marker.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	/** Null when the resource was not a bitmap; the map then draws a plain dot. */
	final Bitmap bitmap;

	/**
	 * The picture is package-private here, while the SDK's BitmapDescriptor also hands it out
	 * through getBitmap().
	 */
	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
