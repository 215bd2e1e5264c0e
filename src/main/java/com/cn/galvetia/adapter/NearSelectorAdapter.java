/*
 * Binds a list of name and count pairs to rows of the selector popup. Recycled row views are
 * reused through a holder kept in each view's tag, and a null list counts as no rows.
 */
package com.cn.galvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.model.SelectorInfo;

import java.util.List;

/**
 * Rows of the near screen's selector popup: the choice's name and its count.
 */
public class NearSelectorAdapter extends BaseAdapter {
	private Context context;
	private List<SelectorInfo> selectorInfos;

	public NearSelectorAdapter(Context context, List<SelectorInfo> selectorInfos) {
		this.context = context;
		this.selectorInfos = selectorInfos;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view never asks getView or getItem for a
		// position.
		return selectorInfos == null ? 0 : selectorInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Called only with positions below getCount, which is zero when the list is null.
		return selectorInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; the holder set as the tag lets a recycled row skip both
			// findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.near_select_list_item, null);
			Holder holder = new Holder();
			holder.selectorNameTextView = (TextView) convertView
					.findViewById(R.id.selector_name);
			holder.selectorCountTextView = (TextView) convertView
					.findViewById(R.id.selector_count);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		SelectorInfo selectorInfo = selectorInfos.get(position);
		holder.selectorNameTextView.setText(selectorInfo.getName());
		// The count is an int and is turned into text first; passing the int itself to setText
		// would treat it as a string resource id.
		holder.selectorCountTextView.setText(String.valueOf(selectorInfo.getCount()));
		return convertView;
	}

	private class Holder {
		TextView selectorNameTextView;
		TextView selectorCountTextView;
	}
}
