/*
 * Posts a reply to one comment floor, naming the user being replied to, and forwards the raw reply
 * string to the Handler under what 2. The URL is built from object type and id. The body carries
 * floor, content, the target user id and name, and the IMEI-prefixed session id.
 */
package com.cn.galvetia.aynctask.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cn.galvetia.aynctask.MyAsyncTask;
import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交对评论回复的数据
 * 
 */
public class CommitReplyTask extends MyAsyncTask<String, Void, String> {
	private final String HOST = "http://wine-server.example:8081/app/comment/%s/%s/reply/";
	private Handler handler;
	private Context context;

	public CommitReplyTask(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// Exactly seven arguments are needed, with session id first and reUserName last; any other
		// count skips the request and yields null.
		if (params.length != 7) {
			return null;
		}
		String sessionId = params[0];
		String objType = params[1];
		String objId = params[2];
		String floor = params[3];
		String content = params[4];
		String reUserId = params[5];
		String reUserName = params[6];
		// A null reUserName is sent as an empty string, so the key always carries a value.
		if (reUserName == null) {
			reUserName = "";
		}
		String imei = DeviceUtil.getIMEI(context);
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("floor", floor);
		map.put("content", content);
		map.put("reUserId", reUserId);
		map.put("reUserName", reUserName);
		map.put("sessionId", imei+sessionId);
		String host = String.format(HOST, objType, objId);// 动态生成url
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
		Log.i("info", "回复－》" + result);
		Message message = new Message();
		message.what = 2;
		message.obj = result;
		handler.sendMessage(message);
	}

}
