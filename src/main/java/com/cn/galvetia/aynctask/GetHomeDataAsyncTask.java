/*
 * Requests one page of home recommendations with an HTTP GET and posts the raw response to the
 * given Handler. The message's arg1 records whether the request was a refresh or a load of more
 * data.
 */
package com.cn.galvetia.aynctask;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cn.galvetia.util.HttpUtil;

/**
 * 获取首页推荐数据的异步任务
 *
 */
public class GetHomeDataAsyncTask extends MyAsyncTask<Integer, Void, String> {

	private final String HOST = "http://wine-api.example:8081/app/userAct/%d/%d?sessionId=%s";

	/**
	 * 请求成功后处理数据的handler
	 */
	private Handler handler;

	/**
	 * 改变数据后消息的what标示
	 */
	private int changeDataState = 0;

	/**
	 * seesionid的值
	 */
	private String seesionid;

	/**
	 * 
	 * @param handler
	 *            结果处理器
	 * @param seesionid
	 *            用户登录凭证号
	 */
	public GetHomeDataAsyncTask(Handler handler, String seesionid) {
		this.handler = handler;
		this.seesionid = seesionid;
	}

	@Override
	protected String doInBackground(Integer... params) {
		String host = null;
		// params[0] is the mode. Mode 1 with a page number and a page size refreshes; mode 2 with
		// only a page number loads ten more. Any other shape leaves host null.
		changeDataState = params[0]; // 设置数据变换的状态
		if (params.length == 3 && changeDataState == 1) { // 刷新数据
			int pageNo = params[1];
			int pageDataCount = params[2];
			// The page size fills the first path slot and the page number the second, so (1, 3,
			// 20) asks for 20 items of page 3.
			host = String.format(HOST, pageDataCount, pageNo, seesionid);
		} else if (params.length == 2 && changeDataState == 2) { // 加载更多数据
			int pageNo = params[1];
			host = String.format(HOST, 10, pageNo, seesionid); // 每页10条
		}
		String strResult = null;
		try {
			strResult = HttpUtil.httpGet(host);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.i("info", "result-->" + result);
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = changeDataState;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
