/*
 * Gives PullToRefreshBase a plain ScrollView as the refreshable view and says when a pull may
 * start. A pull down may start only at scroll offset zero, and a pull up only once the view has
 * scrolled to the bottom of its single child.
 */
package com.cn.galvetia.view.pull_to_refresh.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView
 * Content goes into getRefreshableView().
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// With no child a pull up is always allowed. For example, a 1200 px child in an 800 px
		// view is ready from scrollY 400.
		return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
