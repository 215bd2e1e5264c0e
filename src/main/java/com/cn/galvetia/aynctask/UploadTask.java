/*
 * Uploads a wine entry (names, year, price, grade, comment text, barcode and optional picture
 * files) as one POST and reports the raw reply to a Handler. The files come from the constructor,
 * while the text fields come from execute's arguments. onPostExecute sends what 1 with the reply,
 * or what -1 when nothing came back.
 */
package com.cn.galvetia.aynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.HttpUtil;
import com.cn.galvetia.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadTask extends MyAsyncTask<String, Void, String> {
	private final String HOST = "http://wine-server.example:8081/app/scanWine/upload";
	private Context context;
	private Handler handler;
	private File[] files;

	public UploadTask(Context context, Handler handler, File[] files) {
		this.context = context;
		this.handler = handler;
		this.files = files;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// Expects eight strings in this order: session id, cnName, enName, year, price, rate,
		// comment, barcode.
		String sessionId = params[0];
		String cnName = params[1];
		String enName = params[2];
		String year = params[3];
		String price = params[4];
		String rate = params[5];
		String comment = params[6];
		String barcode = params[7];
		String imei = DeviceUtil.getIMEI(context);
		
		Map<String, Object> map = new HashMap<String, Object>();
		// When no files were given, the pics key is left out entirely rather than sent as null.
		if(files != null){
			map.put("pics", files);
		}
		map.put("cnName", cnName);
		map.put("enName", enName);
		map.put("year", year);
		map.put("price", price);
		// The rate argument is sent under the grade key, and the comment argument under content.
		map.put("grade", rate);
		map.put("content", comment);
		map.put(Util.BARCODE_KEY, barcode);
		map.put("sessionId", imei+sessionId);
		
		Log.i("info", "sessionid-->" + sessionId);
		String result = null;
		try {
			result = HttpUtil.httpPost(HOST, map, true);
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
