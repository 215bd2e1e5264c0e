/*
 * A ListView with a pull-to-refresh header and a load-more footer. The header is hidden by a
 * negative top padding equal to its measured height. Touch moves that start with the first item
 * visible drive state from NONE to PULL to RELESE, and releasing in RELESE enters REFLASHING and
 * calls onReflash until reflashComplete. Scroll callbacks record the visible range, and a
 * scroll-state change at the list end after an upward drag shows the footer and calls onLoad until
 * loadComplete. startY and currentY are shared by both features.
 */
package com.cn.galvetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.galvetia.R;

/**
 * 自定义控件
 * 在Listview的基础上增加下拉刷新 和 上拉加载更多的功能
 *
 */

public class ReflashListView extends ListView implements AbsListView.OnScrollListener {
	// 上次看到的最后一条列表下表，
	// 当前可见的第一行列表下表
	// item的总数
	private int lastVisibleItem = 0, firstVisibleItem, totalItemCount = 0;

	/**
	 * Header states: NONE hidden, PULL arrow pointing down, RELESE ready to refresh, REFLASHING
	 * showing progress.
	 */
	public final static int NONE = 0;
	public final static int PULL = 1;
	public final static int RELESE = 2;
	public final static int REFLASHING = 3;

	public final static int REFLASH_STATE = 1;
	public final static int LOAD_PAGE_STATE = 2;
	
	// 按下时和当前手指的纵坐标
	private int startY;
	private int currentY;

	/**
	 * Set only when a gesture begins with the first item visible; onMove ignores moves otherwise.
	 */
	private boolean isPullTracking;
	private int state = NONE;
	private int headerHeight;

	// 头部试图，脚注试视图
	private View headerView, footerView;
	// progressbar 箭头 文字
	private ImageView arrowIc;
	private ProgressBar progressBar;
	private TextView reflashTipTextView;
	// 滚动条状态
	private int scrollState = SCROLL_STATE_IDLE;
	private RelativeLayout footerLayout;
	/**
	 * 上拉加载回调方法
	 */
	private OnLoadListener onLoadListener;

	/**
	 * 监听器事件
	 * 
	 * @param onLoadListener
	 *            上拉加载
	 */
	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * 下拉刷新回调方法
	 */
	private OnReflashListener onReflashListener;

	/**
	 * 监听器事件
	 * 
	 * @param onReflashListener
	 *            下拉刷新
	 */
	public void setOnReflashListener(OnReflashListener onReflashListener) {
		this.onReflashListener = onReflashListener;
	}

	public ReflashListView(Context context) {
		super(context);
		init();
	}

	public ReflashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ReflashListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化控件，设置注册监听事件，增加相应的头部试图和脚注试图
	 */
	private void init() {
		// 设置脚注视图
		footerView = LayoutInflater.from(getContext()).inflate(
				R.layout.footer_layout, null);
		footerLayout = (RelativeLayout) footerView
				.findViewById(R.id.footer_layout);
		// The footer starts hidden, and its visibility also serves as the "load under way" flag in
		// onScrollStateChanged.
		footerLayout.setVisibility(View.GONE);
		// 设置头部栏视图
		headerView = LayoutInflater.from(getContext()).inflate(
				R.layout.pull_reflash_header, null);
		// 计算头部的高度
		measureView(headerView);
		// The header has not been laid out yet, so it is measured by hand. A measured height of
		// 120 gives a top padding of -120, which pulls it fully out of view.
		headerHeight = headerView.getMeasuredHeight();
		// 设置内边距，是头部栏不可见
		setTopPadding(headerView, -headerHeight);
		// 加入界面视图
		addHeaderView(headerView, null, true);
		addFooterView(footerView,null,true);
		setOnScrollListener(this);
		setHeaderDividersEnabled(false);
	}

	/**
	 * 设置内边距
	 * 
	 * @param view
	 *            头部试图
	 * @param paddingHeight
	 *            高或低
	 */
	private void setTopPadding(View view, int paddingHeight) {
		view.setPadding(view.getPaddingLeft(), paddingHeight,
				view.getPaddingRight(), view.getPaddingBottom());
	}

