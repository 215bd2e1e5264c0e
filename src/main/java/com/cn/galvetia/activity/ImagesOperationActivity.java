/*
 * Pages through local pictures full screen, one per page, in the order of the path list the intent
 * carries. onCreate reads the paths and makes one empty bitmap slot per path, then gives the pager
 * an adapter that decodes a page's picture the first time the pager asks for that page. The decode
 * is bounded by the screen size and kept in its slot. A revisited page gets a new ImageView but
 * reuses the kept bitmap, and onDestroy recycles every bitmap that was decoded.
 */
package com.cn.galvetia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.galvetia.R;
import com.cn.galvetia.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of the upload grid full screen, one a page. "bitmap_paht" is the grid's list
 * of local paths, in the grid's order.
 */
public class ImagesOperationActivity extends Activity {
	private ViewPager imagesPager;
	private List<String> paths;
	//每页的图片，显示时才解码
	private Bitmap[] bitmaps;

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
		// Only slots whose page was shown hold a bitmap; the others stay null and are skipped.
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		paths = intent.getStringArrayListExtra("bitmap_paht");
		// A missing extra becomes an empty list, so the pager shows no pages and the slot array
		// has length zero instead of being null.
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		// One slot per path, so the same position indexes both the path and its decoded picture.
		bitmaps = new Bitmap[paths.size()];
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imagesPager = (ViewPager) findViewById(R.id.imageview_pager);
	}

	/**
	 * 设置控件
	 */
	private void setView() {
		imagesPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A missing path (a grid picture that has no file) shows an empty page.
				if (bitmaps[position] == null && paths.get(position) != null) {
					// The screen's width and height in pixels are passed to
					// BitmapUtil.compressBmpSize as the bounds. A later visit to the same position
					// finds the slot filled and skips the decode.
					DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
					bitmaps[position] = BitmapUtil.compressBmpSize(BitmapFactory.decodeFile(paths.get(position)),
							displayMetrics.widthPixels, displayMetrics.heightPixels);
				}
				ImageView imageView = new ImageView(ImagesOperationActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageBitmap(bitmaps[position]);
				container.addView(imageView);
				// The page view itself is the key, which is why isViewFromObject compares by
				// identity and destroyItem removes the object directly.
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
