/*
 * A title bar with a back button that closes the host activity, a camera button that opens
 * CaptureActivity, and a title given through the constructor. The bar view is inflated once and
 * reused, and its listeners and text are set again each time the view is created.
 */
package com.cn.galvetia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.CaptureActivity;

/**
 * 相机标题类
 * 
 */
@SuppressLint("ValidFragment")
public class TitleCarmeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Cached across onCreateView calls and detached from its old parent before being returned
	 * again.
	 */
	private View titleView;
	/** 返回按钮 ***/
	private ImageButton backButton;
	/** 相机按钮 ***/
	private ImageButton cameraButton;
	/** 标题 **/
	private TextView titleText;
	/** 标题字符串 **/
	private String title;
	/**
	 * The no-argument form leaves title null, so the title text shows empty; this is also the form
	 * the framework uses when it re-creates the fragment.
	 */
	public TitleCarmeFragment() {
	}
	public TitleCarmeFragment(String title){
		this.title = title;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(titleView==null){
			titleView = inflater.inflate(R.layout.title_camre,container,false);
		}
		ViewGroup parent = (ViewGroup)titleView.getParent();
		if(parent!=null){
			parent.removeView(titleView);
		}
		initView();
		setView();
		return titleView;
	}
	/**
	 * 初始化组件
	 */
	private void initView(){
		cameraButton = (ImageButton) titleView.findViewById(R.id.camera);
		backButton = (ImageButton) titleView.findViewById(R.id.back);
		titleText = (TextView) titleView.findViewById(R.id.title);
	}
	
	/**
	 * 添加视图监听器
	 */
	private void setView(){
		backButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		// Shows the title passed in at construction.
		titleText.setText(title);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back finishes the whole host activity rather than popping a fragment.
			getActivity().finish();
			break;
		case R.id.camera:
			// Uses the application context to build the intent, while the start goes through the
			// fragment.
			Intent intent = new Intent(getActivity().getApplicationContext(),CaptureActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
