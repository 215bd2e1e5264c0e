package com.cn.galvetia.view.wheel;

/**
 * Items shown by a WheelView.
 */
public interface WheelAdapter {
	/**
	 * 选项数量
	 */
	int getItemsCount();

	/**
	 * 第index项的文字
	 */
	String getItem(int index);
}
