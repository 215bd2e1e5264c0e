/*
 * Shows a ReplyFragment built for one Comment taken from the starting intent, inside
 * child_activity_main, under an action bar whose home arrow finishes the screen.
 */
package com.cn.galvetia.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.cn.galvetia.R;
import com.cn.galvetia.fragment.ReplyFragment;
import com.cn.galvetia.model.Comment;
import com.cn.galvetia.util.FragmentUtil;

//回复-------------------------------------------------------------------------------------------
//回复Activity
public class ReplyActivity extends FragmentActivity {
	//ActionBar
	private ActionBar actionBar;
	//评论
	private Comment comment;
	//回复Fragment
	private ReplyFragment replyFragment;
	//FragmentManager
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_activity_main);
		
		// initData must run before initFragment, since the fragment is constructed with the
		// comment that initData reads.
		initData();
		initTitle();
		initFragment();
		setFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the action bar that initTitle showed.
		actionBar.hide();
	}

	// Title -- ActionBar点击
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Every menu item counts as handled, whether or not the switch matched it.
		return true;
	}

	// 初始化-----------------------------------------------------------------------------
	// 初始化标题
	private void initTitle() {
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();
	}

	// 初始化数据
	private void initData() {
		// Reads the Serializable extra under the key "comments"; it is null when the intent has
		// none, and that null reaches ReplyFragment unchanged.
		comment = (Comment) getIntent().getSerializableExtra(
				"comments");
	}

	// 初始化Fragment
	private void initFragment() {
		replyFragment = new ReplyFragment(comment);
		fragmentManager = getSupportFragmentManager();
	}

	// 设置Fragment
	private void setFragment() {
		FragmentUtil.addFragment(replyFragment, fragmentManager,
				R.id.fragment_main);
	}
}
