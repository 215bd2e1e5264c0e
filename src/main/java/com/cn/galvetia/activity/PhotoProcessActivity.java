package com.cn.galvetia.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cn.galvetia.R;
import com.cn.galvetia.util.BitmapUtil;

//图片处理
public class PhotoProcessActivity extends Activity implements SurfaceHolder.Callback {
	//照片路径
	private String photoPath;
	private SurfaceView photoProcessSurfaceView;
	private SurfaceHolder surfaceHolder;
	//绘制线程循环标识
	private volatile boolean drawing = true;
	//绘制线程，surface存在时只有一个
	private DrawThread drawThread;
	private int surfaceViewHeight = 0;
	private int surfaceViewWidth = 0;
	//照片绘制位置
	private volatile float photoX = 0;
	private volatile float photoY = 0;
	//上次触摸位置
	private float touchX = 0;
	private float touchY = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_process);
		initData();
		initView();
		setView();
	}
	
	protected void initData(){
		photoPath = "/storage/sdcard0/DCIM/Camera/IMG_20140504_202831.jpg";
		drawing = true;
	}
	
	protected void initView(){
		photoProcessSurfaceView = (SurfaceView) findViewById(R.id.photo_process_surface);
		surfaceHolder = photoProcessSurfaceView.getHolder();
	}
	
	protected void setView(){
		surfaceHolder.addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceViewHeight = height;
		surfaceViewWidth = width;
		// surfaceChanged can be called more than once; only the first call after the surface is
		// created starts the drawing thread, which loops while drawing is true.
		if (drawThread == null) {
			drawing = true;
			drawThread = new DrawThread();
			drawThread.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The thread must have stopped drawing before the surface goes.
		drawing = false;
		if (drawThread != null) {
			try {
				drawThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			drawThread = null;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			touchX = event.getX();
			touchY = event.getY();
		}else if(event.getAction()==MotionEvent.ACTION_MOVE){
			float tempTouchX = event.getX();
			float tempTouchY = event.getY();
			float distanceX = tempTouchX - touchX;
			float distanceY = tempTouchY - touchY;
			// Moves the photo by the finger's change since the last event. Example: x going from
			// 100 to 130 adds 30 to photoX.
			photoX = photoX + distanceX;
			photoY = photoY + distanceY;
			// Storing the new position makes the next MOVE relative to this event, not to the
			// original DOWN.
			touchX = tempTouchX;
			touchY = tempTouchY;
		}
		return super.onTouchEvent(event);
	}
	
	//Thread----------------------------------------------
	class DrawThread extends Thread{
		@Override
		public void run() {
			super.run();
			// The photo is decoded once per thread, before the loop, at a fraction (1/inSampleSize)
			// that keeps it at least as wide as the surface. It is scaled with the surface width and 0.
			Bitmap photo = BitmapUtil.compressBmpSize(BitmapUtil.decodeFileAtWidth(photoPath, surfaceViewWidth), 
													  surfaceViewWidth, 
													  0);
			// A missing photo file decodes to null, and there is nothing to draw.
			if (photo == null) {
				return;
			}
			photoX = 0;
			// Centres the photo vertically. Example: a surface 800 high and a photo 300 high give
			// photoY 250.
			photoY = surfaceViewHeight/2.0F - photo.getHeight()/2.0F;
			//设置背景色
			Paint bgPaint = new Paint();
			bgPaint.setColor(Color.BLACK);
			// Repaints roughly every 30 ms. photoX and photoY are read on every frame, so drags
			// from onTouchEvent show up.
			while (drawing){
				Canvas canvas = surfaceHolder.lockCanvas();
				// The black fill erases the previous frame, so a dragged photo leaves no trail.
				canvas.drawRect(0, 0, surfaceViewWidth, surfaceViewHeight, bgPaint);
				canvas.drawBitmap(photo,photoX,photoY, null);
				surfaceHolder.unlockCanvasAndPost(canvas);
				try {
					sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
