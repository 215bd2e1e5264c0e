package com.cn.galvetia.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import com.cn.galvetia.R;
import com.cn.galvetia.fragment.SearchListFragment;
import com.cn.galvetia.fragment.TitleSearchFragment;

//搜索Activity
public class SearchActivity extends FragmentActivity {
	//FragmentManager
	private FragmentManager fragmentManager;
	//标题
	private TitleSearchFragment titleSearchFragment;
	//列表
	private SearchListFragment searchListFragment;
	//Handler
	private Handler searchHandler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what == 1 carries the search text as a String in obj. The handler is passed to
			// TitleSearchFragment in initFragment. Every other what value is ignored.
			switch (msg.what) {
			case 1:
				//隐藏软键盘
				hideKeyboard();
				String condition = (String) msg.obj;
				//开始搜索
				searchListFragment.search(condition);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_temp_activity_main);
		initFragment();
		initView();
		setView();
	}
	
	//初始化-----------------------------------------------
	//初始化Fragment
	private void initFragment(){
		// The handler only touches searchListFragment when a message arrives, so creating that
		// fragment after this line is enough.
		titleSearchFragment = new TitleSearchFragment(searchHandler);
		searchListFragment = new SearchListFragment();
		fragmentManager = getSupportFragmentManager();
		//添加Fragment
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.title, titleSearchFragment);
		transaction.replace(R.id.fragment_main, searchListFragment);
		// Both fragments are added in one transaction: the title into R.id.title and the list into
		// R.id.fragment_main. replace removes those restored after a recreation, whose title has
		// no handler.
		transaction.commit();
	}
	
	//初始化View
	private void initView(){
	}
	
	//设置View
	private void setView(){
	}
	
	//公用Methods------------------------------------------
	//隐藏键盘
	private void hideKeyboard(){
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Any view of this window gives its token; the decor view is there even when nothing has
		// focus, such as a search tapped before the box.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),  
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
