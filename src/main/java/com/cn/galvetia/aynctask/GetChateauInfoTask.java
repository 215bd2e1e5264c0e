/*
 * Posts a winery id as the "objId" form field through HttpUtil.httpPost. The raw response text
 * goes to the given Handler, or null if the request threw.
 */
package com.cn.galvetia.aynctask;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cn.galvetia.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取酒庄信息
 * 
 * 
 */
public class GetChateauInfoTask extends MyAsyncTask<String, Void, String> {

	private final String HOST = "http://wine-api.example:8081/app/scanWine/getSingalWineInfo/";
	private Handler handler;

	public GetChateauInfoTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String request = params[0];

		// 定义请求方法
		String strResult = null;
		Map<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("objId", request);

		try {
			strResult = HttpUtil.httpPost(HOST, postParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.i("info", "酒庄->" + result);
		Message msg = new Message();
		// Messages from this task always carry what 2, which lets the receiving handler tell them
		// apart.
		msg.what = 2;
		msg.obj = result;
		handler.sendMessage(msg);
	}

}
