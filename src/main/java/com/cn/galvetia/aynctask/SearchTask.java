/*
 * Fetches one page of search results for a name on a background thread and delivers the raw JSON
 * string to a Handler. On success it sends what 1 with the string as obj; when the request failed
 * it sends what -1 with no obj.
 */
package com.cn.galvetia.aynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cn.galvetia.util.HttpUtil;

/**
 * 异步搜索数据
 * 
 */
public class SearchTask extends AsyncTask<String, Void, String> {
		private final String HOST = "http://wine-server.example:8081/app/scanWine/redWineList/%s/%s?objName=%s";
	private Handler handler;

	public SearchTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String dataSize = params[0];
		String page = params[1];
		String objName = params[2];
		// Params are size, page and name in that order, filling the three %s slots; String.format
		// inserts the name as given, without URL encoding.
		String host = String.format(HOST, dataSize, page, objName);
		String result = null;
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
		Log.i("info", "搜索结果，json－－>" + result);
		Message msg = new Message();
		if (result != null) {
			msg.what = 1;
			msg.obj = result;
		} else {
			msg.what = -1;
		}
		handler.sendMessage(msg);
	}
}
