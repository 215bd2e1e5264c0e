/*
 * Shows a swipeable gallery of remote images. The relative paths and the starting index arrive in
 * the launching Intent. initData starts one background download per path, initView builds one page
 * and one indicator dot per path, and setView wires the pager. Each finished download reaches the
 * handler, which files the Bitmap into bitmaps by index and swaps that page's spinner for the
 * image. onDestroy recycles the bitmaps that have arrived by then, and the handler recycles any
 * that arrive later.
 */
package com.cn.galvetia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cn.galvetia.R;
import com.cn.galvetia.aynctask.GetBitmapTask;

import java.util.List;

public class ImageBrowseActivity extends Activity implements ViewPager.OnPageChangeListener{
	//显示图片的view
	private ViewPager imageBorwseView;
	//存放图片url的数据
	private List<String> paths;
	//存放点的容器
	private LinearLayout pointLayout;
	//接收传输过来的点击的位置
	private int postion;
	//存放从互联网得下的Bitmap的数组
	private Bitmap[] bitmaps;
	//FrameLayout数组，存放图片显示的view
	private FrameLayout[] childViews;
	/**
	 * The order matters: initView sizes its arrays from paths, which initData sets, and setView
	 * needs the pages and dots that initView builds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_browse);
		//初始化数据
		initData();
		//初始化控件
		initView();
		//设置控件
		setView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//回收，释放资源
		for(int i=0;i<bitmaps.length;i++){
			// Slots whose download has not finished are still null and are skipped.
			Bitmap bitmap=bitmaps[i];
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		//获取传输数据的Intent
		Intent intent=getIntent();
		paths=intent.getStringArrayListExtra("images_path");
		postion=intent.getIntExtra("image_postion", 0);
		Log.i("info", "postion->"+postion+"  paths.size() ->"+paths.size());
		// An out-of-range index falls back to the first image; e.g. with 3 paths, 3 or -1 both
		// become 0, while 2 is kept.
		if(postion<0||postion>=paths.size()){
			//设置显示的位置为第0个
			postion=0;
		}
		//初始化存放互联网上下载的Bitmap
		bitmaps = new Bitmap[paths.size()];
		// One task per path; handleMessage reads msg.what as the page index, so it must lie in
		// 0..paths.size()-1 like the i handed to each task here.
		for(int i=0;i<paths.size();i++){
			String path=paths.get(i);
			//创建AsyncTask实例
			//注意:交给AsyncTask在后台去完成
			GetBitmapTask task = new GetBitmapTask(handler, i);
			//执行任务
			task.execute("http://wine-data.example:8081/data/"+path);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		//实例化ViewPager
		imageBorwseView=(ViewPager) findViewById(R.id.imageview_pager);
		//实例化childViews
		childViews = new FrameLayout[paths.size()];
		// Each page is a FrameLayout holding the ImageView at child 0 and a centred ProgressBar at
		// child 1; handleMessage looks them up by those indices, so the add order below must not
		// change.
		for(int i=0;i<paths.size();i++){
			//实例化子View
			FrameLayout childLayout=new FrameLayout(getApplicationContext());
			//创建布局参数
			ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			//设置布局参数
			childLayout.setLayoutParams(layoutParams);
			//子view中的ImageView
			ImageView iv=new ImageView(getApplicationContext());
			FrameLayout.LayoutParams childImageViewParams=new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT
					);
			childImageViewParams.gravity=Gravity.CENTER;
			iv.setLayoutParams(childImageViewParams);
			//子view中的ProgressBar
			ProgressBar progressBar = new ProgressBar(getApplicationContext());
			FrameLayout.LayoutParams childProgressBarParams=new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT
					);
			childProgressBarParams.gravity=Gravity.CENTER;
			progressBar.setLayoutParams(childProgressBarParams);
			//将子view中的ImageView和ProgressBar添加到子布局中
			childLayout.addView(iv);//添加在0位
			childLayout.addView(progressBar);//添加在1位
			//将子布局添加到的childViews中
			childViews[i]=childLayout;
		}
		//对应墙壁显示的点
		pointLayout=(LinearLayout) findViewById(R.id.point_layout);
		// One dot per path, in page order, so onPageSelected can reach dot i with getChildAt(i);
		// only the dot at postion starts marked as current.
		for(int i=0;i<paths.size();i++){
			//根据从Activity传输过来的参数
			//实例化点
			ImageView pointView=new ImageView(getApplicationContext());
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
					);
			//设置边缘间隔
			lp.leftMargin=5;
			lp.rightMargin=5;
			pointView.setLayoutParams(lp);
			
			if(i==postion){
				//重用布局文件中定义的图片，根据点的颜色区域当前显示的图片
				pointView.setImageResource(R.drawable.image_current_point);
			}else{
				//重用布局文件中定义的图片，根据点的颜色区域当前显示的图片
				pointView.setImageResource(R.drawable.image_not_current_point);
			}
			pointLayout.addView(pointView);
		}
	}
	
	/**
	 * 设置控件
	 */
	private void setView(){
		//设置imageBorwseView的界面适配器
		imageBorwseView.setAdapter(new MyPagerAdapter());
		//设置当前界面改变监听器
		imageBorwseView.setOnPageChangeListener(this);
		// Called after setAdapter so the pager has pages to jump to.
		imageBorwseView.setCurrentItem(postion);
	}
	
	/**
	 * 处理AsnycTask返回的Bitmap
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int postion=msg.what;
			// A download that ends after the screen is gone missed onDestroy's recycle loop.
			if(isDestroyed()){
				if(msg.obj!=null){
					((Bitmap)msg.obj).recycle();
				}
				return;
			}
			// Indices outside the array are ignored; the Bitmap is kept in bitmaps so onDestroy
			// can recycle it.
			if(postion>=0&&postion<bitmaps.length){
				bitmaps[postion]=(Bitmap)msg.obj;
				//根据子View中progressBar的索引后去progressBar实例
				ImageView iv=(ImageView)childViews[postion].getChildAt(0);
				ProgressBar progressBar=(ProgressBar)childViews[postion].getChildAt(1);
				//设置图片
				iv.setImageBitmap(bitmaps[postion]);
				//隐藏progressBar
				progressBar.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Serves the prebuilt pages instead of creating new ones: instantiateItem attaches the stored
	 * FrameLayout and returns it as the page key, which is why isViewFromObject compares by
	 * identity, and destroyItem only detaches it so the same view, with any image already set, is
	 * reattached later.
	 */
	class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return paths==null?0:paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		@Override
		public void destroyItem(android.view.ViewGroup container, int position,
                Object object) {
			container.removeView((View)object);
		};
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(childViews[position]);
			return childViews[position];
		}
		
	}

	// 滑动中
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	// 滑动时
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	// 滑动后
	@Override
	public void onPageSelected(int postion) {
		// Redraws every dot so that only dot postion gets the current image; this parameter
		// shadows the postion field, which keeps the starting index.
		for(int i=0;i<paths.size();i++){
			//获取点
			ImageView pointView=(ImageView) pointLayout.getChildAt(i);

			if(i==postion){
				//当前view背景
				pointView.setImageResource(R.drawable.image_current_point);
			}else{
				//其他view背景
				pointView.setImageResource(R.drawable.image_not_current_point);
			}
		}
	}
	
}
