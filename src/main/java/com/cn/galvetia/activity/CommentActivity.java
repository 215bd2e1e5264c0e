/*
 * Displays a CommentFragment for the wine id taken from the id extra, with the platform action bar
 * showing an up arrow that closes the screen. The order in onCreate matters: initData reads the id
 * before initFragement builds the fragment with it, and initFragement creates the fragment and
 * manager that setFragment then uses.
 */
package com.cn.galvetia.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.cn.galvetia.R;
import com.cn.galvetia.fragment.CommentFragment;
import com.cn.galvetia.util.FragmentUtil;

public class CommentActivity extends FragmentActivity {
	
	private ActionBar actionBar;
	private FragmentManager fragmentManager;
	private String wineId;
	private CommentFragment commentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_activity_main);
		initData();
		initTitle();
		initFragement();
		setFragment();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar.hide();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		// Returns true for every item, so all menu selections are treated as handled here.
		return true;
	}
	
	private void initTitle() {
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();
	}
	
	private void initData() {
		wineId = getIntent().getStringExtra("id");
	}
	
	private void initFragement() {
		commentFragment = new CommentFragment(wineId);
		fragmentManager = getSupportFragmentManager();
	}

	private void setFragment() {
		FragmentUtil.addFragment(commentFragment, fragmentManager,
				R.id.fragment_main);
	}

}
