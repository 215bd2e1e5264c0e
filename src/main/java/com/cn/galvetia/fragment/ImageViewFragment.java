/*
 * Shows the image_operation layout by registering it with setContentView, then hands view creation
 * to BaseFragment's onCreateView and returns its result.
 */
package com.cn.galvetia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.galvetia.R;

public class ImageViewFragment extends BaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		setContentView(R.layout.image_operation);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
