/*
 * Sends a logout request in the background and parses the server's confirmation code.
 * doInBackground reads the session id that login or registration saved in the "pinpin9"
 * preferences. It appends that id to the device IMEI, posts the combined value as sessionId, and
 * returns the reply or null. onPostExecute dismisses the dialog that onPreExecute created and
 * parses the reply.
 */
package com.cn.galvetia.aynctask.login_out;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cn.galvetia.aynctask.MyAsyncTask;
import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.HttpUtil;
import com.cn.galvetia.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** 注销异步任务
 *
 */
public class LogoutTask extends MyAsyncTask<Void, Void, String> {
	private final String HOST = "http://app-server.example:8081/app/logout";
	
	private Activity activity;

	private ProgressDialog pgDialog;
	
	public LogoutTask(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		pgDialog = new ProgressDialog(activity);
		pgDialog.show();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// 获取用户session
		SharedPreferences sp = activity.getSharedPreferences("pinpin9", Context.MODE_PRIVATE);
		// If no session was saved, getString returns null, and the concatenation below sends the
		// IMEI followed by the text "null".
		String sessionid = sp.getString("sessionId", null);
		
		String imei = DeviceUtil.getIMEI(activity.getApplicationContext());
		
		Map<String, Object> para = new HashMap<String, Object>();
		para.put("sessionId", imei + sessionid);
		
		String strResult  = null;
		try {
			// Exceptions are swallowed, so a failed request reaches onPostExecute as a null
			// result.
			strResult = HttpUtil.httpPost(HOST, para);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        return strResult;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		pgDialog.dismiss();
		
		Log.i("info", "数据-->" + result);
		
		String code = null;
		try {
			// A JSONException leaves code null, so nothing below runs.
			code = JsonUtil.parsecConfirmBackJson(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (code != null) {
			if (code.equals("0")) {
			}
				
		}
	}
	
}
