/*
 * Fetches one wine's information on a worker thread by form-posting either its id or its barcode
 * to a fixed endpoint. It hands the raw response text to the DoSomeThingWhenSomeTime callback on
 * the creating thread; any failure or non-200 status gives null instead. The static httpPost
 * helper does the request and can be used on its own.
 */
package com.cn.galvetia.aynctask;

import android.util.Log;

import com.cn.galvetia.imp.DoSomeThingWhenSomeTime;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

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

	/**
	 * isWineid chooses the form field: true sends the value as "objId", false as "barcode".
	 */
	public DefaultTask(boolean isWineid) {
		this.isWineid = isWineid;
	}

	/**
	 * Must be called before the task finishes, because onPostExecute calls the callback without a
	 * null check.
	 */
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
		Map<String, Object> postParams = new HashMap<String, Object>();
		if (isWineid) {
			postParams.put("objId", request);
		} else {
			postParams.put("barcode", request);
		}
		// Any exception from the request, such as a network failure, is printed and becomes a null
		// result.
		try {
			strResult = httpPost(HOST, postParams);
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
		// 创建client对象
		HttpClient client = new DefaultHttpClient();

		// 创建post对象
		HttpPost post = new HttpPost(url);

		// 创建post携带参数
		if (params != null && params.size() > 0) {
			// Each value is sent through toString, so a map value of 42 goes out as the text "42".
			// A null value throws here.
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			Set<Map.Entry<String, Object>> entrySet = params.entrySet();
			for (Map.Entry<String, Object> entry : entrySet) {
				NameValuePair pair = new BasicNameValuePair(entry.getKey(), entry.getValue().toString());
				list.add(pair);
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
			post.setEntity(entity);
		}

		// 执行请求
		HttpResponse response = client.execute(post);

		// 获取请求的响应消息
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(entity.getContent(), "UTF-8"));

			String line = "";
			String result = "";

			// Lines are joined with their line breaks dropped, so a body of "{" and "}" on two
			// lines comes back as "{}".
			while ((line = reader.readLine()) != null) {
				result += line;
			}

			if (entity != null) {
				entity.consumeContent();
			}
			return result;
		}

		return null;
	}
}
