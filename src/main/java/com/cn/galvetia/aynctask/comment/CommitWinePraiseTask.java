/*
 * Records a praise on an object itself, picked by type and id in the URL, sending only the
 * IMEI-prefixed session id in the body. onPostExecute reduces the reply to a confirmation code and
 * always sends what 1, so a null obj means the parse threw.
 */
package com.cn.galvetia.aynctask.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.galvetia.aynctask.MyAsyncTask;
import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.HttpUtil;
import com.cn.galvetia.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 提交对酒赞的 异步数据
 * 
 * 
 */
public class CommitWinePraiseTask extends MyAsyncTask<String, Void, String> {
	private final String HOST = "http://wine-server.example:8081/app/comment/%s/%s/praise/";
	private Handler handler;
	private Context context;

	public CommitWinePraiseTask(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// At least three arguments are needed: session id, type and id. With fewer, or a null
		// array, null is returned and no request is made.
		if (params == null || params.length < 3) {
			return result;
		}
		String sessionId = params[0];
		String objType = params[1];
		String objId = params[2];
		String imei = DeviceUtil.getIMEI(context);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sessionId", imei + sessionId);
		// Type and id fill the two path slots in that order.
		String host = String.format(HOST, objType, objId);
		try {
			result = HttpUtil.httpPost(host, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		String code = null;
		try {
			code = JsonUtil.parsecConfirmBackJson(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message message = new Message();
		message.what = 1;
		message.obj = code;
		handler.sendMessage(message);
	}

}
