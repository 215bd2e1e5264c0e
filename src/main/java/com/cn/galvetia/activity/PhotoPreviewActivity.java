/*
 * Shows the image files of one folder as a grid of thumbnails and sends the tapped picture back to
 * the screen that asked for it. initData reads the folder, its title and the type code from the
 * intent, then starts a background task that decodes each image file into a thumbnail. The task
 * collects thumbnails and paths in two parallel lists of its own and appends both to the
 * activity's lists on the UI thread, then notifies the grid's adapter. A grid position therefore
 * indexes the thumbnail and its path alike.
 */
package com.cn.galvetia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cn.galvetia.R;
import com.cn.galvetia.adapter.PhotoPreviewAdapter;
import com.cn.galvetia.util.BitmapUtil;
import com.cn.galvetia.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//相册中的照片
/**
 * The pictures of one album folder ("phtoto_album_path", the folder holding them). A tapped
 * picture goes back to the screen that opened the album: type_code 1 gives its path to
 * UpLoadActivity, any other code gives a 150x150 square of it to UpdateUserInfoActivity as the
 * avatar. Both are singleTask, so they receive it in onNewIntent and the album screens above
 * them are closed.
 */
public class PhotoPreviewActivity extends TitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	// 缩略图的最大边长
	private static final int THUMBNAIL_SIZE = 200;
	// 头像边长，与拍照后裁剪的大小一致
	private static final int USER_IC_SIZE = 150;

	//类型码
	private int typeCode = 0;
	private String photoAlbumName;
	private String photoAlbumPath;
	//GridView
	private GridView photoPreviewGrid;
	//缩略图，与photoPaths一一对应
	private List<Bitmap> photos;
	private List<String> photoPaths;
	//Adapter
	private PhotoPreviewAdapter photoPreviewAdapter;
	private ProgressDialog progressDialog;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_photo_preview);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		photoAlbumName = intent.getStringExtra("phtoto_album_name");
		photoAlbumPath = intent.getStringExtra("phtoto_album_path");
		// Without the extra the code is PhotographActivity.UPDEATE_CODE; onItemClick treats only
		// UPLOAD_CODE as an upload and handles every other code as an avatar choice.
		typeCode = intent.getIntExtra(PhotographActivity.TYPE_CODE_KEY, PhotographActivity.UPDEATE_CODE);
		photos = new ArrayList<Bitmap>();
		photoPaths = new ArrayList<String>();
		// The task starts here, before the grid is built; its results reach the shared lists only
		// in onPostExecute.
		new PhotoPreviewAsyncTask().execute();
	}

	@Override
	protected void initView() {
		super.initView();
		photoPreviewGrid = (GridView) findViewById(R.id.photo_preview_grid);
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getTitleTextView().setText(photoAlbumName);
		getLeftButton().setOnClickListener(this);
	}

	@Override
	protected void setView() {
		super.setView();
		// The adapter is given the photos list that onPostExecute later appends to, and the
		// notifyDataSetChanged call after that append refreshes the grid.
		photoPreviewAdapter = new PhotoPreviewAdapter(getApplicationContext(), photos);
		photoPreviewGrid.setAdapter(photoPreviewAdapter);
		photoPreviewGrid.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog exists only once onPreExecute has run; closing it here keeps a showing dialog
		// from outliving the window when the screen is left during loading.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		//清除内存中的缩略图
		for (Bitmap photo : photos) {
			if (photo != null && !photo.isRecycled()) {
				photo.recycle();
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

	//GridView
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// photoPaths was filled in the same order as the thumbnails, so the grid position picks
		// the tapped picture's path.
		String photoPath = photoPaths.get(position);
		Intent intent;
		if (typeCode == PhotographActivity.UPLOAD_CODE) {
			intent = new Intent(this, UpLoadActivity.class);
			intent.putExtra("imagePath", photoPath);
		} else {
			// decodeFile gives null for a file it cannot decode; the tap is then ignored and this
			// screen stays open.
			Bitmap userIc = BitmapFactory.decodeFile(photoPath);
			if (userIc == null) {
				return;
			}
			intent = new Intent(this, UpdateUserInfoActivity.class);
			// For example, a 3000x2000 photo is cropped and scaled to a centred 150x150 square.
			// OPTIONS_RECYCLE_INPUT recycles the full-size decode, so only the small square
			// travels in the intent.
			intent.putExtra("data", ThumbnailUtils.extractThumbnail(userIc, USER_IC_SIZE, USER_IC_SIZE,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
		}
		// The target is singleTask: it comes back to the front with onNewIntent, and the album
		// and this screen above it are cleared.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// This screen is also finished directly, so it closes even if it is not among the screens
		// the clear-top flag removes.
		finish();
	}

	//AsyncTask------------------------------------------
	//读取文件夹中的图片(不含子文件夹)，生成缩略图
	class PhotoPreviewAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Filled only on the background thread and kept apart from the activity's lists, so the
		 * grid never reads a list while it is still growing.
		 */
		private List<Bitmap> loadedPhotos = new ArrayList<Bitmap>();
		private List<String> loadedPaths = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(PhotoPreviewActivity.this);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// listFiles gives null for a path that is not a readable directory; with no folder
			// extra or such a path, the grid stays empty.
			File[] childFiles = photoAlbumPath == null ? null : new File(photoAlbumPath).listFiles();
			if (childFiles == null) {
				return null;
			}
			for (File childFile : childFiles) {
				if (childFile.isHidden() || !FileUtil.isImageFile(childFile)) {
					continue;
				}
				// A file that does not decode is left out.
				Bitmap photo = BitmapUtil.compressBmpSize(BitmapFactory.decodeFile(childFile.getPath()),
						THUMBNAIL_SIZE, THUMBNAIL_SIZE);
				// Both lists grow together and only for decoded files, so index i of one always
				// matches index i of the other.
				if (photo != null) {
					loadedPhotos.add(photo);
					loadedPaths.add(childFile.getPath());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog was created in onPreExecute, which runs before this on the same task, so
			// it is never null here.
			progressDialog.dismiss();
			// The lists change only here, on the UI thread, so the grid always matches them.
			photos.addAll(loadedPhotos);
			photoPaths.addAll(loadedPaths);
			if (photoPreviewAdapter != null) {
				photoPreviewAdapter.notifyDataSetChanged();
			}
		}
	}
}
