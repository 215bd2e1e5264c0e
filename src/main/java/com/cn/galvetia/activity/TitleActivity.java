/*
 * Abstract base for FragmentActivity screens that replace the action bar with a custom title (a
 * left button, a title text and a right button) and that cancel their registered tasks when the
 * screen stops. onCreate fixes the order of the hooks: content view, title, data, views, title
 * contents, view setup. Subclasses must call setContentView in setContentViewId. Overrides of
 * initData must call super, or the task list stays null and addTasker drops every task.
 */
package com.cn.galvetia.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.aynctask.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public abstract class TitleActivity extends FragmentActivity{
	
	private View titleView;
	private ActionBar actionBar;
	private List<MyAsyncTask> asyncTasks;
	
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleTextView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the content view is set, which is where window features that Android
		// requires before setContentView belong.
		setBeforeContentView();
		setContentViewId();
		// initTitle runs before setTitle, so the title getters return real views by the time
		// subclasses configure them.
		initTitle();
		initData();
		initView();
		setTitle();
		setView();
		
	}
	
	protected abstract void setContentViewId();
	
	
	protected void setBeforeContentView() {
		
	}
	
	/**
	 * 初始化数据
	 */
	protected void initData() {
		// The null check keeps an existing list, so calling initData again does not lose tasks
		// that are already registered.
		if (asyncTasks == null) {
			asyncTasks = new ArrayList<MyAsyncTask>();
		}
	}
	
	/**
	 * 初始化控件
	 */
	protected void initView() {
		
	}
	
	/**
	 * 设置title相关内容
	 */
	protected void setTitle() {
		
	}

	/**
	 * 设置控件
	 */
	protected void setView() {
		
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		actionBar = getActionBar();
		
		// The throwaway RelativeLayout parent, with attachToRoot false, lets the root's layout
		// parameters from the XML be resolved without attaching the view.
		titleView = getLayoutInflater().inflate(R.layout.title_child_activity, new RelativeLayout(getApplicationContext()), false);			

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		// With the default title and home icon hidden, only titleView is shown in the action bar.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(titleView);
		
		leftButton = (ImageButton)titleView.findViewById(R.id.left_button);
		rightButton = (ImageButton)titleView.findViewById(R.id.right_button);
		titleTextView = (TextView)titleView.findViewById(R.id.title);
	}
	
	/**
	 * 获取标题左边按钮
	 * @return
	 */
	protected ImageButton getLeftButton() {
		return leftButton;
	}
	
	/**
	 * 获取标题右边按钮
	 * @return
	 */
	protected ImageButton getRightButton() {
		return rightButton;
	}
	
	/**
	 * 获取标题
	 * @return
	 */
	protected TextView getTitleTextView() {
		return titleTextView;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels every task not already cancelled, emptying the list.
		while (asyncTasks != null && asyncTasks.size() > 0) {
			// Always taking and removing index 0 ends the loop after one pass per entry. Null
			// entries and tasks already cancelled are removed without a cancel call.
			MyAsyncTask tasker = asyncTasks.get(0);
			if (tasker != null && !tasker.isCancelled()) {
				tasker.cancel(true);
			}
			asyncTasks.remove(0);
		}
	}

	/**
	 * 添加异步任务
	 * @param tasker
	 */
	protected void addTasker(MyAsyncTask tasker) {
		// Tasks added before initData has run are ignored without any error.
		if (asyncTasks != null) {
			asyncTasks.add(tasker);
		}
	}
}
