/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (no Baidu library on this build): a plain
 * FrameLayout, usable from XML, that owns a BaiduMap and draws it without tiles: a plain ground, the markers'
 * pictures, the device position with its accuracy circle, and the info window's view placed with its bottom
 * centre on its point. It takes every touch, as the real map does (it draws the info window into the map): a
 * finger lifted at (x, y) is a tap that BaiduMap hands to the app's listeners. A test taps a point with
 * dispatchTouchEvent (ACTION_DOWN then ACTION_UP) at getMap().getProjection().toScreenLocation(latLng) (a marker:
 * a few pixels above its point; the info window: inside its view's bounds).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xDF));
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing to resume: the stand-in has no rendering engine. */
	public void onResume() {
	}

	/** Nothing to pause: the stand-in has no rendering engine. */
	public void onPause() {
	}

	/**
	 * Only the info window is removed, while the SDK's onDestroy releases the map itself.
	 */
	public void onDestroy() {
		map.hideInfoWindow();
	}

	void showInfoWindowView(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (map.infoWindow != null) {
			View view = map.infoWindow.view;
			Point point = map.getProjection().toScreenLocation(map.infoWindow.position);
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			view.layout(point.x - width / 2, point.y - height, point.x - width / 2 + width, point.y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Marker marker : map.markers) {
			Rect bounds = BaiduMap.markerBounds(marker, projection);
			if (marker.icon != null && marker.icon.bitmap != null && !marker.icon.bitmap.isRecycled()) {
				canvas.drawBitmap(marker.icon.bitmap, null, bounds, null);
			} else {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
				canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 3f, paint);
			}
		}
		MyLocationData data = map.myLocationData;
		if (map.myLocationEnabled && data != null) {
			Point point = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
			float radius = (float) (data.accuracy / projection.metresPerPixel(data.latitude));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
			canvas.drawCircle(point.x, point.y, radius, paint);
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(point.x, point.y, 8, paint);
		}
	}

	/** Every touch goes to the map, including those on the info window. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Drags and pinches neither pan nor zoom the map, as they do on the SDK's MapView. Any
		// lifted finger counts as a tap, even at the end of a drag.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			map.tap((int) event.getX(), (int) event.getY());
		}
		return true;
	}
}
