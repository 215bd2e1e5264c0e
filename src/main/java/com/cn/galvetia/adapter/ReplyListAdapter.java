/*
 * Lists Reply entries, one per row in list order, showing content, time and user name. Rows are
 * inflated once and reused through a Holder in the view tag.
 */
package com.cn.galvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.model.Reply;

import java.util.List;

public class ReplyListAdapter extends BaseAdapter {
	private Context context;
	private List<Reply> replies;

	public ReplyListAdapter(Context context, List<Reply> replies) {
		this.context = context;
		this.replies = replies;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows and never asks getView for one.
		return replies == null ? 0 : replies.size();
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
			view = LayoutInflater.from(context).inflate(R.layout.reply_list_item,
					null);
			holder.content = (TextView) view.findViewById(R.id.reply_content_edit);
			holder.time = (TextView) view.findViewById(R.id.reply_time);
			holder.userName = (TextView) view.findViewById(R.id.user_name);
			view.setTag(holder);
		}
		Holder holder = (Holder) view.getTag();
		// Position indexes the list directly, with no header offset.
		holder.content.setText(replies.get(position).getContent());
		holder.time.setText(replies.get(position).getTime());
		holder.userName.setText(replies.get(position).getUserName());
		return view;
	}

	private class Holder {
		TextView content;
		TextView time;
		TextView userName;
	}
}
