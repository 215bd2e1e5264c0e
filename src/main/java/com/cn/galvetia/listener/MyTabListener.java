/*
 * Bridges ActionBar tab events to a ViewPager: selecting a tab moves the pager to that tab's
 * position, while reselecting or unselecting a tab only logs. The pager is given once, through the
 * constructor, and is never replaced.
 */
package com.cn.galvetia.listener;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;

@SuppressLint("NewApi")
public class MyTabListener implements ActionBar.TabListener {
	private static final String TAG="TabListener";
	private ViewPager mViewPager;
	public MyTabListener(ViewPager viewPager){
		super();
		this.mViewPager=viewPager;
	}
	//重选当前的Tab
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		Log.d(TAG, "onTabReselected");

	}
	//选中Tab的时候
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Log.d(TAG, "onTabSelected()");
        // A null pager is tolerated; the tab then changes without any page switch.
        if(mViewPager != null) {
            // Tab position maps one to one to a pager page, so tab 2 shows page 2.
            mViewPager.setCurrentItem(tab.getPosition());
        }
	}
	//非选中Tab的时候
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		Log.d(TAG, "onTabUnselected()");
	}
}
