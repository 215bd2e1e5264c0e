/*
 * Handles the result of a QQ login. On success it takes the openid and access token from the
 * response and stores whichever were found in the private "tencent_service" preferences. It then
 * asks the Tencent client for user information, and the reply goes to a UserInfoIuiListener.
 * Cancel and error are only logged.
 */
package com.cn.galvetia.auth.tencent.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录后回调监听器
 */
public class BaseUiListener implements IUiListener{


	private Context context;
	private Tencent mTencent;
	
	public BaseUiListener(Context context,Tencent mTencent) {
		this.context = context;
		this.mTencent = mTencent;
	}
	
	/**
	 * 取消授权后调用的方法
	 */
	@Override
	public void onCancel() {
		Log.i("info", "onCancel");
		
	}

	/**
	 * 登录成功后调用的方法
	 */
	@Override
	public void onComplete(Object response) {
		if (null == response) {
			return;
		}
		Log.i("info", "onComplete－－》"+response.toString());
		// 保存openid和access_token后请求用户信息
		String openID = null;
		String accessToken = null;
		// The token is read after the openid. A response without "openid" therefore leaves both
		// null even if it has a token, and getUserInfo is still called with a null openid.
		try {
			JSONObject jsonResponse = new JSONObject(response.toString());
			openID = jsonResponse.getString("openid");
			accessToken = jsonResponse
					.getString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences sp = context.getSharedPreferences(
				"tencent_service", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (accessToken != null) {
			editor.putString("tencent_access_token", accessToken);
		}
		if (openID != null) {
			editor.putString("tencent_openid", openID);
		}

		editor.commit();
		
		getUserInfo(openID);
	}

	/**
	 * 调用登录异常时返回的方法
	 */
	@Override
	public void onError(UiError uiError) {
		Log.i("info", "onError－－>"+uiError.errorCode);
	}

	/**
	 * 请求QQ用户信息方法
	 */
	public void getUserInfo(String openid) {
		Bundle params = new Bundle();
		params.putString("openid", openid);
		mTencent.requestAsync("https://openmobile.qq.com/", params,
				"POST", new UserInfoIuiListener(), null);
	}

}
