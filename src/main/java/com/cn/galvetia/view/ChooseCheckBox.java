/*
 * A selectable tile built in code, with an image on top, text below it, a status mark at the top
 * right and a translucent overlay over the whole block. init creates the four children and fills
 * them from optional XML attributes. A finger lift flips isChecked, notifies the listener, then
 * reflashChecked shows or hides the mark and overlay together. setChecked changes the state and
 * the views without calling the listener.
 */
package com.cn.galvetia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.imp.OnCheckedChangeListener;

/**
 * 
 * 自定义控件 可选框
 */
@SuppressLint("Recycle")
public class ChooseCheckBox extends RelativeLayout {

	/**
	 * These ids exist so the RelativeLayout rules in init can place children relative to each
	 * other.
	 */
	public final static int BOX_TEXT_VIEW_ID = 1;
	public final static int BOX_IMAGE_VIEW_ID = 2;
	public final static int BOX_STATUS_IMAGE_VIEW_ID = 3;
	public final static int CHECKED_BACKGROUND_IMAGE_VIEW_ID = 4;

	private ImageView boxImageView;
	private TextView boxTextView;
	private ImageView boxStatusImageView;
	/**
	 * Resource fields hold -1 when the XML attribute is absent, because init reads them with that
	 * default.
	 */
	private int bitmapResources;
	private int textResources;
	private int statusBitmapResources;
	private String text;
	private ImageView checkedBackgroundImageView;
	private boolean isChecked = false;
	private OnCheckedChangeListener onCheckedChangerListener;

	public ChooseCheckBox(Context context) {
		super(context);
		init(null);
	}

	public ChooseCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ChooseCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public int getBitmapResources() {
		return bitmapResources;
	}

	/**
	 * Setters write both the field and the child view; the children always exist because every
	 * constructor runs init first.
	 */
	public void setBitmapResources(int bitmapResources) {
		this.bitmapResources = bitmapResources;
		this.boxImageView.setImageResource(bitmapResources);
	}

	public int getTextResources() {
		return textResources;
	}

	/**
	 * This resource-id overload updates textResources but not text, so getText() returns only a
	 * value given through the String overload or the XML string.
	 */
	public void setText(int textResources) {
		this.textResources = textResources;
		this.boxTextView.setText(textResources);
	}

	public int getStatusBitmapResources() {
		return statusBitmapResources;
	}

	public void setStatusBitmapResources(int statusBitmapResources) {
		this.statusBitmapResources = statusBitmapResources;
		this.boxStatusImageView.setImageResource(statusBitmapResources);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		this.boxTextView.setText(text);
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Unlike a touch, this never calls the checked-change listener.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		reflashChecked(isChecked);
	}

	/**
	 * 
	 * @param onCheckedChangerListener
	 *            选项选择事件监听器
	 */
	public void setOnCheckedChangerListener(
			OnCheckedChangeListener onCheckedChangerListener) {
		this.onCheckedChangerListener = onCheckedChangerListener;
	}

