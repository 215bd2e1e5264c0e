/*
 * Shows one merchant's details, fetched in the background by the "id" string extra, and links to
 * its phone, commodity list and map. initData starts a ProtocolAsyncTask whose result arrives in
 * nearBussinessIndtroduceHandler. On code "0" the handler stores the BussinessDetailInfo, attaches
 * the "bussiness_geo" location from the intent, and calls reflashView to fill the text views and
 * the title. Until then bussinessInfo is null, so setView leaves the fields empty and the click
 * cases that need it do nothing. A failed load shows the error tip, and the try-again button runs
 * initData again.
 */
package com.cn.galvetia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.aynctask.ProtocolAsyncTask;
import com.cn.galvetia.model.BussinessDetailInfo;
import com.cn.galvetia.model.BussinessMapInfo;
import com.cn.galvetia.model.Location;
import com.cn.galvetia.protocol.BussinessDetailsGetProtocol;
import com.cn.galvetia.protocol.ProtocolResult;
import com.cn.galvetia.util.Utility;

public class NearBussinessIntroduceActivity extends TitleActivity implements
		View.OnClickListener {

	private ImageView bussinessImageView;

	private TextView bussinessAddressTextView;

	private TextView bussinessTelTextView;

	private TextView bussinessIntroductionTextView;

	private TextView bussinessHoursTextView;

	private TextView commentCountTextView;

	private TextView commodityCountTextView;

	private RelativeLayout commodityCountLayout;
	
	private LinearLayout bussinessTelLayout;
	
	private LinearLayout bussinessAddressLayout;
	
	private LinearLayout bussinessHoursLayout;
	/*
	 *加载进度条和网络错误提示布局 
	 */
	private FrameLayout progressLayout;
	
	private RelativeLayout errorTipLayout;
	
	private TextView errorTipTextView;
	
	private Button tryAgainButton;
	
	private String merchantID;
	
	/**
	 * Loaded merchant details; null until the handler gets a result with code "0", and each
	 * onClick case that reads it checks for null first.
	 */
	private BussinessDetailInfo bussinessInfo;
	
	/**
	 * Treats a message whose what is 1 as a ProtocolResult: "-1000" shows the network error tip,
	 * "0" loads the details, and any other code shows the unknown-error tip.
	 */
	private Handler nearBussinessIndtroduceHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ProtocolResult result = (ProtocolResult) msg.obj;
				String code = result.getCode();
				if ("-1000".equals(code)) {
					errorTipLayout.setVisibility(View.VISIBLE);
					errorTipTextView.setText(R.string.net_connect_error);
				} else if ("0".equals(code)) {
					bussinessInfo = (BussinessDetailInfo) result.getContent();
					// The location comes from the caller's intent and not from the detail
					// response, so the map button later sends the position the opener supplied.
					Location bussinessLocation = (Location) getIntent().getSerializableExtra("bussiness_geo");
					bussinessInfo.setBussinessLocation(bussinessLocation);
					reflashView();
				} else {
					errorTipLayout.setVisibility(View.VISIBLE);
					errorTipTextView.setText(R.string.unknow_error_tip);
				}
				break;

			default:
				break;
			}
			// The progress overlay is hidden for every message, whatever its what value or code,
			// so after an error only the error tip stays visible.
			progressLayout.setVisibility(View.GONE);
		}
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commodity_count_layout:
			// Before the details have loaded there is no merchant to open.
			if (bussinessInfo == null) {
				break;
			}
			Intent commodityListIntent = new Intent(getApplicationContext(), NearCommodityListActivity.class);
			// The id is sent as an int to match the list screen's getIntExtra("id", -1);
			// Integer.parseInt throws NumberFormatException if the merchant id is not a decimal
			// integer.
			commodityListIntent.putExtra("id", Integer.parseInt(bussinessInfo.getBussinessId()));
			startActivity(commodityListIntent);
			break;
			
		case R.id.bussiness_tel_layout:
			if (bussinessInfo == null) {
				break;
			}
			// The dialog shows the number. Its negative button, labelled with the platform's OK
			// text, places the call through dialogButtonListener, while the neutral cancel button
			// has no listener and only closes the dialog.
			new AlertDialog.Builder(NearBussinessIntroduceActivity.this).setMessage(bussinessInfo.getBussinessPhone())
			.setNeutralButton(R.string.cancel, null)
			.setNegativeButton(android.R.string.ok, dialogButtonListener).create().show();
			break;
			
		case R.id.left_button:
			finish();
			break;
		case R.id.right_button:
			if (bussinessInfo == null) {
				break;
			}
			Intent intent = new Intent(getApplicationContext(), NearMapActivity.class);
			// The map screen gets the name, address, grade and location in one BussinessMapInfo
			// plus the string id; its info window sends that id and the location back to this
			// activity.
			BussinessMapInfo bussinessMapInfo = new BussinessMapInfo(bussinessInfo.getBussinessName(), bussinessInfo.getBussinessAdrress(),bussinessInfo.getBussinessGrade(), bussinessInfo.getBussinessLocation());
			intent.putExtra("bussiness_map_info", bussinessMapInfo);
			intent.putExtra("id", merchantID);
			startActivity(intent);
			break;
		case R.id.try_again:
			// Loads the details again, showing the progress overlay in place of the error tip.
			progressLayout.setVisibility(View.VISIBLE);
			errorTipLayout.setVisibility(View.GONE);
			initData();
			break;

		default:
			break;
		}
	}

	private DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the negative button, the one labelled OK, starts the call; ACTION_CALL dials at
			// once instead of opening the dialer, which needs the CALL_PHONE permission.
			if(which==DialogInterface.BUTTON_NEGATIVE){
				Intent intent = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:"+bussinessInfo.getBussinessPhone()));
				startActivity(intent);
			}
		}
	};
	
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.near_bussiness_introduce);
	}

	@Override
	protected void initData() {
		// The id stays a string here; it goes to BussinessDetailsGetProtocol and later, unchanged,
		// to the map screen.
		merchantID = getIntent().getStringExtra("id");
		ProtocolAsyncTask tasker = new ProtocolAsyncTask(
				new BussinessDetailsGetProtocol(merchantID),
				nearBussinessIndtroduceHandler);
		addTasker(tasker);
		tasker.execute();
	}

	@Override
	protected void initView() {
		bussinessImageView = (ImageView) findViewById(R.id.bussiness_image);
		bussinessAddressTextView = (TextView) findViewById(R.id.bussiness_address);
		bussinessTelTextView = (TextView) findViewById(R.id.bussiness_tel);
		bussinessIntroductionTextView = (TextView) findViewById(R.id.bussiness_introduction);
		bussinessHoursTextView = (TextView) findViewById(R.id.bussiness_hours);
		commentCountTextView = (TextView) findViewById(R.id.comment_count);
		commodityCountTextView = (TextView) findViewById(R.id.commodity_count);
		commodityCountLayout = (RelativeLayout) findViewById(R.id.commodity_count_layout);
		bussinessTelLayout = (LinearLayout) findViewById(R.id.bussiness_tel_layout);
		bussinessAddressLayout = (LinearLayout) findViewById(R.id.bussiness_address_layout);
		bussinessHoursLayout = (LinearLayout) findViewById(R.id.bussiness_hours_layout);
		
		progressLayout = (FrameLayout) findViewById(R.id.progress_layout);
		errorTipLayout = (RelativeLayout) findViewById(R.id.error_tip_layout);
		errorTipTextView = (TextView) findViewById(R.id.error_tip);
		tryAgainButton = (Button) findViewById(R.id.try_again);
	}

	@Override
	protected void setTitle() {
		// The title shows the loading text until reflashView replaces it with the merchant name.
		getTitleTextView().setText(R.string.loading);
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getRightButton().setImageResource(R.drawable.near_map_press_ic);
		getLeftButton().setOnClickListener(this);
		getRightButton().setOnClickListener(this);
	}

	@Override
	protected void setView() {
		// While bussinessInfo is still null, the text views keep their layout defaults and
		// reflashView fills them once the details arrive.
		if (bussinessInfo != null) {
			bussinessAddressTextView.setText(Utility.ToDBC(bussinessInfo
					.getBussinessAdrress()));
			bussinessTelTextView.setText(bussinessInfo.getBussinessPhone());
			bussinessIntroductionTextView.setText(Utility.ToDBC(getString(R.string.indentation)
					+ bussinessInfo.getBussinessIntroduction()));
			bussinessHoursTextView.setText(bussinessInfo.getBussinessHours());
			commentCountTextView.setText(getString(R.string.user_comment) + "("
					+ bussinessInfo.getCommentCount() + ")");
			commodityCountTextView.setText(getString(R.string.commodity_list)
					+ "(" + bussinessInfo.getCommodityCount() + ")");
		}
		
		commodityCountLayout.setOnClickListener(this);
		bussinessTelLayout.setOnClickListener(this);
		tryAgainButton.setOnClickListener(this);
		
		// A row hidden here because its field is null is never made visible again by this class.
		if (bussinessInfo != null) {
			if (bussinessInfo.getBussinessAdrress() == null) {
				bussinessAddressLayout.setVisibility(View.GONE);
			}
			if (bussinessInfo.getBussinessHours() == null) {
				bussinessHoursLayout.setVisibility(View.GONE);
			}
			if (bussinessInfo.getBussinessPhone() == null) {
				bussinessTelLayout.setVisibility(View.GONE);
			}
		}
		// The progress overlay stays up until the handler's first message hides it.
		progressLayout.setVisibility(View.VISIBLE);
		errorTipLayout.setVisibility(View.GONE);
	}

	/**
	 * Called from the handler right after bussinessInfo is assigned. The introduction is prefixed
	 * with the indentation string, and the counts are shown in parentheses; for example, a comment
	 * count of 5 gives the user-comment label followed by "(5)".
	 */
	private void reflashView() {
		bussinessAddressTextView.setText(Utility.ToDBC(bussinessInfo
				.getBussinessAdrress()));
		bussinessTelTextView.setText(bussinessInfo.getBussinessPhone());
		bussinessIntroductionTextView.setText(Utility.ToDBC(getString(R.string.indentation)
				+ bussinessInfo.getBussinessIntroduction()));
		bussinessHoursTextView.setText(bussinessInfo.getBussinessHours());
		commentCountTextView.setText(getString(R.string.user_comment) + "("
				+ bussinessInfo.getCommentCount() + ")");
		commodityCountTextView.setText(getString(R.string.commodity_list) + "("
				+ bussinessInfo.getCommodityCount() + ")");
		if (bussinessInfo != null) {
			if (bussinessInfo.getBussinessAdrress() == null) {
				bussinessAddressLayout.setVisibility(View.GONE);
			}
			if (bussinessInfo.getBussinessHours() == null) {
				bussinessHoursLayout.setVisibility(View.GONE);
			}
			if (bussinessInfo.getBussinessPhone() == null) {
				bussinessTelLayout.setVisibility(View.GONE);
			}
		}
		// Replaces the loading text set in setTitle.
		getTitleTextView().setText(bussinessInfo.getBussinessName());
	}
}
