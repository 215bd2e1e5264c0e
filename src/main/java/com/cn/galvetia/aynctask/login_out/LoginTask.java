/*
 * Runs a login request off the UI thread and applies its result to the app. onPreExecute shows a
 * progress dialog. doInBackground posts the login name, password and device IMEI and returns the
 * raw reply, or null if the request threw. onPostExecute dismisses the dialog, parses the reply
 * into a User and branches on the returned code. On "0" it saves the session id to the "pinpin9"
 * preferences, updates or inserts the local user row, sets Util.isLogin and finishes the activity
 * with RESULT_OK. pgDialog is only created in onPreExecute, so the task must be started through
 * execute for onPostExecute to find it.
 */
package com.cn.galvetia.aynctask.login_out;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.aynctask.MyAsyncTask;
import com.cn.galvetia.model.User;
import com.cn.galvetia.sqlite.DBManager;
import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.HttpUtil;
import com.cn.galvetia.util.JsonUtil;
import com.cn.galvetia.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** 登陆异步任务
 */
public class LoginTask extends MyAsyncTask<String, Void, String>{
	
	private final String HOST = "http://app-server.example:8081/app/login";
	
	private Activity activity;

	private ProgressDialog pgDialog;
	
	/**
	 * The activity is the dialog's context, the source of the device id and preferences, and the
	 * target of setResult and finish on success.
	 */
	public LoginTask(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		pgDialog = new ProgressDialog(activity);
		pgDialog.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		
		// params must hold at least the login name and then the password; a shorter array throws
		// on the background thread.
		String username = params[0];
		String password = params[1];
		String imei = DeviceUtil.getIMEI(activity.getApplicationContext());
		
		Map<String, Object> para = new HashMap<String, Object>();
		para.put("loginName", username);
		para.put("password", password);
		// At login the IMEI alone is sent as sessionId; logout later sends the IMEI followed by
		// the stored session id.
		para.put("sessionId", imei);
		
		String strResult  = null;
		// Any exception is swallowed and leaves strResult null, which onPostExecute reports as a
		// failed login.
		try {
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
		
		User user = new User();
		String code = null;
		try {
			// The returned code drives the branches below; a JSONException leaves code null and
			// falls through to the generic failure toast.
			code = JsonUtil.parseUserJson(result, user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (code != null) {
			if (code.equals("0")) {
				Toast.makeText(activity.getApplicationContext(), R.string.login_suess, Toast.LENGTH_SHORT).show();
				
				if (user != null) {
					// 登陆成功将用户sessionId存入SharedPreferences中
					SharedPreferences sp = activity.getSharedPreferences("pinpin9", Context.MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putString("sessionId", user.getSessionId());
					editor.commit();
					
					// 将返回回来的用户信息插入数据中
					DBManager dbManager = new DBManager(activity.getApplicationContext());
						
					// Querying first keeps one row per user_id: logging in twice as user 7 updates
					// the existing row instead of adding a second one.
					Cursor cursor = dbManager.query("user", new String[]{"user_id"}, "user_id=?", new String[]{""+user.getUserId()});
					
					if (cursor.moveToFirst()) {
						dbManager.update("user", user.selfContentValues(), "user_id=?", new String[]{""+user.getUserId()});
					} else {
						dbManager.insert("user", null, user.selfContentValues());
					}
					cursor.close();
					dbManager.close();
				}
					
				Util.isLogin = true;
				
				// Reusing the launching intent means the caller's result carries sessionId along
				// with any extras it started with.
				Intent intent = activity.getIntent();
				intent.putExtra("sessionId",user.getSessionId());
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else if (code.equals("2")) {
				Toast.makeText(activity.getApplicationContext(), R.string.password_error, Toast.LENGTH_SHORT).show();
			} else if (code.equals("1")) {
				Toast.makeText(activity.getApplicationContext(), R.string.password_error, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getApplicationContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
			}
				
		} else {// 无回复或回复无法解析
			Toast.makeText(activity.getApplicationContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
		}
	}
	
}