	/**
	 * 空间初始化 动态创建子控件
	 * 
	 * @param attrs
	 *            属性集
	 */
	private void init(AttributeSet attrs) {
		// Children are added in drawing order: image, text, then the overlay above both, and the
		// status mark last so it draws on top of the overlay.
		this.boxImageView = new ImageView(getContext());
		this.boxImageView.setId(BOX_IMAGE_VIEW_ID);
		RelativeLayout.LayoutParams boxImageRL = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		boxImageRL.addRule(CENTER_HORIZONTAL);
		addView(boxImageView, boxImageRL);
		this.boxTextView = new TextView(getContext());
		this.boxTextView.setId(BOX_TEXT_VIEW_ID);
		this.boxTextView.setTextColor(getResources().getColor(R.color.black));
		RelativeLayout.LayoutParams boxTextRL = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		boxTextRL.addRule(CENTER_HORIZONTAL);
		boxTextRL.addRule(BELOW, BOX_IMAGE_VIEW_ID);
		addView(boxTextView, boxTextRL);
		checkedBackgroundImageView = new ImageView(getContext());
		this.checkedBackgroundImageView
				.setBackgroundResource(R.color.white_alphe);
		this.checkedBackgroundImageView.setId(CHECKED_BACKGROUND_IMAGE_VIEW_ID);
		RelativeLayout.LayoutParams checkBackgroundImageRL = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkBackgroundImageRL.addRule(ALIGN_BOTTOM, BOX_TEXT_VIEW_ID);
		// This rule names the status image before it is added; RelativeLayout resolves rules at
		// layout time, so the overlay still spans from the image's top-left to the mark's right
		// edge and the text's bottom.
		checkBackgroundImageRL.addRule(ALIGN_RIGHT, BOX_STATUS_IMAGE_VIEW_ID);
		checkBackgroundImageRL.addRule(ALIGN_LEFT, BOX_IMAGE_VIEW_ID);
		checkBackgroundImageRL.addRule(ALIGN_TOP, BOX_IMAGE_VIEW_ID);
		addView(checkedBackgroundImageView, checkBackgroundImageRL);
		this.boxStatusImageView = new ImageView(getContext());
		this.boxStatusImageView.setId(BOX_STATUS_IMAGE_VIEW_ID);
		RelativeLayout.LayoutParams boxStatusImageRL = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The status mark sits above the text, against the parent's right edge.
		boxStatusImageRL.addRule(ABOVE, BOX_TEXT_VIEW_ID);
		boxStatusImageRL.addRule(ALIGN_PARENT_RIGHT);
		addView(boxStatusImageView, boxStatusImageRL);
		// The status mark and the checked overlay start hidden and are shown only while checked.
		this.boxStatusImageView.setVisibility(View.GONE);
		this.checkedBackgroundImageView.setVisibility(View.GONE);
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.ChooseCheckBox);
			// 读取属性中的图片、文字和状态图片
			bitmapResources = typedArray.getResourceId(R.styleable.ChooseCheckBox_top_drawble, -1);

			if (bitmapResources > 0)
				this.boxImageView.setImageResource(bitmapResources);
			// The string form of bottom_text is read first; only when that yields null is the
			// attribute tried as a resource id.
			text = typedArray.getString(R.styleable.ChooseCheckBox_bottom_text);
			if (text != null)
				this.boxTextView.setText(text);
			else {
				textResources = typedArray.getResourceId(R.styleable.ChooseCheckBox_bottom_text, -1);
				if (textResources > 0)
					this.boxTextView.setText(textResources);
			}
			statusBitmapResources = typedArray.getResourceId(R.styleable.ChooseCheckBox_status_drawble, -1);
			if (statusBitmapResources > 0)
				this.boxStatusImageView.setImageResource(statusBitmapResources);
		}
	}

	/**
	 * 屏幕事件监听 点击时 设置checkbox状态
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP toggles. The method returns true for every action, including ACTION_DOWN,
		// which is what lets this view receive the rest of the gesture and reach the UP.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (isChecked) {
				isChecked = false;
			} else {
				isChecked = true;
			}
			// The listener gets this view and its id but not the state, so it must read
			// isChecked(). It runs before the views are refreshed, and only when one was set.
			if (onCheckedChangerListener != null) {
				onCheckedChangerListener.onCheckedChanged(this, this.getId());
			}
			reflashChecked(isChecked);
			break;
		}
		return true;
	}

	/**
	 * 根据checkbox状态，更新ui
	 * 
	 * @param isChecked
	 *            是否选中
	 */
	private void reflashChecked(boolean isChecked) {

		// The mark and the overlay are always shown or hidden as a pair.
		if (isChecked) {
			boxStatusImageView.setVisibility(View.VISIBLE);
			checkedBackgroundImageView.setVisibility(View.VISIBLE);
		} else {
			boxStatusImageView.setVisibility(View.GONE);
			checkedBackgroundImageView.setVisibility(View.GONE);
		}
	}
}
