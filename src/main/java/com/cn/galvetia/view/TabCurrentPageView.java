/*
 * A horizontal scroll view whose only content is a 10000-pixel-wide row holding one highlight
 * image at its left edge.
 */
package com.cn.galvetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.galvetia.R;

/**
 * 
 * 自定义控件TabHost的按钮选中后的效果背景
 *
 */
public class TabCurrentPageView extends HorizontalScrollView {
	private Context context;

	public TabCurrentPageView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initView();
	}

	private void initView() {
		LinearLayout parentLayout = new LinearLayout(this.context);
		// 设置对其方式
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
				10000, LayoutParams.WRAP_CONTENT);
		parentLayout.setLayoutParams(parentParams);
		parentLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView imageView = new ImageView(this.context);
		// 设置对其方式
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		imageView.setImageResource(R.drawable.title_item_press);
		parentLayout.addView(imageView);
		addView(parentLayout);
		// fillViewport stretches the content to at least the view's size when it would be smaller.
		setFillViewport(true);
	}

}
