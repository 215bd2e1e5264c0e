/*
 * Shows one category of the user's wine list, chosen by dataType, in a refreshable list backed by
 * a local SQLite cache. Making the view loads the cached rows for that dataType, starts a picture
 * download for each row and asks the server for the first 10 rows. Reaching the end asks for the
 * next page, and refreshing asks again for every page shown. Each server reply goes through
 * myWineHoseHandler, which rewrites the cache for this dataType and fetches pictures not yet
 * downloaded. Downloaded bitmaps are kept in two parallel lists so later replies can reuse them,
 * and they are recycled when the fragment is destroyed.
 */
package com.cn.galvetia.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.WineContentActivity;
import com.cn.galvetia.adapter.WineListAdapter;
import com.cn.galvetia.aynctask.GetBitmapTask;
import com.cn.galvetia.aynctask.my_house.GetMyHouseTask;
import com.cn.galvetia.model.ShortRedWine;
import com.cn.galvetia.sqlite.DBManager;
import com.cn.galvetia.util.JsonUtil;
import com.cn.galvetia.view.ReflashListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("ValidFragment")
public class WineHoseListFragment extends Fragment implements AdapterView.OnItemClickListener, ReflashListView.OnReflashListener, ReflashListView.OnLoadListener{
	private View wineHouse;
	private ReflashListView wineHouseList;
	private List<ShortRedWine> redWines;
	private WineListAdapter adapter;
	/**
	 * Set only by the int constructor, so an instance made with the no-argument one keeps 0 and
	 * reads the same rows as type 0.
	 */
	private int dataType;
	private FrameLayout progressBarLayout;
	private final int WINE_HOSE_PIC_WHAT = 1;
	public static final int GET_WINE_HOSE_WHAT = 1;
	/**
	 * Parallel to downloadedImages: index i of each list refers to the same download, because
	 * GetPicHandler appends to both together.
	 */
	private List<String> downloadedImagePaths;
	private	List<Bitmap> downloadedImages;
	
	public WineHoseListFragment(){
		
	}
	
