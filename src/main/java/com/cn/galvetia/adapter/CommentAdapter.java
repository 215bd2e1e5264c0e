/*
 * Binds a list of comments to rows showing text, time, user name, a praise toggle and a reply
 * toggle. A praise click starts CommitCommentPraiseTask with a CommitResultHandler bound to that
 * row's position. When the handler gets the result "0", it appends a Praise to that comment and
 * calls notifyDataSetChanged, so getView redraws the row from the updated list. A reply click
 * opens ReplyActivity with the comment and the wine id, and the handler's reply branch likewise
 * appends a Reply when the parsed response is "0".
 */
package com.cn.galvetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.ReplyActivity;
import com.cn.galvetia.aynctask.comment.CommitCommentPraiseTask;
import com.cn.galvetia.model.Comment;
import com.cn.galvetia.model.Praise;
import com.cn.galvetia.model.Reply;
import com.cn.galvetia.model.User;
import com.cn.galvetia.util.JsonUtil;
import com.cn.galvetia.util.Util;
import com.cn.galvetia.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CommentAdapter extends BaseAdapter {
	private List<Comment> comments;
	private Context context;
	/**
	 * Must not be null: getView and the handler both read its user id.
	 */
	private User user;
	/**
	 * When this is null, a praise click shows a tip instead of starting the task.
	 */
	private String sessionId;
	private String replyContent;
	private String wineId;

	public CommentAdapter(List<Comment> comments, Context context, User user,
			String sessionId, String wineId) {
		this.comments = comments;
		this.context = context;
		this.user = user;
		this.sessionId = sessionId;
		this.wineId = wineId;
	}

	@Override
	public int getCount() {
		// comments must not be null here, since size() is called on it directly.
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/** 点赞后设置可监听器 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(context, R.string.you_already_praised, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public View getView(final int position, View con, ViewGroup group) {
		if (con == null) {
			Holder holder = new Holder();
			con = LayoutInflater.from(context).inflate(
					R.layout.comment_list_item, null);

			holder.content = (TextView) con.findViewById(R.id.comment_content);
			holder.image = (ImageView) con.findViewById(R.id.user_image);
			holder.time = (TextView) con.findViewById(R.id.comment_time);
			holder.userName = (TextView) con.findViewById(R.id.user_name);
			holder.praise = (CheckBox) con.findViewById(R.id.praise);
			holder.reply = (CheckBox) con.findViewById(R.id.reply_text);

			con.setTag(holder);
		}

		Holder holder = (Holder) con.getTag();
		holder.content.setText(comments.get(position).getContent());
		holder.time.setText(comments.get(position).getTime());
		holder.userName.setText(comments.get(position).getUserName());

		// 设置点赞样式
		if (comments.get(position).getPraises() != null
				&& comments.get(position).getPraises().size() > 0) {
			ViewUtil.updatePraiseView(holder.praise, comments.get(position)
					.getPraises(), user.getUserId());
		} else {
			// A reused row drops the praise label of the comment it showed before.
			ViewUtil.updatePraiseView(holder.praise, null, user.getUserId());
		}

		// 是否已经赞过
		if (!holder.praise.getText().toString().contains("已赞")) {
			holder.praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.praise:
						if (sessionId != null) {
							// A new handler is made for each click and holds this row's position;
							// it is created on the click's thread, so its messages arrive there.
							Handler handler = new CommitResultHandler(position);
							// The task receives the session, the fixed "0", the wine id and the
							// comment's floor number as a string.
							new CommitCommentPraiseTask(handler, context)
									.execute(sessionId, "0", wineId, comments
											.get(position).getFloor() + "");
						} else {
							Toast.makeText(context,
									R.string.null_content_error_tip, Toast.LENGTH_SHORT).show();
						}
						break;

					default:
						break;
					}
				}
			});
		} else {
			holder.praise.setOnClickListener(clickListener);
		}

		holder.reply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
				context.startActivity(new Intent(context, ReplyActivity.class).putExtra(Util.COMMENTS_KEY, comments.get(position))
						.putExtra("id", wineId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});

		return con;
	}

	private class Holder {
		TextView content;
		ImageView image;
		TextView time;
		TextView userName;
		CheckBox praise;
		CheckBox reply;
	}

	/**
	 * Receives task results and updates the comment at the position captured when the click
	 * happened.
	 */
	private class CommitResultHandler extends Handler {
		private int position;

		public CommitResultHandler(int position) {
			super();
			this.position = position;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMIT_WINE_PRAISE_HANDLER_WHAT:// 提交点赞
				if (msg.obj != null) {
					String resultCode = (String) msg.obj;
					// Only "0" updates the list; any other code leaves the row unchanged.
					if (resultCode.equals("0")) {

						// The praise list is created on first use, so the add below never meets
						// null.
						if (comments.get(position).getPraises() == null) {
							comments.get(position).setPraises(
									new ArrayList<Praise>());
						}
						comments.get(position).getPraises()
								.add(new Praise(sessionId, user.getUserId(), null));
						notifyDataSetChanged();
					}
				}
				break;
			case COMMIT_REPLY_HANDLER_WHAT:// 提交回复

				if (msg.obj != null) {
					String result = (String) msg.obj;
					// A one-element array works as an out-parameter that the parser can fill with
					// the time; it stays "" if the parser does not set it.
					String[] time = { "" };
					String response = null;
					try {
						response = JsonUtil.parseCommitCommentJson(result,
								time);
					} catch (JSONException e) {
						Log.i("info", "baocuo");
						e.printStackTrace();
					}
					if ("0".equals(response)) {
						if (comments.get(position).getReplys() == null) {
							comments.get(position).setReplys(
									new ArrayList<Reply>());
						}
						comments.get(position).getReplys()
								.add(new Reply(user.getUserName(), replyContent, time[0]));
						notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The message what values that tasks must send for handleMessage to choose a branch.
	 */
	public static final int COMMIT_WINE_PRAISE_HANDLER_WHAT = 1;

	public static final int COMMIT_REPLY_HANDLER_WHAT = 2;
}
