/*
 * Callback interface passing a parent view, the clicked view, its position and a long id.
 */
package com.cn.galvetia.imp;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View parent, View view, int position, long id);
}
