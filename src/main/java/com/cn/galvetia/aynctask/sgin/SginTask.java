/*
 * Registers a new account in the background and, on success, logs the user in the same way as the
 * login task. The fragment supplies the activity used for the dialog, the device id, preferences
 * and the database. It must still be attached whenever a callback runs, because each callback
 * dereferences getActivity. On code "0" the task saves the session id, updates or inserts the user
 * row and sets Util.isLogin. It then removes the fragment and finishes its activity. The codes
 * "-2", "-3", "-4" and "4" each map to their own message. Any other code, or a missing or
 * unparseable reply, shows the generic registration failure text.
 */
package com.cn.galvetia.aynctask.sgin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.aynctask.MyAsyncTask;
import com.cn.galvetia.model.User;
import com.cn.galvetia.sqlite.DBManager;
import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.FragmentUtil;
import com.cn.galvetia.util.HttpUtil;
import com.cn.galvetia.util.JsonUtil;
import com.cn.galvetia.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** 注册异步任务
 */
public class SginTask extends MyAsyncTask<String, Void, String>{
	
	private final String HOST = "http://app-server.example:8081/app/register";
	
	private Fragment fragment;

	private ProgressDialog pgDialog;
	
	public SginTask(Fragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		pgDialog = new ProgressDialog(fragment.getActivity());
		pgDialog.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		
		// params must hold the login name, password and email in that order; fewer than three
		// throws on the background thread.
		String username = params[0];
		String password = params[1];
		String email = params[2];
		
		String imei = DeviceUtil.getIMEI(fragment.getActivity().getApplicationContext());
		
		Map<String, Object> para = new HashMap<String, Object>();
		para.put("loginName", username);
		para.put("password", password);
		// As at login, the IMEI alone is sent as sessionId.
		para.put("sessionId", imei);
		para.put("email", email);
		
		String strResult  = null;
		// A failed request is swallowed and returns null, which onPostExecute treats as a failed
		// registration.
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
			// The returned code selects the branch below; a JSONException leaves code null, giving
			// the generic failure toast.
			code = JsonUtil.parseUserJson(result, user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (code != null) {
			if (code.equals("0")) {
				Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.register_success, Toast.LENGTH_SHORT).show();
				
				if (user != null) {
					// 注册成功将用户sessionId存入SharedPreferences中
					SharedPreferences sp = fragment.getActivity().getSharedPreferences("pinpin9", Context.MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putString("sessionId", user.getSessionId());
					editor.commit();
					
					// 将返回回来的用户信息插入数据中
					DBManager dbManager = new DBManager(fragment.getActivity().getApplicationContext());
						
					// Update-or-insert keyed on user_id, so registering an id that already has a
					// local row overwrites that row.
					Cursor cursor = dbManager.query("user", new String[]{"user_id"}, "user_id=?", new String[]{""+user.getUserId()});
					
					if (cursor.moveToFirst()) {
						dbManager.update("user", user.selfContentValues(), "user_id=?", new String[]{""+user.getUserId()});
					} else {
						dbManager.insert("user", null, user.selfContentValues());
					}
					cursor.close();
					dbManager.close();
				}
					
				// Registration counts as a login, so the flag is set before the fragment and
				// activity are closed.
				Util.isLogin = true;
				
				// 注册成功则finish Fragment
				FragmentUtil.finishFragment(fragment.getFragmentManager(), fragment);
				
				// 注册成功则finish 所在Activity
				fragment.getActivity().finish();
			} else if (code.equals("-2")){//未知错误
				// Each known failure code shows a distinct message and leaves the form open for
				// another attempt.
				Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.unknow_error_tip, Toast.LENGTH_SHORT).show();
			}else if (code.equals("-3")){//邮箱已注册
				Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.email_already_have_error_tip, Toast.LENGTH_SHORT).show();
			}else if (code.equals("-4")){//账号已注册
				Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.account_already_have_error_tip, Toast.LENGTH_SHORT).show();
			}else if (code.equals("4")){//imei 不存在
				Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.imei_not_have_error_tip, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.register_fail_tip, Toast.LENGTH_SHORT).show();
			}
				
		} else {// 无回复或回复无法解析
			Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.register_fail_tip, Toast.LENGTH_SHORT).show();
		}
	}
	
}
