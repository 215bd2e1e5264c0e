/*
 * Lists one merchant's commodities in a ReflashListView, loaded by the int "id" extra through
 * CommodityListGetProtocol. initData creates the wines list and starts the request, and setView
 * binds that same list to a WineListAdapter. commodityListHandler merges each response into the
 * list and notifies the adapter. When a successful load leaves the list empty, a tip layout
 * appears, and tapping it sends the same request again.
 */
package com.cn.galvetia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.adapter.WineListAdapter;
import com.cn.galvetia.aynctask.ProtocolAsyncTask;
import com.cn.galvetia.model.ShortRedWine;
import com.cn.galvetia.protocol.CommodityListGetProtocol;
import com.cn.galvetia.protocol.ProtocolResult;
import com.cn.galvetia.view.ReflashListView;

import java.util.ArrayList;
import java.util.List;

public class NearCommodityListActivity extends TitleActivity implements View.OnClickListener {

	/**
	 * Backing list shared with the adapter; it is only changed in place, so notifyDataSetChanged
	 * sees each update.
	 */
	private List<ShortRedWine> wines;
	
	private ReflashListView commodityListView;
	
	private WineListAdapter adapter;
	
	private FrameLayout progressbarLayout;
	
	private FrameLayout notDataTipLayout;
	
	/**
	 * Merchant id from the intent, or -1 when the extra is absent.
	 */
	private int merchantId;
	
	private Handler commodityListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ProtocolResult result = (ProtocolResult) msg.obj;
				if ("0".equals(result.getCode())) {
					List<ShortRedWine> commodities = (List<ShortRedWine>) result
							.getContent();
					
					// New commodities go to the front, and known ones, matched by equals, are
					// replaced where they stand; for example, wines [A, B] and a response [C, D,
					// A] end as [D, C, A, B], because each new item is inserted at index 0 in
					// turn.
					for (ShortRedWine commodity : commodities) {
						if (!wines.contains(commodity)) {
							wines.add(0, commodity);
						} else {
							wines.set(wines.indexOf(commodity), commodity);
						}
					}
					adapter.notifyDataSetChanged();
					
					// The tip is shown only after a successful response leaves the list empty;
					// errors show a toast and leave the tip as it was.
					if (wines.size() == 0) {
						notDataTipLayout.setVisibility(View.VISIBLE);
					} else {
						notDataTipLayout.setVisibility(View.GONE);
					}
				} else if ("-1000".equals(result.getCode())) {
					Toast.makeText(getApplicationContext(),
							R.string.net_connect_error, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.unknow_error_tip, Toast.LENGTH_SHORT)
							.show();
				}
				progressbarLayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
			
		case R.id.not_data_layout:
			// Sends the same request as initData, and because the handler merges rather than
			// clears, the results are added to whatever the list already holds.
			ProtocolAsyncTask tasker = new ProtocolAsyncTask(
					new CommodityListGetProtocol(merchantId, 10, 0),
					commodityListHandler);
			addTasker(tasker);
			tasker.execute();
			progressbarLayout.setVisibility(View.VISIBLE);
			notDataTipLayout.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.near_commodity_list);
	}

	@Override
	protected void initData() {
		wines = new ArrayList<ShortRedWine>();
		merchantId = getIntent().getIntExtra("id", -1);
		ProtocolAsyncTask tasker = new ProtocolAsyncTask(
				new CommodityListGetProtocol(merchantId, 10, 0),
				commodityListHandler);
		addTasker(tasker);
		tasker.execute();
	}

	@Override
	protected void initView() {
		commodityListView = (ReflashListView) findViewById(R.id.near_commodity_list);
		
		progressbarLayout = (FrameLayout) findViewById(R.id.progressbar_layout);
		
		notDataTipLayout = (FrameLayout) findViewById(R.id.not_data_layout);
	}

	@Override
	protected void setTitle() {
		getTitleTextView().setText(R.string.commodity_list);
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getLeftButton().setOnClickListener(this);
		getRightButton().setOnClickListener(this);
	}

	@Override
	protected void setView() {
		// The adapter gets the wines list created in initData, so the handler's changes to that
		// list show through notifyDataSetChanged.
		adapter = new WineListAdapter(getApplicationContext(), wines);
		commodityListView.setAdapter(adapter);
		
		progressbarLayout.setVisibility(View.VISIBLE);
		notDataTipLayout.setVisibility(View.GONE);
		notDataTipLayout.setOnClickListener(this);
	}
	

}
