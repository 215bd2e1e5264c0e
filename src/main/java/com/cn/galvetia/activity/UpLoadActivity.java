/*
 * Hosts an UpLoadFragment below the shared title bar. initView adds the fragment into
 * R.id.fragment_main, and setTitle wires Back to finish and the right button to the fragment's
 * upload. Later intents pass their "imagePath" extra to the fragment, and touches that reach the
 * activity close the fragment's window.
 */
package com.cn.galvetia.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.cn.galvetia.R;
import com.cn.galvetia.fragment.UpLoadFragment;
import com.cn.galvetia.util.FragmentUtil;

public class UpLoadActivity extends TitleActivity implements View.OnClickListener{

	private UpLoadFragment upLoadFragment;
	private FragmentManager fragmentManager;
	
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.child_activity_main);
	}
	
	private void initFragment() {
		upLoadFragment = new UpLoadFragment();
		
		fragmentManager = this.getSupportFragmentManager();
		FragmentUtil.addFragment(upLoadFragment, fragmentManager, R.id.fragment_main);
	}
	
	@Override
	protected void setTitle() {
		super.setTitle();
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getTitleTextView().setText(R.string.uploade);
		getRightButton().setImageResource(R.drawable.upload_press);
		
		getLeftButton().setOnClickListener(this);
		getRightButton().setOnClickListener(this);
	}
	
	@Override
	protected void initView() {
		// TitleActivity calls initView before setTitle, so the fragment exists before the title
		// buttons can be clicked.
		initFragment();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String imagePath = intent.getStringExtra("imagePath");
		// onNewIntent only reaches an existing instance, so the fragment is already set. A missing
		// extra is passed on as null.
		upLoadFragment.updateImageFromAlbum(imagePath);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no child view consumed.
		if (upLoadFragment != null) {
			upLoadFragment.dismissWindow(true);
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.right_button:
			if (upLoadFragment != null) {
				upLoadFragment.upload();
			}
			break;
		}
	}
}
