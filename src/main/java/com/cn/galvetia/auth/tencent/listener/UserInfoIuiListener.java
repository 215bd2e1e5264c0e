/*
 * Receives the reply to the QQ user info request as a JSON object and writes it to the log under
 * the tag "info". No part of it is kept or passed on.
 */
package com.cn.galvetia.auth.tencent.listener;

import android.util.Log;

import com.tencent.tauth.IRequestListener;

import org.json.JSONObject;

/**
 * 请求QQ用户信息后的回调监听器
 * <p>
 * BaseUiListener asks for the user info after a QQ login; nothing in the app uses it yet, so the
 * reply is only logged.
 */
public class UserInfoIuiListener implements IRequestListener {

	/**
	 * 获取用户信息完成后调用的方法
	 */
	@Override
	public void onComplete(JSONObject response, Object state) {
		// String concatenation writes the response as its JSON text, and a null response prints as
		// "null".
		Log.i("info", "QQ用户信息－－》" + response);
	}
}
