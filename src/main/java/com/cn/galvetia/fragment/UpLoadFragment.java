/*
 * Collects an entry made of pictures and text fields, then hands it to an UploadTask whose reply
 * comes back through uploadHandler. The view tree is inflated once per fragment instance and
 * reused each time onCreateView runs. The lists bitmaps and imagePaths start in initData and grow
 * from three sources: the host activity's intent, results in onActivityResult, and
 * updateImageFromAlbum. The lists are cleared only by onDestroy, which recycles the bitmaps. One
 * PopupWindow shows either the year wheel or the image-source menu, and both menus' buttons are
 * routed through onClick.
 */
package com.cn.galvetia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.ImagesOperationActivity;
import com.cn.galvetia.activity.LoginActivity;
import com.cn.galvetia.activity.PhotoAlbumActivity;
import com.cn.galvetia.activity.PhotographActivity;
import com.cn.galvetia.adapter.AddImageAdapter;
import com.cn.galvetia.aynctask.UploadTask;
import com.cn.galvetia.imp.OnItemClickListener;
import com.cn.galvetia.util.BitmapUtil;
import com.cn.galvetia.util.JsonUtil;
import com.cn.galvetia.view.MySudokuView;
import com.cn.galvetia.view.pull_to_refresh.lib.PullToRefreshScrollView;
import com.cn.galvetia.view.wheel.NumericWheelAdapter;
import com.cn.galvetia.view.wheel.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The fragment is its own listener for every button, for the outside area of both popups and for
 * the image grid's cells.
 */
public class UpLoadFragment extends Fragment implements View.OnClickListener, OnItemClickListener {
	private View uploadView;
	private MySudokuView addImageSudokuView;
	private EditText yearEdit;
	private EditText cnNameEdit;
	private EditText enNameEdit;
	private EditText priceEdit;
	private RatingBar wineRateBar;
	private EditText commentEdit;
	private EditText barcodeEdit;

	private WheelView yearWheel;
	private NumericWheelAdapter yearAdapter;
	private Button windowCancelButton;
	private Button windowOkButton;
	private LinearLayout yearWindowOtherLayout;
	private PopupWindow window;
	private LinearLayout selectWindowOtherLayout;
	private Button photographButton;
	private Button albumButton;
	private Button selectCancelButton;

	private AddImageAdapter addImageAdapter;
	/**
	 * AddImageAdapter is built on this same list, so adding to it and setting the adapter again is
	 * how the grid is refreshed.
	 */
	private List<Bitmap> bitmaps;
	/**
	 * Paths sent by upload and passed whole to the image screen; an entry can be null when the
	 * "path" extra was absent.
	 */
	private List<String> imagePaths;

	private View wheelLayout;
	private View selectImageView;

	/**
	 * Read from preferences in initData, or set when the login screen returns, and sent as the
	 * first task parameter.
	 */
	private String sessionId;
	
	private ProgressDialog progressDialog;
	
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Request codes that onActivityResult dispatches on; IMAGE_CODE expects the picture itself as
	 * a Bitmap under the "data" extra.
	 */
	private final int IMAGE_CODE = 0;
	private final int PHOTOGRAPH_CODE = 1;
	private final int SESSIONID_CODE = 3;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment. what
	 * 1 carries the response string in obj, and -1 means a network failure. The result code "0"
	 * closes the host activity and "-1" shows an error. Any other code, or a parse failure that
	 * leaves resultCode null, shows nothing.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, so it goes away whatever the outcome, even if the
			// fragment is detached.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The upload can end after the user has left the screen; there is nothing left to
			// tell then.
			if (getActivity() == null) {
				return;
			}
			