	/**
	 * 计算试图的高和宽
	 * 
	 * @param view
	 *            计算试图目标
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED, so the width is not constrained by any parent size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
				layoutParams.width);
		int lpHeight = layoutParams.height;
		int childHeightSpec;
		// A fixed layout height is measured exactly; otherwise the height is unbounded, so the
		// header reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);

	}

	/*
	 * 
	 * 滚动时记录可见的第一条、最后一条以及列表总数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 获得 第一条 列表下面的index，列表可见的长度，列表的总长度
		this.firstVisibleItem = firstVisibleItem;
		// This is one past the last visible index. First 8 with 4 visible gives 12, which equals a
		// totalItemCount of 12 (header and footer included) when the end is on screen.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	/**
	 * 当滚动状态发生变化时执行的函数，如果是滚动到最后一条并且是上拉，加载下一页
	 * 
	 * @param view
	 *            试图
	 * @param scrollState
	 *            滚动条状态
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		
		// This runs on every scroll state change. It loads when the end is visible, the last
		// tracked move went upward (currentY above startY) and no load is under way (the footer
		// shows from here until loadComplete()).
		if ((lastVisibleItem == totalItemCount) && currentY < startY
				&& footerLayout.getVisibility() != View.VISIBLE) {
			footerLayout.setVisibility(View.VISIBLE);
			if (onLoadListener != null) {
				onLoadListener.onLoad();
			}
		}
	}

	/**
	 * Every gesture starts its tracked move here, even one that a row's button takes, so the
	 * upward check in onScrollStateChanged reads this gesture and not an earlier one.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = (int) event.getY();
			currentY = startY;
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 屏幕事件监听 用户点击下拉刷新
	 * 
	 * @param event
	 *            点击的事件
	 * @return boolean
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下的时候，设置状态的
			if (firstVisibleItem == 0) {
				isPullTracking = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release in RELESE starts the refresh, and reflashViewByState then pins the header
			// at padding 0. A release in PULL resets, and NONE hides it again.
			if (state == RELESE) {
				state = REFLASHING;
				if (onReflashListener != null) {
					onReflashListener.onReflash();
				}
			} else if (state == PULL) {
				state = NONE;
				isPullTracking = false;
			}
			reflashViewByState();
			break;
		case MotionEvent.ACTION_MOVE:
			onMove(event);
			break;
		}
		// The event still goes to ListView so normal scrolling keeps working during a pull.
		return super.onTouchEvent(event);
	}

	/**
	 * 手指移动代码处理
	 * @param event
	 */
	private void onMove(MotionEvent event) {
		// 如果足够长，则计算距离
		currentY = (int) event.getY();
		if (isPullTracking) {
			int pullDistance = currentY - startY;
			// The header follows the finger. With header 120 and a pull of 60, the padding is -60,
			// so half the header shows.
			int topPadding = pullDistance - this.headerHeight;
			switch (state) {
			case NONE:
				if (pullDistance > 0) {
					state = PULL;
					reflashViewByState();
				}
				break;
			case PULL:

				setTopPadding(headerView, topPadding);
				// The threshold is headerHeight + 30, for example 150 for a 120 header. It also
				// needs the list to be in touch-scroll state.
				if (pullDistance > this.headerHeight + 30
						&& scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					state = RELESE;
					reflashViewByState();
				}
				break;
			case RELESE:
				// Halving the padding in RELESE makes further pulling move the header less. A pull
				// of 200 on a 120 header gives (200 - 120) / 2 = 40.
				setTopPadding(headerView, topPadding / 2);
				if (pullDistance < (this.headerHeight + 30) && (pullDistance > 0)) {
					state = PULL;
					reflashViewByState();
				} else if (pullDistance <= 0) {
					state = NONE;
					isPullTracking = false;
					reflashViewByState();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 根据当前状态，改变界面
	 */
	private void reflashViewByState() {
		// Child views are looked up and both arrow animations are built again on every state
		// change.
		arrowIc = (ImageView) headerView.findViewById(R.id.arrow);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.reflash_progressbar);
		reflashTipTextView = (TextView) headerView
				.findViewById(R.id.pull_reflash_tip);
		RotateAnimation toUpAnim = new RotateAnimation(0f, 180f,
				Animation.RELATIVE_TO_SELF, // 以自身位移
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		toUpAnim.setDuration(500);
		toUpAnim.setFillAfter(true);
		RotateAnimation toDownAnim = new RotateAnimation(180f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		toDownAnim.setDuration(500);
		toDownAnim.setFillAfter(true);
		switch (state) {
		case NONE:
			arrowIc.clearAnimation();
			// NONE restores the hiding padding, which also collapses the header after
			// reflashComplete.
			setTopPadding(headerView, -headerHeight);
			break;
		case PULL:
			arrowIc.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowIc.clearAnimation();
			arrowIc.setAnimation(toDownAnim);
			reflashTipTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELESE:
			arrowIc.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowIc.clearAnimation();
			arrowIc.setAnimation(toUpAnim);
			reflashTipTextView
					.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFLASHING:
			setTopPadding(headerView, 0);
			arrowIc.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			arrowIc.clearAnimation();
			reflashTipTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			break;
		}

	}

	// 刷新完毕
	public void reflashComplete() {
		state = NONE;
		isPullTracking = false;
		reflashViewByState();
	}

	/**
	 * 加载页面完毕
	 */
	public void loadComplete() {
		// Hiding the footer re-arms the end-of-list check in onScrollStateChanged.
		footerLayout.setVisibility(View.GONE);
	}

	/**
	 * 非用户操作的刷新
	 */
	public void reflashNotByUser(){
		// This shows the refreshing header without any gesture and calls onReflashListener
		// directly, so a listener has to be set before calling it.
		state = REFLASHING;
		isPullTracking = false;
		reflashViewByState();
		onReflashListener.onReflash();
	}
	/**
	 * 刷新的回调函数
	 * 
	 *
	 */
	public interface OnReflashListener {
		public void onReflash();
	}

	/**
	 * 上拉加载的回调函数
	 * 
	 *
	 */
	public interface OnLoadListener {
		public void onLoad();
	}
}
