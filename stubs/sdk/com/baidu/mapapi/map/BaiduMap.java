/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (no Baidu library on this build). It keeps the
 * markers, the info window, the device position and its configuration and the map status (centre and zoom;
 * it starts on Beijing at zoom 12, as the real map does); its MapView draws them. A tap on the MapView reaches
 * the app's listeners here: a tap on the info window calls its OnInfoWindowClickListener, one on a marker's
 * picture the OnMarkerClickListener, anywhere else the OnMapClickListener. animateMapStatus moves the centre at
 * once and calls the OnMapStatusChangeListener (start, change, finish). Points of interest are not shown, so
 * onMapPoiClick is never called.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	/** Size of the tap area of a marker whose picture could not be decoded. */
	static final int DEFAULT_MARKER_SIZE = 48;

	private final MapView mapView;

	/** In drawing order: ascending z-index, later additions on top. */
	final List<Marker> markers = new ArrayList<Marker>();
	InfoWindow infoWindow;

	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MyLocationConfiguration myLocationConfiguration;

	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);

	private OnMarkerClickListener onMarkerClickListener;
	private OnMapClickListener onMapClickListener;
	private OnMapStatusChangeListener onMapStatusChangeListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.invalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		mapView.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mapView.invalidate();
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChangeStart(mapStatus);
		}
		mapStatus = new MapStatus(update.target, mapStatus.zoom);
		mapView.requestLayout();
		mapView.invalidate();
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChange(mapStatus);
			onMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
		}
	}

	/**
	 * Only MarkerOptions can be added: any other OverlayOptions subclass fails the cast with a
	 * ClassCastException. The SDK's addOverlay also accepts polylines, circles and text, and it
	 * returns an Overlay rather than a Marker.
	 */
	public Marker addOverlay(OverlayOptions options) {
		// Markers are the only overlays the app adds.
		Marker marker = new Marker((MarkerOptions) options);
		int i = markers.size();
		while (i > 0 && markers.get(i - 1).getZIndex() > marker.getZIndex()) {
			i--;
		}
		markers.add(i, marker);
		mapView.invalidate();
		return marker;
	}

	public Projection getProjection() {
		return new Projection(mapView, mapStatus);
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.showInfoWindowView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	/**
	 * A tap at (x, y) in MapView pixels, sent by MapView.onTouchEvent.
	 */
	void tap(int x, int y) {
		if (infoWindow != null) {
			Rect bounds = new Rect();
			infoWindow.view.getHitRect(bounds);
			if (bounds.contains(x, y)) {
				if (infoWindow.listener != null) {
					infoWindow.listener.onInfoWindowClick();
				}
				return;
			}
		}
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (markerBounds(marker, projection).contains(x, y)) {
				if (onMarkerClickListener != null) {
					onMarkerClickListener.onMarkerClick(marker);
				}
				return;
			}
		}
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	/** A marker's picture has its bottom centre on the marker's point. */
	static Rect markerBounds(Marker marker, Projection projection) {
		Point point = projection.toScreenLocation(marker.getPosition());
		int width = DEFAULT_MARKER_SIZE;
		int height = DEFAULT_MARKER_SIZE;
		if (marker.icon != null && marker.icon.bitmap != null) {
			width = marker.icon.bitmap.getWidth();
			height = marker.icon.bitmap.getHeight();
		}
		return new Rect(point.x - width / 2, point.y - height, point.x - width / 2 + width, point.y);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
