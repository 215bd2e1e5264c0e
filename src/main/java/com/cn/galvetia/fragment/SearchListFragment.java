/*
 * Runs a wine search through SearchTask and shows the results in a list. search is called from
 * outside once the view exists; it shows the progress bar and starts a task, replacing a used one.
 * The handler parses the JSON answer into the results list that the adapter holds and switches
 * between list, tip text and progress bar. Tapping a result opens the wine directly when it has a
 * single id, or a choice screen with all of its ids.
 */
package com.cn.galvetia.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.ChoiceActivity;
import com.cn.galvetia.activity.WineContentActivity;
import com.cn.galvetia.adapter.SearchListAdapter;
import com.cn.galvetia.aynctask.SearchTask;
import com.cn.galvetia.model.SearchRedwineResult;
import com.cn.galvetia.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * <p>
 * 用于显示搜索列表
 * 
 */
public class SearchListFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private View searchView;
	// 用于显示葡萄酒搜索结果的列表
	private ListView searchList;
	private ProgressBar progressBar;
	private TextView tipText;// 提示信息
	
	/**
	 * Added after the no-result tip text.
	 */
	private String condition;//保存用户输入的搜索条件，用于提示搜索结果为空时给出
	
	/**
	 * One list is reused across searches, so the adapter, created once, sees new data after
	 * notifyDataSetChanged.
	 */
	private List<SearchRedwineResult> results;
	private SearchListAdapter adapter;
	private SearchTask searchTask;

	// 用于处理结果信息
	private Handler searchResulthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The server's answer may come after the user left the screen; a detached fragment has
			// no activity to show it in.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1:
				// what 1 carries the raw JSON text of the answer.
				String result = (String) msg.obj;

				if (results == null) {
					results = new ArrayList<SearchRedwineResult>();
				} else {
					// Cleared instead of replaced, so the adapter keeps pointing at the list it
					// shows.
					results.clear();
				}

				// Stays null when parsing throws, which leads to the unknown-error tip.
				String code = null;
				try {
					code = JsonUtil.parseSearchRedwineResultJson(result,
							results);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				progressBar.setVisibility(View.GONE);

				if ("0".equals(code)) {// 有搜索结果

					searchList.setVisibility(View.VISIBLE);
					tipText.setVisibility(View.GONE);
					
					// The first successful search creates the adapter; later ones only refresh it.
					if (adapter == null) {
						adapter = new SearchListAdapter(getActivity()
								.getApplicationContext(), results);
						searchList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else if ("1".equals(code)) {// 无搜索结果
					// search already hid the list, so only the tip shows.
					tipText.setVisibility(View.VISIBLE);
					tipText.setText(getString(R.string.not_have_result_tip) + condition);
				} else {
					tipText.setVisibility(View.VISIBLE);
					tipText.setText(R.string.unknow_error_tip);
				}

				break;
				// what -1 is a network failure: the list is hidden and the error tip shown.
				case -1:
					searchList.setVisibility(View.GONE);
					tipText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					tipText.setText(R.string.net_connect_error);
					break;
				default:
					break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept and detached from any old parent before being returned again.
		if (searchView == null) {
			searchView = inflater.inflate(R.layout.search_list_fragment,
					container, false);
		}

		ViewGroup parent = (ViewGroup) searchView.getParent();

		if (parent != null) {
			parent.removeView(searchView);
		}

		initData();
		initView();
		setView();

		return searchView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(adapter != null){
			// The adapter frees its bitmaps when the fragment is destroyed.
			adapter.destroyBitmap();
		}
	}
	
	private void initData() {
		// AsyncTask只能使用一次，该task使用多余一次时，需要重新实例化
		searchTask = new SearchTask(searchResulthandler);
	}

	private void initView() {
		searchList = (ListView) searchView.findViewById(R.id.search_list);
		progressBar = (ProgressBar) searchView.findViewById(R.id.loading_progressbar);
		tipText = (TextView) searchView.findViewById(R.id.search_result_tip);
	}

	private void setView() {
		searchList.setOnItemClickListener(this);
	}

	/**
	 * 用户开始搜索时进行搜索
	 */
	public void search(String condition) {
		// Needs onCreateView to have run, since it uses progressBar and the task made in initData.
		this.condition = condition;
		progressBar.setVisibility(View.VISIBLE);
		searchList.setVisibility(View.GONE);
		tipText.setVisibility(View.GONE);
		// A running search is for the old condition: it is cancelled, so its result is not shown.
		if (searchTask.getStatus() == AsyncTask.Status.RUNNING) {
			searchTask.cancel(true);
		}
		// A started task cannot execute again, so it is replaced. A pending task is executed
		// directly.
		if (searchTask.getStatus() != AsyncTask.Status.PENDING) {
			searchTask = new SearchTask(searchResulthandler);
			// Both branches pass the same three strings, the last being the user's condition.
			searchTask.execute(new String[] { "10", "1", condition });
		} else {
			searchTask.execute(new String[] { "10", "1", condition });
		}
	}

	/**
	 * 选项事件监听
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes results, which exists here because the list only gets an adapter after
		// a successful search.
		SearchRedwineResult reslut = results.get(position);

		// Exactly one id opens the wine page with isWineId set; zero or several ids open
		// ChoiceActivity with the whole list, which must be Serializable for the cast to succeed.
		if (reslut.getRedIDs().size() == 1) {// 只有单个的结果
			Intent intent = new Intent(getActivity().getApplicationContext(),
					WineContentActivity.class);

			intent.putExtra("id", reslut.getRedIDs().get(0).getId());
			intent.putExtra("isWineId", true);
			startActivity(intent);
		} else {

			Intent intent = new Intent(getActivity().getApplicationContext(),
					ChoiceActivity.class);

			intent.putExtra("reds", (Serializable) reslut.getRedIDs());
			startActivity(intent);
		}
	}

}
