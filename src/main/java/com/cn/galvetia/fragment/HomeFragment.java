/*
 * Shows a pull-to-refresh, load-more list of home feed items. On creation the list is seeded from
 * a local home_item table, and it is refreshed from the server each time the fragment starts. Feed
 * replies reach getHomeDataHandler, which merges and sorts the items, rewrites the cache with the
 * first ten and starts image downloads. Per-item GetPicHandler instances attach each downloaded
 * bitmap and record it in lookup lists, so a later refresh can reuse it. onStop cancels every task
 * kept in asyncTasks, and onDestroy recycles the items' bitmaps.
 */
package com.cn.galvetia.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.UpLoadActivity;
import com.cn.galvetia.adapter.HomeListAdapter;
import com.cn.galvetia.aynctask.GetBitmapTask;
import com.cn.galvetia.aynctask.GetHomeDataAsyncTask;
import com.cn.galvetia.aynctask.GetUserICBitmapTask;
import com.cn.galvetia.aynctask.MyAsyncTask;
import com.cn.galvetia.model.HomeItem;
import com.cn.galvetia.sqlite.DBManager;
import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.JsonUtil;
import com.cn.galvetia.view.ReflashListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class HomeFragment extends Fragment implements View.OnClickListener, ReflashListView.OnReflashListener,
		ReflashListView.OnLoadListener {
	public static final int GET_HOME_DATA_WHAT = 1;
	
	private View homeView;
	private ReflashListView homeList;
	private HomeListAdapter homeListAdapter;
	private List<HomeItem> items;
	private String sessionId;
	private SimpleDateFormat format;
	/**
	 * Parallel lists: the bitmap at index i of downloadedShortImages came from the path at index i
	 * here, because GetPicHandler always appends to both together.
	 */
	private List<String> downloadedShortImagePaths;
	private List<Bitmap> downloadedShortImages;
	/**
	 * Same pairing for user avatars: index i of downloadedShortUserImages belongs to index i of
	 * downloadedShortUserImagetPaths.
	 */
	private List<Bitmap> downloadedShortUserImages;
	private List<String> downloadedShortUserImagetPaths;

	/**
	 * Codes given to GetBitmapTask and switched on by GetPicHandler to tell an item image from a
	 * user avatar.
	 */
	private final int HOME_PIC_WHAT = 1;
	private final int HOME_USER_PIC_WHAT = 2;
	/**
	 * Every task started by this fragment, kept so onStop can cancel them.
	 */
	private List<MyAsyncTask> asyncTasks;
	private final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("info", "onCreate");
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is reused across view recreations, so it is first detached from its
		// old parent, because a view can have only one parent.
		if (homeView == null) {
			homeView = inflater.inflate(R.layout.home, container, false);
		}
		ViewGroup parent = (ViewGroup) homeView.getParent();
		if (parent != null) {
			parent.removeView(homeView);
		}
		Log.i("info", "homefragment onCreateView");
		initView();
		setView();
		return homeView;
	}

	@Override
	public void onStart() {
		super.onStart();
		homeList.reflashNotByUser();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Recycles item images and avatars to free their pixel memory; the lookup lists share
		// these same bitmaps, so they are only cleared.
		for (HomeItem item : items) {
			for(Bitmap bitmap : item.getImageBitmaps()){
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			item.getImageBitmaps().clear();
			if (item.getUserImage() != null && !item.getUserImage().isRecycled()) {
				item.getUserImage().recycle();
			}
		}
		downloadedShortImagePaths.clear();
		downloadedShortImages.clear();
		downloadedShortUserImages.clear();
		downloadedShortUserImagetPaths.clear();
	}

	@Override
	public void onReflash() {
		// With no items, requests the first ten from offset 0.
		if (items.size() <= 0) {
			GetHomeDataAsyncTask homeDataAsyncTask = new GetHomeDataAsyncTask(
					getHomeDataHandler, sessionId);
			asyncTasks.add(homeDataAsyncTask);
			// The leading 1 matches the arg1 == 1 branch that the handler treats as a finished
			// refresh.
			homeDataAsyncTask.execute(1, 0, 10);
		} else {
			// Rounds the count up to whole pages of ten so everything shown is reloaded: 23 items
			// give 2 pages plus 1 for the remainder, so 30 are requested.
			int page = items.size() / 10;
			if (items.size() % 10 != 0) {
				page += 1;
			}
			GetHomeDataAsyncTask homeDataAsyncTask = new GetHomeDataAsyncTask(
					getHomeDataHandler, sessionId);
			asyncTasks.add(homeDataAsyncTask);
			homeDataAsyncTask.execute(1, 0, page * 10);
		}
	}

	@Override
	public void onLoad() {
		// A count that is not a multiple of ten means the last page came back short, so there is
		// nothing more to load: 27 items stop here, while 20 items request page 2.
		int page = items.size() / 10;
		if (items.size() % 10 != 0) {
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.already_to_end, Toast.LENGTH_SHORT).show();
			homeList.loadComplete();
		} else {
			GetHomeDataAsyncTask homeDataAsyncTask = new GetHomeDataAsyncTask(
					getHomeDataHandler, sessionId);
			asyncTasks.add(homeDataAsyncTask);
			// Mode 2 fetches one page by index; the handler closes the load-more state when the
			// reply carries arg1 == 2.
			homeDataAsyncTask.execute(2, page);
		}

	}

	/**
	 * Handles feed replies on the thread that created the fragment: msg.obj is the raw response
	 * text and msg.arg1 tells a refresh (1) from a load-more (2).
	 */
	@SuppressLint("HandlerLeak") private Handler getHomeDataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == GET_HOME_DATA_WHAT) {
				String result = (String) msg.obj;
				String code = null;
				try {
					// The parser fills items and returns the status code. On a JSON error the code
					// stays null, so the list, cache and downloads are untouched, but the
					// indicator is still closed below.
					code = JsonUtil.parseHomeDataResult(result, items);
					ComparatorHomeItem comparatorHomeItem = new ComparatorHomeItem();
					// Sorts newest first, so the ten rows cached below are the most recent ones.
					Collections.sort(items, comparatorHomeItem);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if ("0".equals(code)) {
					homeListAdapter.notifyDataSetChanged();

					DBManager db = new DBManager(getActivity().
							getApplicationContext());
					// Empties the cache table before rewriting it, so it mirrors only the current
					// first ten items.
					db.delete("home_item", null, null);
					for (int i = 0; i < items.size(); i++) {
						HomeItem item = items.get(i);
						if (item != null && item.getShortImagePaths() != null) {
							for(String path : item.getShortImagePaths()){
								// Paths already downloaded are not fetched again; their bitmap is
								// taken from the lookup list at the same index.
								if (!downloadedShortImagePaths.contains(path)) {

									GetPicHandler getPicHandler = new GetPicHandler(
											item.getImageBitmaps(), path);
									GetBitmapTask getPicAsyncTask = new GetBitmapTask(
											getPicHandler, HOME_PIC_WHAT);
									asyncTasks.add(getPicAsyncTask);
									getPicAsyncTask
											.execute("http://images.example:8081/data/" + path);
								} else {
									// A cached bitmap is added only while the item has fewer
									// bitmaps than paths, so repeated refreshes don't add the same
									// picture twice.
									if (item.getImageBitmaps().size() < item
											.getShortImagePaths().size()) {
										int index = downloadedShortImagePaths
												.indexOf(path);
										if (index >= 0
												&& index < downloadedShortImages
														.size()) {
											item.getImageBitmaps()
													.add(downloadedShortImages
															.get(index));
											homeListAdapter
													.notifyDataSetChanged();
										}
									}
								}
							}
							
						}
						if (item != null && item.getUserImagePath() != null) {
							if (!downloadedShortUserImagetPaths.contains(item
									.getUserImagePath())) {
								GetPicHandler userImageGetPicHandler = new GetPicHandler(
										item, item.getUserImagePath());
								GetBitmapTask getPicAsyncTask = new GetBitmapTask(
										userImageGetPicHandler,
										HOME_USER_PIC_WHAT);
								asyncTasks.add(getPicAsyncTask);
								getPicAsyncTask
										.execute("http://images.example:8081/data/"
												+ item.getUserImagePath());
							} else {
								if (item.getUserImage() == null) {
									int index = downloadedShortUserImagetPaths
											.indexOf(item.getUserImagePath());
									if (index >= 0
											&& index < downloadedShortUserImages
													.size()) {
										item.setUserImage(downloadedShortUserImages
														.get(index));
										homeListAdapter.notifyDataSetChanged();
									}
								}

							}
						}
						// 仅缓存10个
						if(i < 10){
							ContentValues values = item.selfContentValues();
							db.insert("home_item", null, values);
						}
					}
					db.close();
				}
				// Closes the refresh or load-more indicator whatever the outcome, based on the
				// mode carried in arg1.
				if (msg.arg1 == 1) {
					homeList.reflashComplete();
				} else if (msg.arg1 == 2) {
					homeList.loadComplete();
				}
			}
		}

	};

	/**
	 * Receives one downloaded bitmap for one path. The list constructor serves item images
	 * (HOME_PIC_WHAT) and the item constructor serves avatars (HOME_USER_PIC_WHAT). Each branch
	 * uses only the field that its constructor set.
	 */
	private class GetPicHandler extends Handler {
		private List<Bitmap> bitmaps;
		private HomeItem item;
		private String  path;

		public GetPicHandler(List<Bitmap> bitmaps, String path) {
			this.bitmaps = bitmaps;
			this.path = path;
		}

		public GetPicHandler(HomeItem item, String path) {
			this.item = item;
			this.path = path;
		}

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HOME_PIC_WHAT:
				Bitmap pic = (Bitmap) msg.obj;
				// A null bitmap is ignored and its path is not recorded, so the next refresh
				// downloads it again.
				if (pic != null) {
					bitmaps.add(pic);
					homeListAdapter.notifyDataSetChanged();
					downloadedShortImages.add(pic);
					downloadedShortImagePaths.add(path);
				}
				break;
			case HOME_USER_PIC_WHAT:
				Bitmap userIc = (Bitmap) msg.obj;
				if (userIc != null) {
					item.setUserImage(userIc);
					homeListAdapter.notifyDataSetChanged();
					downloadedShortUserImages.add(userIc);
					downloadedShortUserImagetPaths.add(path);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Loads the cached rows into items and starts their image downloads right away, then sets
		// up the lookup lists, the date format and the session id.
		asyncTasks = new ArrayList<MyAsyncTask>();
		items = new ArrayList<HomeItem>();

		DBManager db = new DBManager(getActivity().getApplicationContext());
		Cursor cursor = db.query("home_item", null, null, null);
		if (cursor.moveToFirst()) {
			do {
				HomeItem item = new HomeItem();
				item.setDataFromCursor(cursor);
				items.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

				// Cached items have no bitmaps yet, so every path is downloaded without checking
				// the lookup lists.
				for (int i = 0; i < items.size(); i++) {
					HomeItem item = items.get(i);
					if (item != null && item.getShortImagePaths() != null) {
						for(String path : item.getShortImagePaths()){
							GetPicHandler getPicHandler = new GetPicHandler(
									item.getImageBitmaps(), path);
							GetBitmapTask getPicAsyncTask = new GetBitmapTask(
									getPicHandler, HOME_PIC_WHAT);
							asyncTasks.add(getPicAsyncTask);
							getPicAsyncTask
									.execute("http://images.example:8081/data/" + path);
						}
					}
					if(item != null && item.getUserImagePath() != null){
						GetPicHandler userImageGetPicHandler = new GetPicHandler(
								item, item.getUserImagePath());
						GetUserICBitmapTask getUserHeadPicAsyncTask = new GetUserICBitmapTask(
								userImageGetPicHandler, HOME_USER_PIC_WHAT);
						asyncTasks.add(getUserHeadPicAsyncTask);
						getUserHeadPicAsyncTask
								.execute("http://images.example:8081/data/"
										+ item.getUserImagePath());
					}
				}
			

		downloadedShortImagePaths = new ArrayList<String>();
		downloadedShortImages = new ArrayList<Bitmap>();
		downloadedShortUserImagetPaths = new ArrayList<String>();
		downloadedShortUserImages = new ArrayList<Bitmap>();
		format = new SimpleDateFormat(DATE_FORMAT);

		SharedPreferences sp = getActivity().getSharedPreferences("pinpin9", Context.MODE_PRIVATE);
		sessionId = sp.getString("sessionId", null);
		// Without a stored session, sessionId stays null; otherwise it is the device IMEI followed
		// by the stored session value.
		if (sessionId != null) {
			String imei = DeviceUtil.getIMEI(getActivity().getApplicationContext());
			sessionId = imei + sessionId;
		}
	}

	/**
	 * 初始化页面组件
	 */
	private void initView() {
		homeList = (ReflashListView) homeView.findViewById(R.id.home_list);
	}

	/**
	 * 设置页面组件
	 */
	private void setView() {
		homeListAdapter = new HomeListAdapter(getActivity().getApplicationContext(), items, sessionId);
		homeList.setAdapter(homeListAdapter);

		homeList.setOnReflashListener(this);
		homeList.setOnLoadListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels each task not already cancelled and removes it, emptying the list so it doesn't
		// keep growing across start/stop cycles.
		while (asyncTasks.size() > 0) {
			MyAsyncTask asyncTask = asyncTasks.get(0);
			if (asyncTask != null && !asyncTask.isCancelled()) {
				asyncTask.cancel(true);
			}
			asyncTasks.remove(0);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.upload:
			intent = new Intent(getActivity().getApplicationContext(), UpLoadActivity.class);
			startActivity(intent);
			break;		
		default:
			break;
		}
	}

	public class ComparatorHomeItem implements Comparator<HomeItem> {

		@Override
		public int compare(HomeItem lhs, HomeItem rhs) {
			// 按条目时间排序,离现在越近越靠前
			long lhsTime = 0;
			long rhsTime = 0;
			// If the left time fails to parse, the right one is never read and the pair compares
			// equal; if only the right fails, it stays 0 and sorts after the left.
			try {
				lhsTime = format.parse(lhs.getTime()).getTime();
				rhsTime = format.parse(rhs.getTime()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return Long.compare(rhsTime, lhsTime);
		}
	}
}
