/*
 * Fetches one page of wine-cellar data with a GET request and hands the raw reply to a Handler.
 * doInBackground builds the URL from four parameters and the device IMEI. onPostExecute wraps the
 * reply in a Message with what 1. No dialog is shown and the reply is not parsed here.
 */
package com.cn.galvetia.aynctask.my_house;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cn.galvetia.aynctask.MyAsyncTask;
import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.HttpUtil;

/** 获取酒库数据异步任务
 *
 */
public class GetMyHouseTask extends MyAsyncTask<String, Void, String> {
	private final String HOST = "http://app-server.example:8081/app/scanWine/myWine/%s/%s/?dataType=%s&sessionId=%s";
	private Handler handler;
	private Context context;
	
	public GetMyHouseTask(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		// params must be session id, data type, page size and page number, in that order. A null
		// or short array skips the request, and the handler still receives a message whose obj is
		// null.
		if (params == null || params.length < 4) {
			return null;
		}
		
		String sessionid = params[0];
		String dataType = params[1];
		String dataSize = params[2];
		String page = params[3];
		
		String imei = DeviceUtil.getIMEI(context);
		
		// Page size and page number fill the two path segments. For params ("s1","t","10","2") the
		// path ends in myWine/10/2/ with dataType=t and sessionId set to the IMEI followed by s1.
		String host = String.format(HOST, dataSize,page,dataType,imei+sessionid);
		
		String strResult  = null;
		try {
			// 日志中不输出sessionId
			Log.i("info", "酒库host->" + String.format(HOST, dataSize, page, dataType, ""));
			strResult = HttpUtil.httpGet(host);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        return strResult;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		Log.i("info", "酒库result->" + result);
		
		// Every reply, including a null one, is sent with what 1.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		
		handler.sendMessage(msg);
		
	}
	
}
