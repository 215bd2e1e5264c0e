/*
 * Loads one page of comments for an object by GET while a progress dialog covers the Activity,
 * then passes the raw JSON to the Handler under what 3. The dialog is created in onPreExecute and
 * dismissed in onPostExecute, so both callbacks must run for it to close.
 */
package com.cn.galvetia.aynctask.comment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.cn.galvetia.aynctask.MyAsyncTask;
import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取评论的数据
 * 
 */
public class GetCommentDataTask extends MyAsyncTask<String, Void, String> {
	private final String HOST = "http://wine-server.example:8081/app/comment/%s/%s/5/%s/";
	private Handler handler;
	private ProgressDialog pgDialog;
	private Activity activity;

	public GetCommentDataTask(Handler handler, Activity activity) {
		this.handler = handler;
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
	   String result = null;
		// Exactly four arguments are needed: session id, object type, object id, page. Other
		// counts return null, and that null still reaches the Handler after the dialog closes.
		if(params.length != 4){
			return null;
		}
		String sessionId = params[0];
		String objType = params[1];
		String objId = params[2];
		String page = params[3];
		
		String imei = DeviceUtil.getIMEI(activity);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sessionId", imei+sessionId);
		
		// The slots are filled type, id, page, while the page-size segment is fixed at 5 in the
		// pattern.
		String host = String.format(HOST, objType, objId, page);
		try {
			result = HttpUtil.httpGet(host);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		pgDialog.dismiss();
		Message message = new Message();
		message.what = 3;
		message.obj = result;
		handler.sendMessage(message);
	}

}
