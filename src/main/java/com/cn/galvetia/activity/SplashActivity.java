/*
 * Decides where the app goes at startup. With no active network it shows a dialog that cannot be
 * cancelled, and its OK button closes the screen. With a network but no stored "sessionId" in the
 * "pinpin9" preferences, it opens MainActivity straight away. Otherwise it sends the IMEI-prefixed
 * session id through ReflashSessionidProtocol on a ProtocolAsyncTask, giving it the handler. On a
 * what==1 message the handler hides the progress bar, clears the stored id when the result code is
 * not "0", and then opens MainActivity.
 */
package com.cn.galvetia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.cn.galvetia.R;
import com.cn.galvetia.aynctask.ProtocolAsyncTask;
import com.cn.galvetia.protocol.BaseProtocol;
import com.cn.galvetia.protocol.ProtocolResult;
import com.cn.galvetia.protocol.ReflashSessionidProtocol;
import com.cn.galvetia.util.DeviceUtil;

public class SplashActivity extends Activity implements DialogInterface.OnClickListener{
	
	private ProgressBar splashProgressBar;
	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there too, never before onCreate has returned.
	 */
	private Handler handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					splashProgressBar.setVisibility(View.GONE);
					ProtocolResult result = (ProtocolResult)msg.obj;
					String code = result.getCode();
					// Any code other than "0", including null, clears the stored session, and
					// MainActivity is opened in both cases.
					if (!"0".equals(code)) {//sessionid失效
						logOut();
					}
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
			
		};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// initData can start the task before initView sets splashProgressBar. The handler still
		// finds the field set, because it can only run on the main thread after onCreate finishes.
		initData();
		initView();
		setView();
	}
	
	private void initData() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE); 
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {//判断网络是否可用
        	
        	SharedPreferences sp = getSharedPreferences("pinpin9", MODE_PRIVATE);
        	String sessionid = sp.getString("sessionId", null);
    		// A missing key returns the default null, which counts as not logged in.
    		if (sessionid == null) {//sessionid不存在，未登陆
    			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    			startActivity(intent);
    			finish();
    		}else {//sessionid存在
    			String imei = DeviceUtil.getIMEI(getApplicationContext());
    			// The session id is sent with the device IMEI concatenated in front of it.
    			BaseProtocol protocoler = new ReflashSessionidProtocol(imei + sessionid);
    			new ProtocolAsyncTask(protocoler, handler).execute();
    			
    		}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setMessage("当前设备没有连上互联网，请先联网！")
            .setNegativeButton(android.R.string.ok, this).setCancelable(false).create().show();
		}
	}

	private void initView() {
		splashProgressBar = (ProgressBar)findViewById(R.id.splash_progressbar);
	}
	
	private void setView() {
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == AlertDialog.BUTTON_NEGATIVE) {
			finish();
		}
	}
	
	/**
	 * 退出登录，清sessionid
	 */
	private void logOut() {
		SharedPreferences sp = getSharedPreferences("pinpin9", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("sessionId");
		// commit writes synchronously, so the removal is stored before the handler starts
		// MainActivity.
		editor.commit();
	}
}
