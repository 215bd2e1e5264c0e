/*
 * Posts feedback text and a user id as two post parameters and reduces the response to its status
 * code through parseCodeStatusJson. Null input gives the connection-failure code, and invalid JSON
 * gives the format-error code.
 */
package com.cn.galvetia.protocol;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 反馈意见协议
 * 
 */
public class FeedbackProtocol extends BaseProtocol {
	public static final String CONTENT_KEY = "content";
	public static final String USER_ID_KEY = "userId";
	private String content;
	private String userid;

	public FeedbackProtocol(String content, String userid) {
		super(HTTP_POST_TYPE);
		this.content = content;
		this.userid = userid;
	}

	@Override
	protected void setCondition() {
		setUrl( APP_HOST+"app/scanWine/feedback/");
		Map<String, Object> postParams = new HashMap<String, Object>();
		postParams.put(CONTENT_KEY, content);
		postParams.put(USER_ID_KEY, userid);
		setPostParams(postParams);
	}

	@Override
	public void parseJson(String json) throws JSONException {
		Log.i("info", "意见反馈－>" + json);
		parseCodeStatusJson(json);
	}
}
