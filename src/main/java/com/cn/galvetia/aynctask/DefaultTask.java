package com.cn.galvetia.aynctask;

import android.util.Log;

import com.cn.galvetia.imp.DoSomeThingWhenSomeTime;
import com.cn.galvetia.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过酒id获取酒信息的网络请求异步任务
 *
 */
public class DefaultTask extends MyAsyncTask<String, Void, String> {

	private final String HOST = "http://wine-api.example:8081/app/scanWine/getSingalWineInfo/";
	private final String ENCODING = "utf-8";

	private DoSomeThingWhenSomeTime refreshView;

	/**
	 * 执行网络请求时窗口传递过来的值是酒ID时 做请求的判断条件
	 */
	private boolean isWineid;

	public DefaultTask(boolean isWineid) {
		this.isWineid = isWineid;
	}

	public void setRefreshView(DoSomeThingWhenSomeTime refreshView) {
		this.refreshView = refreshView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// 执行请求
	@Override
	protected String doInBackground(String... params) {
		String request = params[0];
		// 定义请求方法
		String strResult = null;
		Map<String, Object> params1 = new HashMap<String, Object>();
		if (isWineid) {
			params1.put("objId", request);
		} else {
			params1.put("barcode", request);
		}
		try {
			strResult = httpPost(HOST, params1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.i("info", "红酒信息数据-->" + result);
		refreshView.doSomeThing(result);
	}

	/**
	 * httpPost方法
	 * 
	 * @param url
	 *            请求的url地址
	 * @param params
	 *            post请求所携带的参数
	 * @return 当post请求完毕，返回的响应消息，一般为json字符串
	 * @throws Exception
	 */
	public static String httpPost(String url, Map<String, Object> params)
			throws Exception {
		return HttpUtil.httpPost(url, params);
	}
}
