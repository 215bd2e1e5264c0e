/*
 * Lets a subclass choose its view's layout by resource id before the view is made. onCreateView
 * inflates that id, and falls back to the plain fragment behaviour when no id was set.
 */
package com.cn.galvetia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose view is the layout given to setContentView. Subclasses call setContentView
 * before super.onCreateView.
 */
public class BaseFragment extends Fragment {
	private int layoutResId;

	/**
	 * 设置fragment的布局
	 */
	protected void setContentView(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a layout the fragment has no view, as a plain Fragment.
		if (layoutResId == 0) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; the container only supplies layout params.
		return inflater.inflate(layoutResId, container, false);
	}
}
