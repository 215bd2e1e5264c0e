/*
 * Shows a wine's detail page by hosting one fragment picked from the launch extras, under a title
 * bar whose camera button opens a full-screen popup menu. onCreate reads the intent, wires the
 * title bar, builds the popup and then commits the fragment. initData must run before initFragment
 * because the fragment is built from qrCode or wineId. The popup's scan and photograph buttons
 * both open CaptureActivity, passing a fragment_type of 0 or 1, and close this screen. Cancel or a
 * tap on the outer area only dismisses the popup, and onDestroy dismisses it too.
 */
package com.cn.galvetia.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.fragment.WineDetaiInfoFragment;

public class WineContentActivity extends FragmentActivity implements
		View.OnClickListener {
	private FragmentManager fragmentManager;
	/**
	 * Built by initFragment from wineId when isWineId is true, otherwise from qrCode.
	 */
	private WineDetaiInfoFragment wineinfoFragment;// 葡萄酒资料
	private ImageButton backButton;// 返回按钮
	private ImageButton caremaButton;// 拍照按钮
	private LinearLayout otherLayout;
	private TextView titleTextView;// 标题栏
	private Button scanButton;// 扫一扫
	private Button photographButton;// 拍照
	private Button cancelButton;// 取消按钮

	private PopupWindow window;// 弹出窗口
	private View popupWindowView;// 弹出窗口视图

	/**
	 * Never null after initData, because a missing extra is replaced by a fixed code.
	 */
	private String qrCode;// 二维
	private boolean isWineId = false;
	/**
	 * Read only when isWineId is true; otherwise it stays null and is never used.
	 */
	private String wineId;// wineid

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wine_content_activity);
		initData();
		initTitle();
		initWindow();
		initFragment();
		initView();
		setView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dismissWindow acts only while the popup is showing, so this does nothing if the popup
		// was never opened.
		dismissWindow();
	}

	private void initData() {
		Intent intent = getIntent();
		qrCode = intent.getStringExtra("qr_code");
		// A missing "qr_code" extra falls back to a fixed code, so the qrCode constructor path
		// never gets null.
		if (qrCode == null) {
			qrCode = "3295890171924";// 二维
		}
		isWineId = intent.getBooleanExtra("isWineId", false);
		// The "id" extra is read only when the flag is true, and it can still be null if that
		// extra is absent.
		if (isWineId) {
			wineId = intent.getStringExtra("id");// wineid
		}

	}

	private void initTitle() {
		// These ids must exist in wine_content_activity, or the setOnClickListener calls below
		// throw NullPointerException.
		backButton = (ImageButton) findViewById(R.id.home_titile);
		caremaButton = (ImageButton) findViewById(R.id.camera_button);
		titleTextView = (TextView) findViewById(R.id.title);
		backButton.setOnClickListener(this);
		caremaButton.setOnClickListener(this);
		titleTextView.setText(R.string.product_details);
	}

	private void initWindow() {
		// The popup is built once here and reused for every camera tap; its layout is
		// window_menu_selecet, sized to fill the parent.
		window = new PopupWindow(getApplicationContext());// 实例化对象
		// 实例化弹出窗口布局
		popupWindowView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.window_menu_selecet, null);
		window.setContentView(popupWindowView);// 设置window视图
		// Being focusable lets the popup take key input, and being outside-touchable lets touches
		// beyond it reach it.
		window.setFocusable(true);// 设置获取焦点
		window.setOutsideTouchable(true);// 设置外部可以点击
		window.setBackgroundDrawable(new BitmapDrawable(getResources()));// 设置背景
		window.setWidth(LayoutParams.MATCH_PARENT);// 设置宽度为填充父类视图
		window.setHeight(LayoutParams.MATCH_PARENT);// 设置高度
		// This replaces the BitmapDrawable set above, so only this color background stays.
		window.setBackgroundDrawable(getResources().getDrawable(R.color.none));

		scanButton = (Button) popupWindowView
				.findViewById(R.id.select_from_album);
		photographButton = (Button) popupWindowView
				.findViewById(R.id.photograph);
		cancelButton = (Button) popupWindowView.findViewById(R.id.cancel);
		otherLayout = (LinearLayout) popupWindowView
				.findViewById(R.id.window_other_view);
		// The button with the select_from_album id is relabelled as scan, and onClick treats that
		// id as the scan action with fragment_type 0.
		scanButton.setText("扫一扫");
		photographButton.setText("拍一拍");
		cancelButton.setOnClickListener(this);
		photographButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		// This layout covers the space around the menu buttons, so tapping there dismisses the
		// popup.
		otherLayout.setOnClickListener(this);
	}

	private void initFragment() {
		// A wine id takes precedence: the qrCode constructor is used only when isWineId is false.
		if (isWineId) {
			wineinfoFragment = new WineDetaiInfoFragment(wineId, isWineId);
		} else {
			wineinfoFragment = new WineDetaiInfoFragment(qrCode);
		}
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace: after a recreation the restored fragment, which has lost its code or id, goes.
		transaction.replace(R.id.fragment_main, wineinfoFragment);
		// commit only schedules the transaction, so the fragment is attached after onCreate
		// returns.
		transaction.commit();
	}

	private void initView() {
	}

	private void setView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titile:
			finish();
			break;
		case R.id.cancel:
			dismissWindow();
			break;
		case R.id.camera_button:
			// The popup is anchored below backButton even though the camera button opens it.
			window.showAsDropDown(backButton);
			break;
		case R.id.select_from_album:
			Intent scanIntent = new Intent(getApplicationContext(),
					CaptureActivity.class);
			// The two capture cases differ only in fragment_type, 0 here and 1 below; finish()
			// removes this screen once CaptureActivity starts.
			scanIntent.putExtra("fragment_type", 0);
			startActivity(scanIntent);
			finish();
			break;
		case R.id.photograph:
			Intent photographIntent = new Intent(getApplicationContext(),
					CaptureActivity.class);
			photographIntent.putExtra("fragment_type", 1);
			startActivity(photographIntent);
			finish();
			break;
		case R.id.window_other_view:
			dismissWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消窗口
	 */
	public void dismissWindow() {
		// The null check covers a call made before initWindow has created the popup.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

}
