/*
 * Submits a new comment with a grade for an object chosen by type and id, posting content, grade
 * and the IMEI-prefixed session id. The raw server reply, possibly null, goes unparsed to the
 * Handler under what 2, so the receiver decides success itself.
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
 * 提交评论的asyncTask
 * 
 */
public class CommitCommentTask extends MyAsyncTask<String, Void, String> {
	private final String HOST = "http://wine-server.example:8081/app/comment/%s/%s/";
	private Handler handler;
	private Context context;

	public CommitCommentTask(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// Needs at least five arguments in the order session id, type, id, content, grade. Extra
		// arguments are ignored, and fewer return null without a request.
		if (params == null || params.length < 5) {
			return null;
		}
		String sessionId = params[0];
		String objType = params[1];
		String objId = params[2];
		String content = params[3];
		String grade = params[4];
		String imei = DeviceUtil.getIMEI(context);

		Log.i("info", "content-->" + content);
       
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sessionId", imei + sessionId);
		map.put("content", content);
		map.put("grade", grade);
		// Type and id fill the path's two slots in that order.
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
		Message message = new Message();
		message.what = 2;
		message.obj = result;
		handler.sendMessage(message);
	}

}
