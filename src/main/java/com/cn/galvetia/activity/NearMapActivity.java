/*
 * Shows the merchant passed in the "bussiness_map_info" extra as a marker on a map, together with
 * the user's position and heading. initLocation starts a LocationClient whose MyLocationListener
 * feeds each fix to the map, centring it on the first fix and again on the next fix after the
 * my-location button is pressed. Between fixes, the orientation listener created in initData
 * updates the heading using the last stored fix. Tapping a marker opens an info window filled from
 * bussinessLocations at the marker's z-index, and tapping the window opens
 * NearBussinessIntroduceActivity.
 */
package com.cn.galvetia.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cn.galvetia.R;
import com.cn.galvetia.listener.MyOrientationListener;
import com.cn.galvetia.model.BussinessMapInfo;
import com.cn.galvetia.model.Location;

import java.util.ArrayList;
import java.util.List;

public class NearMapActivity extends TitleActivity implements
		BaiduMap.OnMarkerClickListener, View.OnClickListener, BaiduMap.OnMapClickListener,
		InfoWindow.OnInfoWindowClickListener, BaiduMap.OnMapStatusChangeListener {
	// 地图控件
	private MapView mMapView;
	// 地图
	private BaiduMap mBaiduMap;
	// 显示位置按键
	private ImageButton myLocationButton;
	// 定位SDK的核心类
	private LocationClient mLocationClient;
	private MyLocationListener myLocationListener;
	/**
	 * True until a fix has centred the map; the my-location button sets it again so that the next
	 * fix centres the map once more.
	 */
	private boolean isFollowing = true;
	/**
	 * Latest fix, null until the first one arrives; the orientation callback skips its update
	 * while it is null.
	 */
	private BDLocation location;

	// 自定义overlay
	private List<BussinessMapInfo> bussinessLocations;
	/**
	 * Marker icon, built in setView and recycled in onDestroy.
	 */
	private BitmapDescriptor bitmap;

	// infowindow
	private View infoWindowView;
	private TextView bussinessNameInWindowTextView;
	private TextView bussinessAddressInWindowTextView;
	private RatingBar bussinessGradeInWindowBar;
	private final double INFO_WINDOW_OFFSET = 0.02;

	// 方向
	private float mXDirection;
	private MyOrientationListener myOrientationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts the location client after the base setup; onStop stops it and onStart starts it again.
		initLocation();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Back from another screen: the location client stopped in onStop runs again (starting it
		// twice right after onCreate does nothing).
		mLocationClient.start();
		// 开启监听方向
		myOrientationListener.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// activity重新展示的时候重新渲染地图
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// activity暂停的时候暂停地图
		mMapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// activity关闭的时候关闭定位
		mLocationClient.stop();
		myOrientationListener.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放地图资源
		mMapView.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}

		bitmap = null;

	}

	/*
	 * mark点击事件的监听
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		Log.i("info", "marker zindex = " + marker.getZIndex());

		// setView gave each marker its position in bussinessLocations as its z-index, so the
		// z-index serves as the list index here; with the single merchant this screen adds, it is
		// 0.
		int index = marker.getZIndex();
		BussinessMapInfo bussinessInfo = bussinessLocations.get(index);

		bussinessNameInWindowTextView.setText(bussinessInfo
				.getBussinessName());
		bussinessAddressInWindowTextView.setText(bussinessInfo
				.getBussinessAddress());
		bussinessGradeInWindowBar.setRating(bussinessInfo.getBussinessGrade());

		/*
		 * 将infowindow的位置在屏幕上向上移，使其显示在标记上方
		 */
		LatLng pt = marker.getPosition();

		Point point = mBaiduMap.getProjection().toScreenLocation(pt);

		// Moves the window anchor 47 screen pixels above the marker's point before converting back
		// to map coordinates, so the window sits over the icon instead of on it.
		point.y -= 47;

		LatLng windowPt = mBaiduMap.getProjection().fromScreenLocation(point);

		InfoWindow infoWindow = new InfoWindow(infoWindowView, windowPt, this);

		mBaiduMap.showInfoWindow(infoWindow);

		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.my_location:
			// Setting the flag makes the next fix in onReceiveLocation centre the map on the user.
			isFollowing = true;
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.FOLLOWING,
							true, null));
			break;
		default:
			break;
		}
	}

	/*
	 * infowindows 点击事件的监听
	 */
	@Override
	public void onInfoWindowClick() {
		Intent intent = new Intent(getApplicationContext(),
				NearBussinessIntroduceActivity.class);
		intent.putExtra("id", getIntent().getStringExtra("id"));
		// Index 0 is the single merchant added in initData. Its location goes back as the
		// "bussiness_geo" extra that the detail screen attaches to its loaded data, and "id" is
		// the one this screen received.
		intent.putExtra("bussiness_geo", bussinessLocations.get(0).getBussinessLocation());
		startActivity(intent);
	}

	/*
	 * 地图点击事件的监听
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
		mBaiduMap.hideInfoWindow();
	}

	/*
	 * 定位需要的类
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Stored for the orientation callback, which rebuilds the location data with a new
			// direction between fixes.
			NearMapActivity.this.location = location;

			// 定位数据
			MyLocationData myLocationData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(mXDirection)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(myLocationData);

			// Only the first fix after the flag was set centres the map, and clearing the flag
			// lets the user pan freely after that.
			if (isFollowing) {
				isFollowing = false;
				mBaiduMap
						.setMyLocationConfigeration(new MyLocationConfiguration(
								MyLocationConfiguration.LocationMode.FOLLOWING,
								true, null));
				LatLng userLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(userLatLng);
				mBaiduMap.animateMapStatus(mapStatusUpdate);
			}
		}

	}

	@Override
	protected void setBeforeContentView() {
		super.setBeforeContentView();
		// The map SDK must be initialised before a MapView is inflated from the layout, so it runs
		// in this pre-content hook.
		SDKInitializer.initialize(getApplicationContext());
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.near_map);
	}

	@Override
	protected void initData() {
		bussinessLocations = new ArrayList<BussinessMapInfo>();

		// Only one merchant is placed in the list, so the marker at index 0 and onInfoWindowClick
		// both refer to it.
		bussinessLocations.add((BussinessMapInfo) getIntent()
				.getSerializableExtra("bussiness_map_info"));

		initOritationListener();
	}

	@Override
	protected void initView() {
		mMapView = (MapView) findViewById(R.id.near_map);
		mBaiduMap = mMapView.getMap();

		myLocationButton = (ImageButton) findViewById(R.id.my_location);

		infoWindowView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.near_map_bussiness_windows, null);
		bussinessNameInWindowTextView = (TextView) infoWindowView
				.findViewById(R.id.bussiness_name_in_window);
		bussinessAddressInWindowTextView = (TextView) infoWindowView
				.findViewById(R.id.bussiness_address_in_window);
		bussinessGradeInWindowBar = (RatingBar) infoWindowView
				.findViewById(R.id.bussiness_grade_in_window);
	}

	@Override
	protected void setTitle() {
		getTitleTextView().setText("地图");
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getLeftButton().setOnClickListener(this);
	}

	@Override
	protected void setView() {
		// The location layer must be enabled for setMyLocationData to draw the user's position.
		mBaiduMap.setMyLocationEnabled(true);

		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.FOLLOWING, true,
						null));

		// 初始化自定义overlay
		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.bussiness_location_in_map_ic);

		myLocationButton.setOnClickListener(this);

		// Each marker's zIndex is its list index i, which onMarkerClick reads back; because the
		// listeners are registered inside the loop, an empty list would leave none of them set.
		for (int i = 0; i < bussinessLocations.size(); i++) {

			Location location = bussinessLocations.get(i)
					.getBussinessLocation();

			LatLng point = new LatLng(location.getLatitude(),
					location.getLongitude());

			MarkerOptions optins = new MarkerOptions().position(point)
					.icon(bitmap).zIndex(i);

			mBaiduMap.addOverlay(optins);

			mBaiduMap.setOnMarkerClickListener(this);

			mBaiduMap.setOnMapClickListener(this);

			mBaiduMap.setOnMapStatusChangeListener(this);

		}
	}

	/*
	 * 初始化定位信息
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		myLocationListener = new MyLocationListener();

		mLocationClient.registerLocationListener(myLocationListener);

		// 设置定位条件
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		int span = 1000;
		// Asks the client for a new fix every 1000 ms, so MyLocationListener is called about once
		// per second while the client runs.
		option.setScanSpan(span);

		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/*
	 * 设置方向监听
	 */
	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(
				getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

					@Override
					public void onOrientationChanged(float x) {

						// The heading is truncated to a whole number before it is stored; for
						// example, 123.7 becomes 123.0.
						mXDirection = (int) x;

						if (location != null) {
							// 定位数据
							MyLocationData myLocationData = new MyLocationData.Builder()
									.accuracy(location.getRadius())
									.direction(mXDirection)
									.latitude(location.getLatitude())
									.longitude(location.getLongitude()).build();
							// 设置定位数据
							mBaiduMap.setMyLocationData(myLocationData);
						}

					}
				});
	}
}
