/*
 * Sets the child_activity_main layout, shows the action bar with its up arrow, and places a
 * SginInFragment in R.id.fragment_main; the home button finishes the activity.
 */
package com.cn.galvetia.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.cn.galvetia.R;
import com.cn.galvetia.fragment.SginInFragment;
import com.cn.galvetia.util.FragmentUtil;

//注册----------------------------------------------------
//注册Acitivty
public class RegisterActivity extends FragmentActivity {
	//注册Fragment
	private SginInFragment sginInFragment;
	//标题栏
	private ActionBar actionBar;
	//FragmentManager
	private FragmentManager fragmentManger;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_activity_main);
		
		// The title is set up first; initFragment must precede setFragment, which adds the
		// fragment that initFragment creates.
		initTitle();
		initFragment();
		setFragment();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The action bar shown in initTitle is hidden again when the screen is destroyed.
		actionBar.hide();
	}
	
	//Title -- ActionBar点击
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Returns true for every item, so each selection counts as handled here, including ones
		// the switch ignores.
		return true;
	}
	
	//初始化-----------------------------------------------------------------------------
	//初始化标题
	private void initTitle(){
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();
	}
	
	//初始化Fragment
	private void initFragment(){
		sginInFragment  = new SginInFragment();
		fragmentManger = getSupportFragmentManager();
	}
	
	//Fragment处理---------------------------------------------------------------------------
	//设置Fragment
	private void setFragment(){
		FragmentUtil.addFragment(sginInFragment, fragmentManger, R.id.fragment_main);
	}
}
