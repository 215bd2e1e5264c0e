/*
 * Shows a list of businesses near the device. When the view is created, it builds the classify
 * options and an empty business list, then binds adapters and listeners. It also starts a location
 * client; the first fix fills myLocation, stops the client and sends the list request.
 * bussinessListHandler receives that result on the main thread, appends the businesses and starts
 * one bitmap task per image path. Each task's GetBitmapHandler stores the picture and refreshes
 * the same adapter. The three filter buttons share one popup window, and the adapter holds the
 * very bussinesses list and myLocation object this fragment fills in.
 */
package com.cn.galvetia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cn.galvetia.R;
import com.cn.galvetia.activity.NearBussinessIntroduceActivity;
import com.cn.galvetia.adapter.NearBussinessListAdapter;
import com.cn.galvetia.adapter.NearSelectorAdapter;
import com.cn.galvetia.aynctask.GetBitmapTask;
import com.cn.galvetia.aynctask.ProtocolAsyncTask;
import com.cn.galvetia.model.BussinessBaseInfo;
import com.cn.galvetia.model.Location;
import com.cn.galvetia.model.SelectorInfo;
import com.cn.galvetia.protocol.BussinessListGetProtocol;
import com.cn.galvetia.protocol.ProtocolResult;
import com.cn.galvetia.view.ReflashListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NearFragment extends Fragment implements View.OnClickListener,
		PopupWindow.OnDismissListener, AdapterView.OnItemClickListener,
		ReflashListView.OnReflashListener {

	/**
	 * The what value passed to each GetBitmapTask; GetBitmapHandler acts only on messages carrying
	 * it.
	 */
	public static final int NEAR_GET_BITMAP_WHAT = 1;

	/**
	 * Inflated once and kept; onCreateView detaches it from any old parent before returning it
	 * again.
	 */
	private View nearView;

	private LinearLayout popupWindowOtherView;

	private RelativeLayout progressbarLayout;

	private RelativeLayout errorTipLayout;

	private TextView errorTipTextView;

	private View windowView;

	private ListView classifyList;

	private ReflashListView bussinessList;

	private PopupWindow popupWindow;

	private LocationClient mLocationClient;

	private MyLocationListener myLocationListener;

	private Button classifyButton;

	private Button businessZoneButton;

	private Button sortButton;

	private Button tryAgainButton;

	private List<SelectorInfo> classifyInfos;

	private List<BussinessBaseInfo> bussinesses;

	private NearBussinessListAdapter bussinessListAdapter;

	/**
	 * Updated in place rather than replaced, so the adapter given this object in setView sees
	 * every new fix.
	 */
	private Location myLocation;

	/**
	 * Set by the first fix and reset by initData; onStart restarts location only while it is
	 * false.
	 */
	private boolean isLocated;// 是否已收到本次的第一次定位

	/**
	 * Receives ProtocolAsyncTask results; only what 1 is parsed.
	 */
	private Handler bussinessListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ProtocolResult result = (ProtocolResult) msg.obj;
				String code = result.getCode();
				// "-1000": network failure, "0": success
				if ("-1000".equals(code)) {
					errorTipLayout.setVisibility(View.VISIBLE);
					errorTipTextView
							.setText(R.string.net_connect_error);
				} else if ("0".equals(code)) {
					errorTipLayout.setVisibility(View.GONE);
					// Results are appended to the existing list, so a second successful request
					// (after try again) adds rows rather than replacing them.
					List<BussinessBaseInfo> tempBussinesses = (List<BussinessBaseInfo>) result
							.getContent();
					if (tempBussinesses != null) {
						for (BussinessBaseInfo info : tempBussinesses) {
							bussinesses.add(info);
							if (info.getImagePath() != null) {
								// One task per business with an image path; each handler keeps its
								// own info, so a bitmap lands on the right row whatever order the
								// tasks finish in.
								new GetBitmapTask(new NearFragment.GetBitmapHandler(
										info), NEAR_GET_BITMAP_WHAT)
										.execute(info.getImagePath());
							}
						}
						// One refresh per batch; bitmaps that arrive later trigger their own
						// refresh.
						bussinessListAdapter.notifyDataSetChanged();
					}
				} else {
					errorTipLayout.setVisibility(View.VISIBLE);
					errorTipTextView
							.setText(R.string.unknow_error_tip);
				}
				break;
			}
			// Runs for every message, whatever its what or code, so the spinner also clears on
			// errors.
			progressbarLayout.setVisibility(View.GONE);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (nearView == null) {
			nearView = inflater.inflate(R.layout.near_main, container, false);
		}
		ViewGroup parent = (ViewGroup) nearView.getParent();
		if (parent != null) {
			parent.removeView(nearView);
		}
		// Order matters: initData creates the lists that setView hands to adapters, and initView
		// finds the widgets setView wires. initLocation runs last, after the adapter the location
		// listener notifies exists. Because initData runs on every call, a recreated view starts
		// with an empty list and a fresh fix.
		initData();
		initView();
		setView();
		initLocation();
		return nearView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Location stopped in onStop before the first fix arrived starts again here, so the list
		// request still goes out.
		if (mLocationClient != null && !isLocated) {
			mLocationClient.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("info", "near onStop");
		// onStart starts it again while no fix has arrived.
		mLocationClient.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.try_again:
			// Retry sends the same request as the first fix, built from the last stored
			// myLocation; the spinner shows until bussinessListHandler replies.
			new ProtocolAsyncTask(new BussinessListGetProtocol(
					"10", "0",
					"0", myLocation.getLongitude()
							+ "," + myLocation.getLatitude(),
					"20"), bussinessListHandler)
					.execute();
			progressbarLayout.setVisibility(View.VISIBLE);
			errorTipLayout.setVisibility(View.GONE);
			break;
		case R.id.classify:
			// Each filter button marks itself active and drops down the same popup; onDismiss
			// later resets all three.
			setFouseStateDrawable(classifyButton, true);
			popupWindow.showAsDropDown(classifyButton);
			break;
		case R.id.business_zone:
			setFouseStateDrawable(businessZoneButton, true);
			popupWindow.showAsDropDown(businessZoneButton);
			break;
		case R.id.sort:
			setFouseStateDrawable(sortButton, true);
			popupWindow.showAsDropDown(sortButton);
			break;
		// Tapping the popup area outside its list closes it.
		case R.id.window_other_view:
			dismissWindows();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.business_list:
			// The position is shifted by one before indexing, so row 1 opens bussinesses.get(0).
			String merchantid = bussinesses.get(position - 1).getId();
			Intent intent = new Intent(getActivity().getApplicationContext(),
					NearBussinessIntroduceActivity.class);
			intent.putExtra("id", merchantid);
			intent.putExtra("bussiness_geo", bussinesses.get(position - 1)
					.getBussinessLocation());
			startActivity(intent);
			break;
		case R.id.classify_list:
			// The bounds check guards the index; closing the popup fires onDismiss, which resets
			// the button drawables.
			if (classifyInfos != null && classifyInfos.size() > position) {
				classifyButton.setText(classifyInfos.get(position).getName());
			}
			dismissWindows();
			break;
		}
	}

	@Override
	public void onDismiss() {
		// All three are reset because the dismiss callback does not say which button opened the
		// popup.
		setFouseStateDrawable(classifyButton, false);
		setFouseStateDrawable(businessZoneButton, false);
		setFouseStateDrawable(sortButton, false);
	}

	private void initLocation() {
		// The client of an earlier view that had no fix yet would keep sending a request with every
		// fix; it stops before the new one starts.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(getActivity()
				.getApplicationContext());
		myLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myLocationListener);
		LocationClientOption option = new LocationClientOption();
		// High accuracy, "bd09ll" coordinates and a 1000 ms scan span, so fixes repeat every
		// second until the listener stops the client.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void initData() {
		classifyInfos = new ArrayList<SelectorInfo>();
		String[] classifyNames = getResources().getStringArray(
				R.array.classify_name);
		for (String name : classifyNames) {
			// Every name from the classify_name array becomes a SelectorInfo with 0 as its second
			// argument.
			classifyInfos.add(new SelectorInfo(name, 0));
		}
		bussinesses = new ArrayList<BussinessBaseInfo>();
		myLocation = new Location();
		isLocated = false;
	}

	private void initView() {
		progressbarLayout = (RelativeLayout) nearView
				.findViewById(R.id.progressbar_layout);
		bussinessList = (ReflashListView) nearView
				.findViewById(R.id.business_list);
		windowView = LayoutInflater.from(
				getActivity().getApplicationContext()).inflate(
				R.layout.near_popupwindow, null);
		// Focusable and outside-touchable, so a touch outside the popup can close it.
		popupWindow = new PopupWindow(windowView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popupWindowOtherView = (LinearLayout) windowView
				.findViewById(R.id.window_other_view);
		classifyList = (ListView) windowView.findViewById(R.id.classify_list);
		classifyButton = (Button) nearView.findViewById(R.id.classify);
		businessZoneButton = (Button) nearView.findViewById(R.id.business_zone);
		sortButton = (Button) nearView.findViewById(R.id.sort);
		errorTipLayout = (RelativeLayout) nearView
				.findViewById(R.id.error_tip_layout);
		errorTipTextView = (TextView) nearView.findViewById(R.id.error_tip);
		tryAgainButton = (Button) nearView.findViewById(R.id.try_again);
	}

	private void setView() {
		classifyButton.setOnClickListener(this);
		businessZoneButton.setOnClickListener(this);
		sortButton.setOnClickListener(this);
		popupWindowOtherView.setOnClickListener(this);
		popupWindow.setOnDismissListener(this);
		NearSelectorAdapter classifyAdapter = new NearSelectorAdapter(
				getActivity().getApplicationContext(), classifyInfos);
		classifyList.setAdapter(classifyAdapter);
		classifyList.setOnItemClickListener(this);
		bussinessListAdapter = new NearBussinessListAdapter(getActivity()
				.getApplicationContext(), bussinesses, myLocation);
		bussinessList.setAdapter(bussinessListAdapter);
		bussinessList.setOnItemClickListener(this);
		bussinessList.setOnReflashListener(this);
		// Initial state: spinner shown and error tip hidden until the first result arrives.
		errorTipLayout.setVisibility(View.GONE);
		progressbarLayout.setVisibility(View.VISIBLE);
		tryAgainButton.setOnClickListener(this);
	}

	/**
	 * isCurrent true gives current_page below and up on the right; false gives not_current_page
	 * and down.
	 */
	private void setFouseStateDrawable(Button button, boolean isCurrent) {
		Drawable bottomDrawable;
		Drawable rightDrawable;
		if (isCurrent) {
			bottomDrawable = getResources()
					.getDrawable(R.drawable.current_page);
			rightDrawable = getResources().getDrawable(R.drawable.up);
		} else {
			bottomDrawable = getResources().getDrawable(
					R.drawable.not_current_page);
			rightDrawable = getResources().getDrawable(R.drawable.down);
		}
		// setCompoundDrawables uses the bounds already set, so each drawable is sized to its
		// minimum width and height first.
		bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(),
				bottomDrawable.getMinimumHeight());
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
		button.setCompoundDrawables(null, null, rightDrawable, bottomDrawable);
	}

	private void dismissWindows() {
		// Skips the call when there is no popup or it is already hidden.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Bound to one business; receives that business's bitmap from GetBitmapTask.
	 */
	public class GetBitmapHandler extends Handler {
		private BussinessBaseInfo info;

		public GetBitmapHandler(BussinessBaseInfo info) {
			this.info = info;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEAR_GET_BITMAP_WHAT:
				Bitmap pic = (Bitmap) msg.obj;
				// A null bitmap leaves the row's image as it was.
				if (pic != null) {
					info.setImage(pic);
					bussinessListAdapter.notifyDataSetChanged();
				}
				break;
			}
		}

	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			myLocation.setLatitude(location.getLatitude());
			myLocation.setLongitude(location.getLongitude());
			isLocated = true;
			// Stopping after the first fix means one list request per start; onStart will not
			// restart the client because isLocated is now true.
			mLocationClient.stop();
			bussinessListAdapter.notifyDataSetChanged();
			// The location parameter is "longitude,latitude", longitude first.
			new ProtocolAsyncTask(new BussinessListGetProtocol(
					"10",
					"0", "0",
					myLocation.getLongitude() + "," + myLocation.getLatitude(),
					"20"), bussinessListHandler)
					.execute();
		}

	}

	@Override
	public void onReflash() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				bussinessList.reflashComplete();
			}

		}, 3000);

	}
}
