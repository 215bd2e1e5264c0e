/*
 * Shows one photo, taken from a fixed path, in a ZoomImageView sized to the screen width. initData
 * sets the path and the screen size, initView finds the views, and setView decodes the image,
 * displays it and wires the OK and Cancel buttons to onClick.
 */
package com.cn.galvetia.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.cn.galvetia.R;
import com.cn.galvetia.util.BitmapUtil;
import com.cn.galvetia.view.ZoomImageView;

public class TempPhotoProcessActivity extends Activity implements View.OnClickListener  {
	
	private String photoPath;
	
	private int screenWidth;
	private int screenHeight;

	private Matrix photoMatrix;
	
	private ZoomImageView photoProcessImageView;
	
	private Button okButton;
	private Button cancelButton;

	private float photoX = 0, photoY = 0;
	private float touch1X = 0, touch1Y = 0, touch2X = 0, touch2Y = 0;
	private float distanceX = 0, distanceY = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_activity_photo_process);
		// The order matters: setView reads photoPath and screenWidth from initData and the views
		// from initView, so either call running later would leave nulls or a width of zero.
		initData();
		initView();
		setView();
	}
	
	protected void initData() {
		photoPath = "/storage/sdcard0/DCIM/Camera/IMG_20140504_202831.jpg";
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        // The default display's metrics give the pixel size used as the target width for decoding
        // and scaling.
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);  
        screenWidth = mDisplayMetrics.widthPixels;
		screenHeight = mDisplayMetrics.heightPixels;
		
		photoMatrix = new Matrix();
	}
	
	protected void initView() {
		photoProcessImageView = (ZoomImageView)findViewById(R.id.photo_process_image);
		cancelButton = (Button)findViewById(R.id.pruneCancel);
		okButton = (Button)findViewById(R.id.pruneOk);
	}
	
	protected void setView() {
		// The photo is decoded at a fraction (1/inSampleSize) that keeps it at least as wide as the
		// screen, so a high-resolution photo is not held at full size; BitmapUtil then scales it to
		// the screen width.
		Bitmap tempPhotoBitmap = BitmapUtil.decodeFileAtWidth(photoPath, screenWidth);
		Bitmap photoBitmap = BitmapUtil.compressBmpSize(tempPhotoBitmap, screenWidth, 0);
		
		
		photoProcessImageView.setImageBitmap(photoBitmap);
		
		
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, and the view id decides the branch.
		switch (v.getId()) {
		case R.id.pruneOk:
			
			break;
		case R.id.pruneCancel:
			
			break;
		}
		
	}
}
