/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (no Baidu library on this build; the
 * device position is a setting). start() gives the registered listeners a fix read from the system property
 * "galvetia.location" = "longitude,latitude" in degrees (default "116.404,39.915", Beijing), radius 30 metres,
 * delivered on the main looper as a device would: the first fix at once, then one every scan span (when the span
 * is 1000 ms or more), until stop(). The property is read at each fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

	public static final String LOCATION_PROPERTY = "galvetia.location";
	public static final String DEFAULT_LOCATION = "116.404,39.915";
	private static final float RADIUS = 30;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			String[] lngLat = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
			BDLocation location = new BDLocation(Double.parseDouble(lngLat[1]),
					Double.parseDouble(lngLat[0]), RADIUS);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored here; the real client needs it to bind to its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}
