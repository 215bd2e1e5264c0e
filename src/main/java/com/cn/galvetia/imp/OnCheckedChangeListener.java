/*
 * Callback interface; implementers receive a ChooseCheckBox and its int position.
 */
package com.cn.galvetia.imp;

import com.cn.galvetia.view.ChooseCheckBox;

public interface OnCheckedChangeListener {
	void onCheckedChanged(ChooseCheckBox checkBox, int position);
}
