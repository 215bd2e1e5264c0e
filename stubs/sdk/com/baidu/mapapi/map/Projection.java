/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Projection: converts between map points and pixels of
 * the MapView, for the map's current centre and zoom. Web Mercator, 256 pixels for the whole world at zoom 0.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private final MapView mapView;
	private final MapStatus status;

	Projection(MapView mapView, MapStatus status) {
		this.mapView = mapView;
		this.status = status;
	}

	public Point toScreenLocation(LatLng latLng) {
		double size = worldSize();
		double x = mapView.getWidth() / 2.0 + (worldX(latLng.longitude) - worldX(status.target.longitude)) * size;
		double y = mapView.getHeight() / 2.0 + (worldY(latLng.latitude) - worldY(status.target.latitude)) * size;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double size = worldSize();
		double x = worldX(status.target.longitude) + (point.x - mapView.getWidth() / 2.0) / size;
		double y = worldY(status.target.latitude) + (point.y - mapView.getHeight() / 2.0) / size;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(latitude, x * 360 - 180);
	}

	/** Metres on the ground for one pixel at the given latitude. */
	double metresPerPixel(double latitude) {
		// The SDK's Projection has a public metersToEquatorPixels for this, which is absent here.
		return 40075016.686 * Math.cos(Math.toRadians(latitude)) / worldSize();
	}

	private double worldSize() {
		return 256 * Math.pow(2, status.zoom);
	}

	/** 0 at longitude -180, 1 at 180. */
	private static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** 0 at the north edge of the Mercator square, 1 at the south edge. */
	private static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
