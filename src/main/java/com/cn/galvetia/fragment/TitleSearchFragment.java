/*
 * A search title bar with a back button that finishes the host activity and a search button that
 * sends the typed text to a Handler given at construction. The view is inflated once and reused.
 * Search clicks are dropped when no handler was supplied.
 */
package com.cn.galvetia.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cn.galvetia.R;

/**
 * 搜索标题内容
 * 
 */
@SuppressLint("ValidFragment")
public class TitleSearchFragment extends Fragment implements View.OnClickListener {

	/**
	 * Cached across onCreateView calls and detached from its old parent before reuse.
	 */
	private View searchView;
	/** 返回按钮 ***/
	private ImageButton backButton;
	/** 搜索按钮 ***/
	private ImageButton searchButton;
	/** 搜索框 ***/
	private EditText searchEdit;
	/** 点击搜索后，接收搜索内容的handler **/
	private Handler searchHandler;

	/**
	 * With this constructor searchHandler stays null, so search clicks do nothing.
	 */
	public TitleSearchFragment() {
	}
	public TitleSearchFragment(Handler searchHandler){
		this.searchHandler = searchHandler;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(searchView==null){
			searchView = inflater.inflate(R.layout.title_search,container,false);
		}
		ViewGroup parent = (ViewGroup)searchView.getParent();
		if(parent!=null){
			parent.removeView(searchView);
		}
		initView();
		setView();
		return searchView;
	}
	/**
	 * 初始化组件
	 */
	private void initView(){
		backButton = (ImageButton) searchView.findViewById(R.id.back);
		searchButton = (ImageButton) searchView.findViewById(R.id.search);
		searchEdit = (EditText) searchView.findViewById(R.id.search_condition);
	}
	
	/**
	 * 添加视图监听器
	 */
	private void setView(){
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.search:
			if(searchHandler!=null){
				// The receiver is sent what = 1 and the search text as a String in obj, which may
				// be empty; it is handled on the handler's own thread.
				Message message = new Message();
				message.what = 1;
				message.obj = searchEdit.getText().toString();
				searchHandler.sendMessage(message);
			}
			break;
		default:
			break;
		}
	}
}
