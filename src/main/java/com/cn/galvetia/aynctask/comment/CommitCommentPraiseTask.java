/*
 * Posts a praise for one comment floor of an object. The object type and id go in the path, and
 * the floor plus the IMEI-prefixed session id go in the body. The parsed confirmation code goes to
 * the Handler as obj of a what 1 message, and the code is null when parsing throws.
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
 * 提交对评论赞的数据
 * 
 */
public class CommitCommentPraiseTask extends MyAsyncTask<String, Void, String> {
	private final String HOST = "http://wine-server.example:8081/app/comment/%s/%s/reply/praise/";
	private Context context;
	private Handler handler;

	public CommitCommentPraiseTask(Handler handler, Context context) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// Exactly four arguments are required: session id, object type, object id, floor. Any
		// other count returns null without a request.
		if (params.length != 4) {
			return null;
		}
		String sessionId = params[0];
		String objType = params[1];
		String objId = params[2];
		String floor = params[3];
		String imei = DeviceUtil.getIMEI(context);
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("floor", floor);
		map.put("sessionId", imei+sessionId);
		// Type fills the first path slot and id the second, e.g. type wine and id 7 in that order.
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
