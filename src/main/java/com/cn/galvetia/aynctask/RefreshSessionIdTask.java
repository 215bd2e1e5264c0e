/*
 * Asks the server to refresh a session by posting the device IMEI joined to a given session id.
 * The reply is parsed into a code and handed to the caller's Handler. onPostExecute always sends
 * what 1, so the receiver must treat a null obj as failure.
 */
package com.cn.galvetia.aynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.HttpUtil;
import com.cn.galvetia.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 刷新sessionid
 * 
 */
public class RefreshSessionIdTask extends MyAsyncTask<String, Void, String> {
	private final String HOST = "http://wine-server.example:8081/app/refresh";
	private Handler handler;
	private Context context;

	public RefreshSessionIdTask(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// With no argument, the request is skipped and null flows on to onPostExecute.
		if (params.length > 0) {
			String sessionId = params[0];
			String imei = DeviceUtil.getIMEI(context);
			
			Map<String, Object> map = new HashMap<String, Object>();
			// The id sent is the IMEI followed directly by the session id with no separator, e.g.
			// IMEI 3550 and id ab give 3550ab.
			map.put("sessionId", imei+sessionId);
			try {
				result = HttpUtil.httpPost(HOST, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.i("info", "result->" + result);
		String code = null;
		if(result != null){
			try {
				code = JsonUtil.parsecConfirmBackJson(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Message message = new Message();
		message.what = 1;
		message.obj = code;
		handler.sendMessage(message);
	}

}