	public WineHoseListFragment(int type){
		dataType = type;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(wineHouse == null){
			wineHouse = inflater.inflate(R.layout.my_wine_house_list, container, false);
		} 
		// The view is inflated once and reused, so it is detached from its old parent first,
		// because a View that still has a parent cannot be added to another.
		ViewGroup parent = (ViewGroup) wineHouse.getParent();
		if(parent != null){
			parent.removeView(wineHouse);
		}
		
		// initData runs on every view creation, so redWines is rebuilt from the cache and a new
		// server request goes out each time; setView then binds a new adapter to that new list.
		initData();
		initView();
		setView();
		
		return wineHouse;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Asks the list to refresh each time the fragment starts, not only when the view is first
		// made.
		wineHouseList.reflashNotByUser();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A restored list that WineHouseFragment removes before its view was made has nothing yet.
		if(redWines == null){
			return;
		}
		// Rows can share one Bitmap object, because the handler gives a cached bitmap to another
		// row with the same path, so isRecycled stops a second recycle of that object.
		for(ShortRedWine item : redWines){
			Bitmap bitmap = item.getmShortBitmap();
			if(bitmap != null){
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		}
	}
	
	private void initData(){
		redWines = new ArrayList<ShortRedWine>();
		DBManager db = new DBManager(getActivity().getApplicationContext());
		// Only cached rows of this dataType are read; they are shown at once while the server
		// request below is pending.
		Cursor cursor = db.query("wine_house", null, "dataType=?", new String[]{dataType + ""});
		if(cursor.moveToFirst()){
			do{
				ShortRedWine item = new ShortRedWine();
				item.setDataFromCursor(cursor);
				redWines.add(item);
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		
		// One download starts per cached row, even when rows share a path.
		for(int i = 0; i < redWines.size(); i++){
			ShortRedWine item = redWines.get(i);
			String subPath = item.getmShortBitmapPath();
			// The handler ties each download to its row, wherever the row sits when it arrives.
			new GetBitmapTask(new GetPicHandler(item), WINE_HOSE_PIC_WHAT).execute("http://images.example:8081/data/" + subPath);
		}
		downloadedImagePaths = new ArrayList<String>();
		downloadedImages = new ArrayList<Bitmap>();
		
		// A null sessionId, meaning no login, is passed on unchanged.
		String sessionId = getActivity().getSharedPreferences("pinpin9", Context.MODE_PRIVATE).getString("sessionId", null);
		// The third argument is a row count and the fourth a page index, as onLoad computes it:
		// here 10 rows from page 0.
		new GetMyHouseTask(myWineHoseHandler, getActivity().getApplicationContext()).execute(sessionId, dataType + "", "10", "0");
	}
	
	private void initView(){
		wineHouseList = (ReflashListView) wineHouse.findViewById(R.id.wine_house_list);
		progressBarLayout = (FrameLayout) wineHouse.findViewById(R.id.progressbar_layout);
		progressBarLayout.setVisibility(View.VISIBLE);
	}
	
	private void setView(){
		adapter = new WineListAdapter(getActivity().getApplicationContext(), redWines);
		wineHouseList.setAdapter(adapter);
		wineHouseList.setOnItemClickListener(this);
		wineHouseList.setOnReflashListener(this);
		wineHouseList.setOnLoadListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are one ahead of redWines, so position 0 is moved to 1 and both open the first
		// row; position 3, for example, opens redWines.get(2). An empty list opens nothing.
		if(position == 0){
			position += 1;
		}
		if(redWines != null && redWines.size() > 0){
			Intent intent = new Intent(getActivity().getApplicationContext(), WineContentActivity.class);
			intent.putExtra("id", redWines.get(position - 1).getWineId());
			intent.putExtra("isWineId", true);
			startActivity(intent);
		}
	}

	@Override
	public void onLoad() {
		// Pages hold 10 rows, so a size that is not a multiple of 10 means the last reply was
		// short and nothing more exists: 15 rows shows the end toast, while 20 rows asks for page
		// 2.
		if(redWines.size() % 10 != 0){
			Toast.makeText(getActivity().getApplicationContext(), R.string.already_to_end, Toast.LENGTH_SHORT).show();
			wineHouseList.loadComplete();
			return;
		}
		String sessionId = getActivity().getSharedPreferences("pinpin9", Context.MODE_PRIVATE).getString("sessionId", null);
		int page = redWines.size() / 10;
		new GetMyHouseTask(myWineHoseHandler, getActivity().getApplicationContext()).execute(sessionId, dataType + "", "10", page + "");
	}

	@Override
	public void onReflash() {
		String sessionId = getActivity().getSharedPreferences("pinpin9", Context.MODE_PRIVATE).getString("sessionId", null);
		int count = 0;
		// An empty list asks for a single page of 10.
		if(redWines.size() <= 0){
			count = 10;
			new GetMyHouseTask(myWineHoseHandler, getActivity().getApplicationContext()).execute(sessionId, dataType + "", count + "", "0");
		}else{
			// reload as many whole pages of 10 as are currently shown
			double pages = redWines.size() / 10.0;
			// For example, 15 rows gives 1.5, which ceil makes 2.0, so count is 20; 20 rows stays
			// 20. The result is always fetched from page 0 in one request.
			double wholePages = Math.ceil(pages);
			count = (int)(wholePages * 10);
			new GetMyHouseTask(myWineHoseHandler, getActivity().getApplicationContext()).execute(sessionId, dataType + "", count + "", "0");
		}
	}
	
	/**
	 * Receives the JSON text of every GetMyHouseTask reply, whether from the first load, a
	 * load-more or a refresh.
	 */
	private Handler myWineHoseHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result = (String)msg.obj;
			String resCode = null;
			try {
				// JsonUtil is given redWines itself, so the adapter shows whatever rows it leaves
				// in that list. A JSONException leaves resCode null, so the adapter is not
				// notified, but the cache is still rewritten from the list as it stands.
				resCode = JsonUtil.parseWineHoseResult(result, redWines);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if("0".equals(resCode)){
				adapter.notifyDataSetChanged();
			}
			
			// The spinner is hidden on every reply, whether it succeeded or failed.
			progressBarLayout.setVisibility(View.GONE);
			// getActivity() is null once the fragment is detached, and the database needs its
			// context; in that case the list's refresh and load states are also left unfinished.
			if(getActivity() != null){
				DBManager db = new DBManager(getActivity().getApplicationContext());
				// The old rows for this dataType are deleted and the current list is written back,
				// so the cache mirrors the last reply.
				db.delete("wine_house", "dataType=?", new String[]{dataType + ""});
				for(int i = 0; i < redWines.size(); i++){
					ShortRedWine item = redWines.get(i);
					item.setDataType(dataType);
					String subPath = item.getmShortBitmapPath();
					// A path that was never downloaded starts a new download. A downloaded one is
					// reused by its index in the parallel lists, with a bounds check, and only
					// when the row has no bitmap yet.
					if(!downloadedImagePaths.contains(subPath)){
						new GetBitmapTask(new GetPicHandler(item), WINE_HOSE_PIC_WHAT).execute("http://images.example:8081/data/" + subPath);
					}else if(item.getmShortBitmap() == null){
						int position = downloadedImagePaths.indexOf(subPath);
						if(position >= 0 && position < downloadedImages.size()){
							item.setmShortBitmap(downloadedImages.get(position));
						}
					}
					ContentValues cValues = item.selfContentValues();
					db.insert("wine_house", null, cValues);
				}
				db.close();
				wineHouseList.reflashComplete();
				wineHouseList.loadComplete();
			}
		}
	};

	/**
	 * item is the row the request was made for, and path the picture path it asked for. The bitmap
	 * is attached to that row, wherever the list has moved it when it arrives.
	 */
	private class GetPicHandler extends Handler{
		/**
		 * The path is taken when the request is made, so the recorded path is the one requested
		 * even if the row's path changes later.
		 */
		private ShortRedWine item;
		private String path;
		public GetPicHandler(ShortRedWine item) {
			this.item = item;
			path = item.getmShortBitmapPath();
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case WINE_HOSE_PIC_WHAT:
				Bitmap bitmap = (Bitmap)msg.obj;
				// A null bitmap records nothing, so the path stays out of downloadedImagePaths and
				// the next server reply tries again.
				if(bitmap != null){
					item.setmShortBitmap(bitmap);
					downloadedImages.add(bitmap);
					downloadedImagePaths.add(path);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
}