			if (msg.what == 1) {
				String responseString = (String)msg.obj;
				String resultCode = null;
				try {
					resultCode = JsonUtil.parseUploadResult(responseString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("0".equals(resultCode)) {
					Toast.makeText(getActivity().getApplicationContext(), R.string.upload_success,
							Toast.LENGTH_SHORT).show();
					getActivity().finish();
				} else if ("-1".equals(resultCode)) {
					Toast.makeText(getActivity().getApplicationContext(), R.string.unknow_error_tip,
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == -1) {
				Toast.makeText(getActivity().getApplicationContext(), R.string.net_connect_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
	private View pullToRefreshLayoutView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeping the inflated views on the instance means text typed into the form survives when
		// the fragment's view is recreated.
		if (null == uploadView) {
			uploadView = inflater.inflate(R.layout.up_load, container, false);
		}
		if (pullToRefreshLayoutView == null) {
			pullToRefreshLayoutView = inflater.inflate(R.layout.pull_scrollview, container, false);
		}

		// The outer layout may still hang on the container from an earlier call, and Android
		// refuses to attach a view that already has a parent.
		ViewGroup parent = (ViewGroup) pullToRefreshLayoutView.getParent();

		if (null != parent) {
			parent.removeView(pullToRefreshLayoutView);
		}
		// The images, like the form, are kept for as long as the fragment instance lives.
		if (bitmaps == null) {
			initData();
		}
		// initView runs on every call, so the popup, popup layouts and progress dialog are rebuilt
		// each time the view is created.
		initView();
		setView();
		return pullToRefreshLayoutView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycling frees each thumbnail's pixels; from here on the list must not be drawn again.
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed request of any kind is only logged and changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			Log.e("info", "ActivityResult resultCode error");
		} else {
			if (requestCode == IMAGE_CODE) {
				Bundle extras = data.getExtras();
				Bitmap bitmap = (Bitmap) extras.get("data");
				bitmap = BitmapUtil.compressBmpFromBmp(bitmap, 100);
				bitmaps.add(bitmap);

			} else if (requestCode == PHOTOGRAPH_CODE) {
					// The picture comes as its saved file, already turned as the preview showed it.
					Bitmap bitmap = BitmapFactory.decodeFile(data.getExtras().getString("path"));
					bitmap = BitmapUtil.compressBmpFromBmp(bitmap, 100);
					bitmaps.add(bitmap);
					imagePaths.add(data.getExtras().getString("path"));
			} else if (requestCode == SESSIONID_CODE) {
				sessionId = data.getStringExtra("sessionId");
			}
			// Setting the same adapter again makes the grid rebuild from the grown list, which
			// moves the add cell one place along.
			addImageSudokuView.setAdapter(addImageAdapter);

		}
	}

	private void initData() {
		bitmaps = new ArrayList<Bitmap>();
		imagePaths = new ArrayList<String>();
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pinpin9",
				Context.MODE_PRIVATE);
		// Without a stored session the login screen is opened, and its sessionId comes back
		// through onActivityResult under SESSIONID_CODE. With a session, the picture saved at the
		// host activity's "path" extra becomes the first image.
		sessionId = sharedPreferences.getString("sessionId", null);
		if (sessionId == null) {
			Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
			this.startActivityForResult(intent, SESSIONID_CODE);
		} else {
			
			Intent intent = getActivity().getIntent();
			// BitmapFactory.decodeFile yields null when the file can't be decoded.
			Bitmap bitmap = BitmapFactory.decodeFile(intent.getExtras().getString("path"));
			bitmap = BitmapUtil.compressBmpFromBmp(bitmap, 100);
			bitmaps.add(bitmap);
			imagePaths.add(intent.getExtras().getString("path"));

		}

	}

	private void initView() {
		mPullRefreshScrollView = (PullToRefreshScrollView) pullToRefreshLayoutView
				.findViewById(R.id.pull_refresh_scrollview);
		mScrollView = mPullRefreshScrollView.getRefreshableView();

		// A ScrollView accepts only one direct child, so the uploadView added on an earlier call
		// must be removed before it is added again.
		if (mScrollView.getChildCount() > 0) {
			mScrollView.removeAllViews();
		}

		mScrollView.setFillViewport(true);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.addView(uploadView);

		addImageSudokuView = (MySudokuView) uploadView.findViewById(R.id.add_image);
		yearEdit = (EditText) uploadView.findViewById(R.id.year_edit);
		cnNameEdit = (EditText) uploadView.findViewById(R.id.cn_name_edit);
		enNameEdit = (EditText) uploadView.findViewById(R.id.en_name_edit);
		priceEdit = (EditText) uploadView.findViewById(R.id.price_edit);
		wineRateBar = (RatingBar) uploadView.findViewById(R.id.grade_ratingbar);
		commentEdit = (EditText) uploadView.findViewById(R.id.comment_edit);
		barcodeEdit = (EditText) uploadView.findViewById(R.id.barcode_edit);

		// Both popups share this window; onItemClick and onClick swap its content with
		// setContentView before showing it.
		window = new PopupWindow(getActivity().getApplicationContext());

		wheelLayout = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
				R.layout.year_wheel_window_layout, null);
		yearWheel = (WheelView) wheelLayout.findViewById(R.id.wheel);
		windowCancelButton = (Button) wheelLayout.findViewById(R.id.cancel);
		windowOkButton = (Button) wheelLayout.findViewById(R.id.ok);
		yearWindowOtherLayout = (LinearLayout) wheelLayout.findViewById(R.id.window_other_view);

		selectImageView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
				R.layout.window_menu_selecet, null);
		// Both popup layouts use the same ids for window_other_view and cancel, so one onClick
		// case closes either popup.
		selectWindowOtherLayout = (LinearLayout) selectImageView
				.findViewById(R.id.window_other_view);
		photographButton = (Button) selectImageView.findViewById(R.id.photograph);
		albumButton = (Button) selectImageView.findViewById(R.id.select_from_album);
		selectCancelButton = (Button) selectImageView.findViewById(R.id.cancel);
		
		// Built on the activity rather than the application context, because a dialog opens its
		// own window.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.uploading));
	}

	private void setView() {

		addImageAdapter = new AddImageAdapter(getActivity().getApplicationContext(), bitmaps);
		addImageSudokuView.setAdapter(addImageAdapter);
		addImageSudokuView.setOnItemClickListener(this);

		yearEdit.setOnClickListener(this);
		yearAdapter = new NumericWheelAdapter(1800, 2014);
		yearWheel.setAdapter(yearAdapter);
		// Starts the wheel on its last item, the highest year.
		yearWheel.setCurrentItem(yearAdapter.getItemsCount() - 1);

		windowCancelButton.setOnClickListener(this);
		windowOkButton.setOnClickListener(this);
		yearWindowOtherLayout.setOnClickListener(this);
		selectWindowOtherLayout.setOnClickListener(this);
		selectCancelButton.setOnClickListener(this);
		photographButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
	}

	@Override
	public void onItemClick(View parent, View view, int position, long id) {
		// The cell after the last image is the "add image" cell
		if (position == bitmaps.size()) {
			Log.i("info", String.valueOf(position));
			window.setContentView(selectImageView);
			window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			window.setBackgroundDrawable(getResources().getDrawable(R.color.none));
			window.showAtLocation(uploadView, Gravity.BOTTOM, 0, -1);
		} else if (position < bitmaps.size()) {
			Intent intent = new Intent(getActivity().getApplicationContext(), ImagesOperationActivity.class);
			// The whole path list is sent, not the tapped position, under the key spelled as it
			// stands.
			intent.putStringArrayListExtra("bitmap_paht", (ArrayList<String>)imagePaths);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.window_other_view:
			dismissWindow(false);
			break;

		case R.id.photograph:
			dismissWindow(false);
			intent = new Intent(getActivity().getApplicationContext(), PhotographActivity.class);
			intent.putExtra(PhotographActivity.TYPE_CODE_KEY, PhotographActivity.UPLOAD_CODE);
			startActivityForResult(intent, PHOTOGRAPH_CODE);
			break;
		// Shared by both popups; it closes whichever is open without reading the wheel.
		case R.id.cancel:
			dismissWindow(false);
			break;

		// Only this button copies the wheel's current year into yearEdit.
		case R.id.ok:
			dismissWindow(true);
			break;

		case R.id.year_edit:
			window.setContentView(wheelLayout);
			window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			window.setBackgroundDrawable(getResources().getDrawable(R.color.none));
			window.showAtLocation(uploadView, Gravity.BOTTOM, 0, -1);
			break;

		case R.id.select_from_album:
			Intent albumIntent = new Intent(getActivity().getApplicationContext(), PhotoAlbumActivity.class);
			albumIntent.putExtra(PhotographActivity.TYPE_CODE_KEY, PhotographActivity.UPLOAD_CODE);
			// Started without a request code, so no result reaches onActivityResult;
			// updateImageFromAlbum is the public way to add a picture by path.
			startActivity(albumIntent);
			dismissWindow(false);
			break;
		}

	}

	/**
	 * The year is copied only when the window was actually showing, so a second call does nothing.
	 */
	public void dismissWindow(boolean isGetYear) {
		if (null != window && window.isShowing()) {
			window.dismiss();
			if (isGetYear) {
				yearEdit.setText(yearAdapter.getItem(yearWheel.getCurrentItem()));
			}
		}
	}
	
    /**
     * Shows the progress dialog, which uploadHandler closes. Builds one File per path in list
     * order and keeps null paths as null entries. The task then receives the session and the form
     * values positionally in the order passed to execute.
     */
    public void upload() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
    	File[] imageFiles = new File[imagePaths.size()];
		for (int i = 0; i < imagePaths.size(); i++) {
			String path = imagePaths.get(i);
			if (path == null) {
				imageFiles[i] = null;
			} else {
				imageFiles[i] = new File(imagePaths.get(i));
			}
		}
		String cnName = cnNameEdit.getText().toString();
		String enName = enNameEdit.getText().toString();
		String year = yearEdit.getText().toString();
		String price = priceEdit.getText().toString();
		// The float rating becomes text, so a rating of 3.5 is sent as "3.5" and 4 as "4.0".
		String rate = "" + wineRateBar.getRating();
		String comment = commentEdit.getText().toString();
		String barcode = barcodeEdit.getText().toString();
    	new UploadTask(getActivity().getApplicationContext(), uploadHandler, imageFiles).
    		execute(sessionId, cnName, enName, year, price, rate, comment, barcode);
    }
	
	public void updateImageFromAlbum(String bitmapPath) {
		// A null or empty path is ignored. Otherwise the file is decoded at full size, without the
		// compression the other sources apply.
		if (bitmapPath != null && !bitmapPath.isEmpty()) {
			Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
			bitmaps.add(bitmap);
			imagePaths.add(bitmapPath);
			// Setting the adapter again refreshes the grid, as in onActivityResult.
			addImageSudokuView.setAdapter(addImageAdapter);
		}
	}
}
