/*
 * Opens the merchant map from the merchant screen and checks the marker, its info window and how
 * the map follows the device. An orientation sensor is added before the activity is built, so it
 * exists when the map screen starts. Tapping the marker shows an info window, and tapping that
 * window reopens the merchant. Later the test sends a compass event and sets a location through
 * the LocationClient property. It checks that the location layer follows at once but the camera
 * only after my_location is clicked.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.model.Location;

/** The merchant's map, opened from the merchant screen. */
@RunWith(RobolectricTestRunner.class)
public class NearMapActivityTest {

	@After
	public void defaultLocation() {
		// The location property is process-wide, so it is cleared after each test to leave the
		// default location for the next.
		System.clearProperty(LocationClient.LOCATION_PROPERTY);
	}

	/**
	 * A down and an up at the same point 50 ms apart, so the map reads a tap rather than a drag.
	 */
	static void tap(View view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void showsTheMerchantMarkerAndFollowsTheDevice() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager compass = shadowOf(sensors);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		compass.addSensor(orientation);
		NearBussinessIntroduceActivity merchant = NearBussinessIntroduceActivityTest.openNearest();
		merchant.findViewById(R.id.right_button).performClick();
		ActivityController<NearMapActivity> controller = Robolectric.buildActivity(NearMapActivity.class,
				TestSupport.nextStarted()).setup().visible();
		NearMapActivity mapScreen = controller.get();
		MapView mapView = (MapView) mapScreen.findViewById(R.id.near_map);
		BaiduMap map = mapView.getMap();
		TestSupport.settle(200);
		// Before any device location, the camera is centred at latitude 39.915, not on the
		// merchant's 39.917.
		assertEquals(39.915, map.getMapStatus().target.latitude, 1e-9);

		Point marker = map.getProjection().toScreenLocation(new LatLng(39.917, 116.410));
		// The tap lands 5 px above the marker's projected point, on its icon.
		tap(mapView, marker.x, marker.y - 5);
		TestSupport.settle(200);
		TextView name = (TextView) mapView.findViewById(R.id.bussiness_name_in_window);
		assertEquals("王府井酒窖", name.getText().toString());
		View window = (View) name.getParent();
		// Taps the centre of the info window, computed from its bounds inside the map view.
		tap(mapView, (window.getLeft() + window.getRight()) / 2, (window.getTop() + window.getBottom()) / 2);
		Intent back = TestSupport.nextStarted();
		assertEquals(NearBussinessIntroduceActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("1", back.getStringExtra("id"));
		assertEquals(39.917, ((Location) back.getSerializableExtra("bussiness_geo")).getLatitude(), 1e-9);
		controller.pause().stop(); // the merchant screen covers the map, then Back returns to it
		controller.restart().resume();

		compass.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { 123.7f, 0, 0 }).build());
		// 123.7 arrives as 123, so the heading is cut to a whole degree before it becomes the
		// location direction.
		assertEquals(123f, map.getLocationData().direction, 0);

		// The property is longitude then latitude; 1200 ms of settling lets the location update
		// arrive.
		System.setProperty(LocationClient.LOCATION_PROPERTY, "116.410,39.917");
		TestSupport.settle(1200);
		assertEquals(39.917, map.getLocationData().latitude, 1e-9);
		// A new device location alone moves the location layer but leaves the camera at 39.915.
		assertEquals(39.915, map.getMapStatus().target.latitude, 1e-9);
		mapScreen.findViewById(R.id.my_location).performClick();
		TestSupport.settle(1200);
		assertEquals(39.917, map.getMapStatus().target.latitude, 1e-9);
		// Recentring on the device keeps the compass heading set earlier.
		assertEquals(123f, map.getLocationData().direction, 0);
	}
}
