/*
 * Feeds a list whose first row is a fixed image and whose later rows each show one HomeItem:
 * author name and picture, time, an optional star rating, comment text, an optional photo grid,
 * and praise, collect and comment buttons. getView maps list position n to items[n-1] and fills a
 * recycled row through its cached Holder. Tapping praise or collect flips the flag and count on
 * the HomeItem at once, starts a ProtocolAsyncTask with the constructor's sessionId and one of the
 * four Handler fields, then redraws. The Handler fields bind to the looper of the thread that
 * builds the adapter.
 */
package com.cn.galvetia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.CommentActivity;
import com.cn.galvetia.activity.ImageBrowseActivity;
import com.cn.galvetia.activity.LoginActivity;
import com.cn.galvetia.aynctask.ProtocolAsyncTask;
import com.cn.galvetia.model.HomeItem;
import com.cn.galvetia.protocol.HomeCancelCollectProtocol;
import com.cn.galvetia.protocol.HomeCancelPriaseProtocol;
import com.cn.galvetia.protocol.HomeCollectProtocol;
import com.cn.galvetia.protocol.HomePriaseProtocol;
import com.cn.galvetia.protocol.ProtocolResult;
import com.cn.galvetia.util.Utility;
import com.cn.galvetia.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {

	private Context context;
	private List<HomeItem> items;
	/**
	 * Session id sent with every praise and collect request; the comment button does not use it
	 * and reads the stored preference instead.
	 */
	private String sessionId;

	public HomeListAdapter(Context context, List<HomeItem> items,
			String sessionId) {
		this.context = context;
		this.items = items;
		this.sessionId = sessionId;
	}

	// one extra row: the ad banner at position 0
	@Override
	public int getCount() {
		return items.size() + 1;
	}

	/**
	 * Rows are not exposed through getItem or getItemId; callers read the list passed to the
	 * constructor and must allow for the one-row offset.
	 */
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
		// Inflation and view lookup happen only for a new row. A recycled row keeps its Holder in
		// the tag, so every view handed back by the list must have come from this branch.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.home_list_item,
					null);
			Holder holder = new Holder();
			holder.adImage = (ImageView) view.findViewById(R.id.ad_image);
			holder.homeItem = (LinearLayout) view.findViewById(R.id.home_item);
			holder.ratingbar = (RatingBar) view.findViewById(R.id.rateingbar);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.userImage = (CircleImageView) view.findViewById(R.id.user_image);
			holder.userName = (TextView) view.findViewById(R.id.user_name);
			holder.commentText = (TextView) view.findViewById(R.id.comment_text);
			holder.imageGrid = (GridView) view.findViewById(R.id.image_grid);
			holder.praiseCheck = (CheckBox) view.findViewById(R.id.praise_check);
			holder.commentCheck = (CheckBox) view.findViewById(R.id.comment_check);
			holder.collectCheck = (CheckBox) view.findViewById(R.id.collect_check);
			view.setTag(holder);
		}
		Holder holder = (Holder) view.getTag();
		// Position 0 shows only the top image and hides the item block. A recycled item row that
		// lands here gets its item block hidden again, so no stale content shows.
		if (position == 0) {
			holder.adImage.setVisibility(View.VISIBLE);
			holder.homeItem.setVisibility(View.GONE);
		} else if (position > 0) {
			// Rows are shifted by one, so position 3 shows items.get(2).
			final HomeItem item = items.get(position - 1);
			holder.adImage.setVisibility(View.GONE);
			holder.homeItem.setVisibility(View.VISIBLE);
			holder.userName.setText(item.getUserName());
			holder.time.setText(item.getTime());
			// A rating of zero or less hides the bar instead of showing empty stars.
			if (item.getRateNum() > 0) {
				holder.ratingbar.setVisibility(View.VISIBLE);
				holder.ratingbar.setRating(item.getRateNum());
			} else {
				holder.ratingbar.setVisibility(View.GONE);
			}
			holder.commentText.setText(item.getComment());
			if (item.getUserImage() != null) {
				holder.userImage.setImageBitmap(item.getUserImage());
			} else {
				holder.userImage.setImageResource(R.drawable.def_user_image);
			}
			// The grid gets a fresh HomeImageGridAdapter on every bind, because a recycled row may
			// have shown another item's photos.
			if (item.getImagePaths() != null
					&& item.getImagePaths().size() >= 1) {
				holder.imageGrid.setVisibility(View.VISIBLE);
				HomeImageGridAdapter adapter = new HomeImageGridAdapter(context,
						item);
				holder.imageGrid.setAdapter(adapter);
				holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int chlidPostion, long id) {
						// The tapped cell index goes along with the full path list, so the browser
						// opens on that photo. The cast requires getImagePaths to hold an
						// ArrayList. FLAG_ACTIVITY_NEW_TASK lets the start succeed even when
						// context is not an Activity.
						Intent intent = new Intent(context,
								ImageBrowseActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putStringArrayListExtra("images_path",
								(ArrayList<String>) item.getImagePaths());
						intent.putExtra("image_postion", chlidPostion);
						context.startActivity(intent);
					}
				});
				Utility.setGridViewHeightBasedOnChildren(holder.imageGrid, 3);
			} else {
				holder.imageGrid.setVisibility(View.GONE);
			}
			// Listeners are replaced on every bind so that a recycled checkbox acts on the item
			// now shown, not the one it showed before. The item's flag and count change before the
			// request completes, and notifyDataSetChanged redraws the label from them.
			holder.praiseCheck.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					item.setPraised(checkBox.isChecked());
					if (checkBox.isChecked()) {
						new ProtocolAsyncTask(new HomePriaseProtocol(
								item.getObjType(), item.getObjId(), sessionId),
								praiseHandler).execute();
						item.setPraisedCount(item.getPraisedCount() + 1);
					} else {
						new ProtocolAsyncTask(new HomeCancelPriaseProtocol(
								item.getObjType(), item.getObjId(), sessionId),
								cancelPraiseHandler).execute();
						item.setPraisedCount(item.getPraisedCount() - 1);
					}
					notifyDataSetChanged();
				}
			});
			// setChecked does not fire the click listener, so restoring the state here sends no
			// request.
			holder.praiseCheck.setChecked(item.isPraised());
			// Label rule: a praised item with 5 shows praised(5), an unpraised item with 5 shows
			// praise(5), and an unpraised item with 0 shows praise alone.
			if (holder.praiseCheck.isChecked()) {
				holder.praiseCheck.setText(context.getString(R.string.praised)
						+ "(" + item.getPraisedCount() + ")");
			} else {
				if (item.getPraisedCount() > 0) {
					holder.praiseCheck.setText(context
							.getString(R.string.praise)
							+ "("
							+ item.getPraisedCount() + ")");
				} else {
					holder.praiseCheck.setText(context
							.getString(R.string.praise));
				}
			}
			holder.collectCheck.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					item.setCollected(checkBox.isChecked());
					if (checkBox.isChecked()) {
						new ProtocolAsyncTask(new HomeCollectProtocol(
								item.getObjType(), item.getObjId(), sessionId),
								collectHandler).execute();
						item.setCollectCount(item.getCollectCount() + 1);
					} else {
						new ProtocolAsyncTask(new HomeCancelCollectProtocol(
								item.getObjType(), item.getObjId(), sessionId),
								cancelCollectHandler).execute();
						item.setCollectCount(item.getCollectCount() - 1);
					}
					notifyDataSetChanged();
				}
			});
			// Same label rule as praise, using the collected and collect strings with the collect
			// count.
			holder.collectCheck.setChecked(item.isCollected());
			if (holder.collectCheck.isChecked()) {
				holder.collectCheck.setText(context
						.getString(R.string.collected)
						+ "("
						+ item.getCollectCount() + ")");
			} else {
				if (item.getCollectCount() > 0) {
					holder.collectCheck.setText(context
							.getString(R.string.collect)
							+ "("
							+ item.getCollectCount() + ")");
				} else {
					holder.collectCheck.setText(context
							.getString(R.string.collect));
				}
			}
			holder.commentCheck.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Only items whose type is "0" react; a tap on any other type does nothing.
					if ("0".equals(item.getObjType())) {
						SharedPreferences sharedPreferences = context
								.getSharedPreferences("pinpin9",
										Context.MODE_PRIVATE);
						// This local sessionId shadows the field, so login state comes from the
						// stored preference and not from the constructor value. With no stored id,
						// the login screen opens instead of the comment screen.
						String sessionId = sharedPreferences.getString(
								"sessionId", null);
						if (sessionId == null) {
							Intent intent = new Intent(context,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,
									CommentActivity.class);
							intent.putExtra("id", item.getObjId());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}
			});
			// The comment count is never changed here; the label only reflects what the item
			// already holds.
			if (item.getCommentCount() > 0) {
				holder.commentCheck.setText(context
						.getString(R.string.comment)
						+ "("
						+ item.getCommentCount() + ")");
			} else {
				holder.commentCheck.setText(context
						.getString(R.string.comment));
			}
		}
		return view;
	}

	/**
	 * Caches the row's child views so that each bind skips findViewById.
	 */
	private class Holder {
		ImageView adImage;
		LinearLayout homeItem;
		RatingBar ratingbar;
		TextView userName;
		CircleImageView userImage;
		TextView commentText;
		GridView imageGrid;
		CheckBox praiseCheck;
		CheckBox collectCheck;
		CheckBox commentCheck;
		TextView time;
	}

	/**
	 * Each of the four handlers passes its own action label to handlerJudgeStatus, so they all
	 * share one result check.
	 */
	private Handler collectHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			handlerJudgeStatus(msg, "收藏");
		};
	};

	private Handler praiseHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			handlerJudgeStatus(msg, "点赞");
		};
	};

	private Handler cancelPraiseHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			handlerJudgeStatus(msg, "取消点赞");
		};
	};

	private Handler cancelCollectHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			handlerJudgeStatus(msg, "取消收藏");
		};
	};

	/**
	 * Reads the outcome only when msg.what is 1, and in that case msg.obj must be a ProtocolResult
	 * or the cast fails.
	 */
	private void handlerJudgeStatus(Message msg, String promptStr) {
		if (msg.what == 1) {
			ProtocolResult result = (ProtocolResult) msg.obj;
			if ("-1000".equals(result.getCode())) {
			} else if ("0".equals(result.getCode())) {
			}
		}
	}

}
