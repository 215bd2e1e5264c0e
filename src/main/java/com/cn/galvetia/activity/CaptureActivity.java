/*
 * Hosts one of two capture fragments in the capture_fragment container, a scanning one or a
 * photograph one, picked by the fragment_type extra, and can swap between them. The decoder-facing
 * calls handleDecode, getViewfinderView, getHandler and drawViewfinder are all forwarded to the
 * scanning fragment, whichever fragment is on screen.
 */
package com.cn.galvetia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cn.galvetia.R;
import com.cn.galvetia.fragment.PhotographFragment;
import com.cn.galvetia.fragment.ScanerFragment;
import com.cn.galvetia.util.FragmentUtil;
import com.google.zxing.Result;
import com.zxing.view.ViewfinderView;

public class CaptureActivity extends FragmentActivity {

	/**
	 * Read from the fragment_type extra with a default of 0: 0 adds the scanning fragment, 1 adds
	 * the photograph fragment, and any other value adds neither.
	 */
	private int fragmentType = 0;

	private PhotographFragment photographFragment;
	private ScanerFragment scanerFragment;
	

	private FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initData, because initData adds a fragment into the
		// capture_fragment container that this layout defines.
		setContentView(R.layout.capture);
		initView();
		initData();
		setView();
	}

	private void initView() {
	}

	private void initData() {
		// Both fragments are created up front, so transactionFragment can switch to either one
		// later.
		scanerFragment = new ScanerFragment();
		photographFragment = new PhotographFragment(false);
		
		fragmentType = getIntent().getIntExtra("fragment_type", 0);
		
		fragmentManager = getSupportFragmentManager();
		
		// After a recreation the framework has restored the fragment that was shown; the field takes
		// that instance, and no second fragment is added over it.
		Fragment restored = fragmentManager.findFragmentById(R.id.capture_fragment);
		if (restored instanceof ScanerFragment) {
			scanerFragment = (ScanerFragment) restored;
		} else if (restored instanceof PhotographFragment) {
			photographFragment = (PhotographFragment) restored;
		} else if (fragmentType == 0) {
			FragmentUtil.addFragment(scanerFragment, fragmentManager, R.id.capture_fragment);
		}else if (fragmentType == 1) {
			FragmentUtil.addFragment(photographFragment, fragmentManager, R.id.capture_fragment);
		}
		
	}

	private void setView() {
		
	}

	public void handleDecode(Result result, Bitmap barcode) {
		scanerFragment.handleDecode(result, barcode);
	}
	
	public ViewfinderView getViewfinderView() {
		return scanerFragment.getViewfinderView();
	}

	public Handler getHandler() {
		return scanerFragment.getHandler();
	}


	public void drawViewfinder() {
		scanerFragment.drawViewfinder();
	}
	
	/**
	 * Shows the fragment other than the one passed in. Passing the scanning fragment shows the
	 * photograph one, and passing the photograph fragment shows the scanning one. Any other
	 * fragment changes nothing.
	 */
	public void transactionFragment(Fragment fragment) {
		if (fragment instanceof ScanerFragment) {
			FragmentUtil.updateFragment(photographFragment, fragmentManager, R.id.capture_fragment, false);
		}else if (fragment instanceof PhotographFragment) {
			FragmentUtil.updateFragment(scanerFragment, fragmentManager, R.id.capture_fragment, false);
		}
	}
}
