/*
 * A configurable title bar whose title, left and right icons and click listeners are stored by
 * setters and applied when the view is created. An icon ID of 0 hides that button. Once the view
 * exists, the update methods change both the stored values and the widgets, so a later
 * onCreateView restores the same state.
 */
package com.cn.galvetia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.galvetia.R;

/**
 * 标题填充类
 * 
 */
public class TitleFragment extends Fragment {
	/**
	 * Inflated once and reused; detached from any previous parent before being returned.
	 */
	private View titleView;
	/** 最左边按钮 **/
	private ImageButton leftButton;
	/** 最右边按钮 **/
	private ImageButton rightButton;
	/** 标题 **/
	private TextView titleText;
	/** 标题字符串 **/
	private String title;
	/** 最左边按钮图片ID ***/
	private int leftButtonIconID = 0;
	/** 最右边按钮图片ID ***/
	private int  rightButtonIconID = 0;
	
	/** 最左边按钮点击事件 **/
	private View.OnClickListener leftButtonListener;
	/** 最右边按钮点击事件 **/
	private View.OnClickListener rightButtonListener;
	
	/** 最左边按钮图片ID
	 * @param leftButtonIconID */
	public void setLeftButtonIconID(int leftButtonIconID) {
		// Only stored; it takes effect at the next onCreateView. After that, use updateLeftButton.
		this.leftButtonIconID = leftButtonIconID;
	}
	
	/** 最右边按钮图片ID
	 * @param rightButtonIconID */
	public void setRightButtonIconID(int rightButtonIconID) {
		this.rightButtonIconID = rightButtonIconID;
	}
	
	/** 最左边按钮点击事件
	 * @param leftButtonListener */
	public void setLeftButtonListener(View.OnClickListener leftButtonListener) {
		// Applied in setView only if the icon ID is non-zero, since a hidden button gets no
		// listener.
		this.leftButtonListener = leftButtonListener;
	}
	
	/** 最右边按钮点击事件
	 * @param rightButtonListener */
	public void setRightButtonListener(View.OnClickListener rightButtonListener) {
		this.rightButtonListener = rightButtonListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(titleView==null){
			titleView = inflater.inflate(R.layout.title_main,container,false);
		}
		ViewGroup parent = (ViewGroup)titleView.getParent();
		if(parent!=null){
			parent.removeView(titleView);
		}
		// setView reads the stored values, so setters called before this point decide what first
		// appears.
		initView();
		setView();
		return titleView;
	}
	
	/**
	 * 设置标题内容
	 */
	public void setTitle(String title){
		// Stored only; the widget is not touched, so calling it after the view exists has no
		// visible effect until the view is created again.
		this.title = title;
	}
	
	/**
	 * 初始化组件
	 */
	private void initView(){
		titleText = (TextView) titleView.findViewById(R.id.title);
		leftButton = (ImageButton) titleView.findViewById(R.id.back);
		rightButton = (ImageButton) titleView.findViewById(R.id.share);
	}
	
	/**
	 * 添加视图监听器
	 */
	private void setView(){
		/** 最左边按钮图片ID ***/
		if(leftButtonIconID!=0){
			// A non-zero ID shows the button; 0, the default, leaves it GONE.
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setImageResource(leftButtonIconID);
			if(leftButtonListener!=null){
				leftButton.setOnClickListener(leftButtonListener);
			}
		}else{
			leftButton.setVisibility(View.GONE);
		}
		/** 最右边按钮图片ID ***/
		if(rightButtonIconID!=0){
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setImageResource(rightButtonIconID);
			if(rightButtonListener!=null){
				rightButton.setOnClickListener(rightButtonListener);
			}
		}else{
			rightButton.setVisibility(View.GONE);
		}
		// A null title shows empty text.
		titleText.setText(title);
	}
	
	/**
	 * 更新标题内容
	 * @param title
	 * 标题内容
	 */
	public void updateTitle(String title){
		// A null title is ignored and the current text is kept.
		if(title!=null){
			this.title = title;
			// titleText is assigned in onCreateView, so the update methods must only be called
			// after the view has been created.
			titleText.setText(title);
		}
	}
	/**
	 * 更新左边按钮图标及点击事件
	 */
	public void updateLeftButton(int leftIconid,View.OnClickListener leftButtonListener){
		// The stored ID and listener are updated too, so a later onCreateView rebuilds the same
		// state.
		this.setLeftButtonIconID(leftIconid);
		this.setLeftButtonListener(leftButtonListener);
		// Example: 0 hides the button, and a valid drawable ID shows it.
		if(leftIconid>0){
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setImageResource(leftIconid);
		}else{
			leftButton.setVisibility(View.GONE);
		}
		// Assigned even when null, which clears any earlier listener.
		leftButton.setOnClickListener(leftButtonListener);
	}
	
	/**
	 * 更新右边按钮图标及点击事件
	 */
	public void updateRightButton(int rightIconid,View.OnClickListener rightButtonListener){
		this.setRightButtonIconID(rightIconid);
		this.setRightButtonListener(rightButtonListener);
		if(rightIconid>0){
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setImageResource(rightIconid);
		}else{
			rightButton.setVisibility(View.GONE);
		}
		rightButton.setOnClickListener(rightButtonListener);
	}
	
	/**
	 * 更新标题，左按钮，右按钮
	 */
	public void updateTitle(String title,int leftIconid,View.OnClickListener leftButtonListener,int rightIconid,View.OnClickListener rightButtonListener){
		// The button updates always run, even when a null title leaves the text unchanged.
		this.updateTitle(title);
		this.updateLeftButton(leftIconid, leftButtonListener);
		this.updateRightButton(rightIconid, rightButtonListener);	
	}
	
}
