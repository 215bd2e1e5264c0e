/*
 * Lists RPRank entries, one per row in list order, showing each entry's grade, price and time in
 * three text views. Rows are inflated from rp_rank_item_list once and reused through a Holder
 * stored in the view tag.
 */
package com.cn.galvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.model.RPRank;

import java.util.List;

public class RPRankAdapter extends BaseAdapter {
	private Context context;
	private List<RPRank> rpRanks;

	public RPRankAdapter(Context context, List<RPRank> rpRanks) {
		this.context = context;
		this.rpRanks = rpRanks;
	}

	@Override
	public int getCount() {
		return rpRanks.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			Holder holder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.rp_rank_item_list, null);
			holder.grade = (TextView) view.findViewById(R.id.grade);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.time = (TextView) view.findViewById(R.id.time);
			view.setTag(holder);
		}
		// All three fields are rewritten on every bind, so a recycled row keeps nothing from its
		// previous entry.
		Holder holder = (Holder) view.getTag();
		holder.grade.setText(rpRanks.get(position).getGrade());
		holder.price.setText(rpRanks.get(position).getPrice());
		holder.time.setText(rpRanks.get(position).getTime());
		return view;
	}

	private class Holder {
		TextView grade;
		TextView price;
		TextView time;
	}
}
