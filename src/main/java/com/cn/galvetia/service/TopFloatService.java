/*
 * Shows a draggable floating button over other apps and opens CaptureActivity when it is tapped.
 * onCreate inflates the ball layout and finds its ImageButton, then createView adds the ball to
 * the WindowManager with layout params taken from the application and attaches the touch and click
 * listeners. The touch listener writes the finger position into the shared fields and moves the
 * window through updateViewPosition. onDestroy removes the ball that createView added.
 */
package com.cn.galvetia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.CaptureActivity;
import com.cn.galvetia.activity.MyApplication;

public class TopFloatService extends Service implements View.OnClickListener,View.OnKeyListener{
	private View menuView;
	private View ballView;
	private RelativeLayout menuTop;
	private RelativeLayout menuLayout;
	private PopupWindow pop;
	private ImageButton floatImage;

	WindowManager wm=null;
	WindowManager.LayoutParams ballWmParams=null;

	/**
	 * Finger offset inside the button, taken at ACTION_DOWN. It is subtracted from the raw screen
	 * position so the button keeps the same point under the finger instead of snapping its
	 * top-left corner there.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * Latest raw screen coordinates, refreshed on every touch event before the switch.
	 */
	private float x; 
	private float y; 
	/**
	 * Cleared on DOWN and set on any MOVE. It decides whether the touch listener consumes the
	 * event.
	 */
	private boolean ismoving = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so the service can only be started, not bound.
		return null;
	}
	@Override  
	public void onCreate() {   
		super.onCreate();

		Log.i("info", "service oncreate");  

		// Inflated with no parent because the window manager, not a view group, hosts it.
		ballView = LayoutInflater.from(this).inflate(R.layout.floatball, null);
		floatImage = (ImageButton) ballView.findViewById(R.id.float_image);

		createView();
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {  
		Toast.makeText(getApplicationContext(), "keyCode:" + keyCode, 1000).show();
		switch (keyCode){  
			case KeyEvent.KEYCODE_HOME:   
				pop.dismiss();   
				break;
		} 
		return true;
	}
	private void createView(){
		wm=(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		ballWmParams = ((MyApplication)getApplication()).getMywmParams();

		// With TYPE_PHONE the ball floats above other apps. FLAG_NOT_FOCUSABLE lets key input
		// reach the window behind it.
		ballWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		ballWmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  
		// With top-left gravity, x and y count from the screen's top-left corner, which
		// updateViewPosition relies on.
		ballWmParams.gravity = Gravity.LEFT | Gravity.TOP;
		ballWmParams.x = 0;
		ballWmParams.y = 0;
		ballWmParams.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
		ballWmParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
		ballWmParams.format = PixelFormat.RGBA_8888;
		
		floatImage.setImageResource(R.drawable.camera_button_press);

		// The view must be added before updateViewLayout is called on it.
		wm.addView(ballView, ballWmParams);
		floatImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				x = event.getRawX();  
				y = event.getRawY();   

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					ismoving = false;
					// Example: press at local (20,30) when raw is (120,330). A move to raw
					// (200,400) sets the window to (180,370), so the finger stays at (20,30)
					// inside the button.
					mTouchStartX = (int) event.getX();   
					mTouchStartY = (int) event.getY();   
					break;
				case MotionEvent.ACTION_MOVE:
					ismoving = true;
					updateViewPosition();
					break;

				case MotionEvent.ACTION_UP: 
					mTouchStartX=mTouchStartY = 0;  
					break;
				}
				// After a drag, returning true consumes the UP event, so the click listener does
				// not fire. A plain tap returns false, and the ImageButton handles the click
				// itself.
				if(ismoving){
				    return true;
				} else {
				    return false;
				}
			}
		});
		floatImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
				// NEW_TASK is needed because the activity is started from a Service context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	
	private void updateViewPosition(){  
		ballWmParams.x=(int) (x-mTouchStartX);  
		ballWmParams.y=(int) (y-mTouchStartY);   
		wm.updateViewLayout(ballView, ballWmParams); 

	}

	@Override  
	public void onDestroy() {   
		super.onDestroy(); 
		Log.i("info", "service onDestroy"); 
		// The ball added in createView goes with the service.
		wm.removeView(ballView);
	}
}
