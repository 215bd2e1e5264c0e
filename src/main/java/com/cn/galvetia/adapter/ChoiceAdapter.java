/*
 * Lists RedID entries, showing only each entry's year in a choice_list_item row. A Holder kept in
 * the view's tag holds the year view, so reused rows skip findViewById.
 */
package com.cn.galvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.model.RedID;

import java.util.List;

public class ChoiceAdapter extends BaseAdapter {
	private Context context;
	private List<RedID> redIds;

	public ChoiceAdapter(Context context, List<RedID> redIds) {
		this.context = context;
		this.redIds = redIds;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called for it.
		return redIds == null ? 0 : redIds.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View con, ViewGroup group) {
		// A view is inflated and its Holder attached only when there is none to reuse; after that,
		// both cases read the Holder from the tag.
		if (con == null) {
			Holder holder = new Holder();
			con = LayoutInflater.from(context).inflate(
					R.layout.choice_list_item, null);
			holder.year = (TextView) con.findViewById(R.id.year);
			con.setTag(holder);
		}
		Holder holder = (Holder) con.getTag();
		holder.year.setText(redIds.get(position).getYear());
		return con;
	}

	private class Holder {
		TextView year;
	}
}
