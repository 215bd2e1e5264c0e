/*
 * Scans external storage in the background and lists one album for each folder that directly holds
 * images, each with a small cover bitmap and an image count. An AsyncTask walks the tree from
 * Utility.getSdCardPath() into scannedAlbums off the UI thread. onPostExecute copies the results
 * into photoAlbums, the list the adapter draws, and refreshes it. Tapping a row opens
 * PhotoPreviewActivity with that album's name and path plus this screen's type code. Cover bitmaps
 * are recycled when the screen is destroyed or the scan is cancelled.
 */
package com.cn.galvetia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.galvetia.R;
import com.cn.galvetia.adapter.PhotoAlbumAdapter;
import com.cn.galvetia.model.PhotoAlbum;
import com.cn.galvetia.util.BitmapUtil;
import com.cn.galvetia.util.FileUtil;
import com.cn.galvetia.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//相册
public class PhotoAlbumActivity extends TitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	//类型码
	private int typeCode = 0;
	//ListView
	private ListView photoAlbumListView;
	//List
	private List<PhotoAlbum> photoAlbums ;
	//扫描线程找到的照片集，扫描结束后在UI线程交给photoAlbums
	private List<PhotoAlbum> scannedAlbums = new ArrayList<PhotoAlbum>();
	/**
	 * Kept so onDestroy can cancel a scan that is still running.
	 */
	private PhotoAblumAsyncTask photoAblumAsyncTask;
	//Adapter
	private PhotoAlbumAdapter photoAlbumAdapter;
	/**
	 * Created and shown in onPreExecute, and dismissed in onPostExecute once the scan ends.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_photo_album);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// When the starting intent carries no type code, UPDEATE_CODE is used; the value goes on
		// unchanged to the preview screen.
		typeCode = getIntent().getIntExtra(PhotographActivity.TYPE_CODE_KEY, PhotographActivity.UPDEATE_CODE);
		// setView hands this same instance to the adapter; onPostExecute adds what the scan found
		// to it on the UI thread, so notifyDataSetChanged shows it.
		if(photoAlbums == null){
			photoAlbums = new ArrayList<PhotoAlbum>();
		}
		// The scan runs off the UI thread into scannedAlbums. The list shows results only after
		// onPostExecute refreshes the adapter.
		photoAblumAsyncTask = new PhotoAblumAsyncTask();
		photoAblumAsyncTask.execute();
	}
	
	@Override
	protected void initView() {
		super.initView();
		photoAlbumListView = (ListView) findViewById(R.id.photo_album_list);
	}
	
	@Override
	protected void setTitle() {
		super.setTitle();
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getTitleTextView().setText(R.string.photo_album);
		getLeftButton().setOnClickListener(this);
	}
	
	@Override
	protected void setView() {
		super.setView();
		photoAlbumAdapter = new PhotoAlbumAdapter(getApplicationContext(), photoAlbums);
		photoAlbumListView.setAdapter(photoAlbumAdapter);
		photoAlbumListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A scan still running hands its albums to onCancelled, which recycles their covers.
		photoAblumAsyncTask.cancel(false);
		//清除内存中还存在的照片集的前景照片
		for(PhotoAlbum p : photoAlbums){
			if(p.getFrontCover()!=null && !p.getFrontCover().isRecycled()){
				p.getFrontCover().recycle();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		default:
			break;
		}
	}
	
	//Methods---------------------------------------------
	//递归扫描目录，每个含图片的目录生成一个照片集
	private void getPhotoAlbumDatas(String path){
		File file = new File(path);
		if(file.exists()){
			// 判断文件夹层级是否不超过5
			int levelOfFile = FileUtil.getFileLevel(file);
			// Stops at folders deeper than level 5 as counted by FileUtil.getFileLevel, which
			// bounds both the recursion and the scan time.
			if (levelOfFile > 5) {
				return;
			}
			File[] childFiles = file.listFiles();
			// listFiles returns null when the path cannot be listed, so such a folder is skipped.
			if (childFiles == null) {
				return;
			}
			//照片集首张照片生成标识符
			boolean isPhotoAlbumExists = false;
			PhotoAlbum photoAlbum = null;
			int photoCount = 0;
			for (File childFile : childFiles) {
				if (childFile.isHidden()) {
					continue;
				}
				if (childFile.isDirectory()) {
					// Subfolders are walked at once, so their albums can enter scannedAlbums
					// before the album of this folder.
					getPhotoAlbumDatas(childFile.getPath());
					continue;
				}
				if (FileUtil.isImageFile(childFile)) {
					if(!isPhotoAlbumExists){
						photoAlbum = new PhotoAlbum();
						photoAlbum.setPhotoAlbumName(FileUtil.getParentFileName(childFile));
						photoAlbum.setPhotoAlbumPath(childFile.getParent());
						// Only the first visible image in this folder is decoded, for the cover,
						// shrunk by compressBmpSize with 50 and 50; later images are only counted.
						Bitmap frontCover = BitmapUtil.compressBmpSize(BitmapFactory.decodeFile(childFile.getPath()),
																	   50.0F,
																	   50.0F);
						photoAlbum.setFrontCover(frontCover);
						scannedAlbums.add(photoAlbum);
						isPhotoAlbumExists = true;
					}
					photoCount++;
				}
			}
			// photoAlbum stays null when the folder has no visible image, so no album is made for
			// it; a folder with three images gives one album with count 3.
			if(photoAlbum!=null){
				photoAlbum.setPhotoCount(photoCount);
			}
		}
	}
	
	//ListView
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getApplicationContext(), PhotoPreviewActivity.class);
		// position indexes photoAlbums, the same list the adapter draws, so the tapped row and the
		// album match.
		intent.putExtra("phtoto_album_name", photoAlbums.get(position).getPhotoAlbumName());
		intent.putExtra("phtoto_album_path", photoAlbums.get(position).getPhotoAlbumPath());
		intent.putExtra(PhotographActivity.TYPE_CODE_KEY, typeCode);
		startActivity(intent);
	}
	
	//AsyncTask------------------------------------------
	class PhotoAblumAsyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(PhotoAlbumActivity.this);
			progressDialog.show();
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread and writes only to scannedAlbums, never to the list the
			// adapter reads.
			getPhotoAlbumDatas(Utility.getSdCardPath());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the adapter's list changes only here; the null check
			// covers an adapter not yet made.
			photoAlbums.addAll(scannedAlbums);
			progressDialog.dismiss();
			if(photoAlbumAdapter!=null){
				photoAlbumAdapter.notifyDataSetChanged();
			}
		}
		
		@Override
		protected void onCancelled(Void result) {
			super.onCancelled(result);
			// After cancellation the found albums never reach photoAlbums, so their covers are
			// recycled from scannedAlbums here.
			for(PhotoAlbum p : scannedAlbums){
				if(p.getFrontCover()!=null && !p.getFrontCover().isRecycled()){
					p.getFrontCover().recycle();
				}
			}
		}
	}
}
