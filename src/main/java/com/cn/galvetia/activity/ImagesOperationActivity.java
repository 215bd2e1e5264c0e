package com.cn.galvetia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.cn.galvetia.R;

import java.util.List;

/**
 * Shows one picture of the upload grid full screen. "bitmap_paht" is the grid's list of local
 * paths and "position" the index of the picture to show (0, the first, when not given).
 */
public class ImagesOperationActivity extends Activity {
	private ImageView imageView;
	private List<String> paths;
	private int position;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_operation);
		initData();
		initView();
		setView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		paths = intent.getStringArrayListExtra("bitmap_paht");
		position = intent.getIntExtra("position", 0);
		// A missing path (a grid picture that has no file) shows nothing.
		if (paths != null && position >= 0 && position < paths.size() && paths.get(position) != null) {
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			bitmap = decodeBitmap(paths.get(position),
					Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels));
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imageView = (ImageView) findViewById(R.id.image);
	}

	/**
	 * 设置控件
	 */
	private void setView() {
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 按2的幂缩小解码图片：长边大于maxSize时缩到maxSize至2倍maxSize之间
	 */
	private Bitmap decodeBitmap(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (longSide / (options.inSampleSize * 2) >= maxSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
