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
	protected String doInBackground(String... p) {
		String pinpinid = p[0];
		String cnName = p[1];
		String wineWorkshop = p[2];
		String yearStyle = p[3];
		String tagRate = p[4];
		String colorTaste = p[5];
		String desc = p[6];
		String grade = p[7];
		String pix = DeviceUtil.getIMEI(context);
		
		Map<String, Object> map = new HashMap<String, Object>();
		if(files != null){
			map.put("pics", files);
		}
		map.put("cnName", cnName);
		map.put("enName", wineWorkshop);
		map.put("year", yearStyle);
		map.put("price", tagRate);
		map.put("grade", colorTaste);
		map.put("content", desc);
		map.put(Util.BARCODE_KEY, grade);
		map.put("sessionId", pix+pinpinid);
		
		Log.i("info", "sessionid-->" + pinpinid);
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
