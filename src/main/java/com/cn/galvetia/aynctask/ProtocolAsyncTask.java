/*
 * Carries out the request a BaseProtocol describes. The worker thread picks GET, POST (with or
 * without image upload) or DELETE from the protocol's type. onPostExecute lets the protocol parse
 * the response, then posts the protocol's result to the optional Handler with what 1.
 */
package com.cn.galvetia.aynctask;

import android.os.Handler;
import android.os.Message;

import com.cn.galvetia.protocol.BaseProtocol;
import com.cn.galvetia.util.HttpUtil;

import org.json.JSONException;

/**
 * 协议层的异步任务
 *
 */
public class ProtocolAsyncTask extends MyAsyncTask<String, Void, String> {

	private BaseProtocol protocol;
	private Handler handler;

	public ProtocolAsyncTask(BaseProtocol protocol, Handler handler) {
		this.protocol = protocol;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// A type matching none of the three, or any exception, leaves the result null, and
			// that null is still passed to parseJson.
			if (protocol.getHttpType() == BaseProtocol.HTTP_GET_TYPE) { // 如果请求是http get方法
				result = HttpUtil.httpGet(protocol.getUrl());
			} else if (protocol.getHttpType() == BaseProtocol.HTTP_POST_TYPE) { // 如果请求是http post方法
				if (protocol.isUploadImage()) {
					result = HttpUtil.httpPost(protocol.getUrl(),
							protocol.getPostParams(), true);
				} else {
					result = HttpUtil.httpPost(protocol.getUrl(),
							protocol.getPostParams());
				}

			} else if (protocol.getHttpType() == BaseProtocol.HTTP_DELETE_TYPE) { // 如果请求是http delete方法
				result = HttpUtil.httpDelete(protocol.getUrl());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			protocol.parseJson(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (handler != null) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = protocol.getResult();
			handler.sendMessage(msg);
		}
	}
}
