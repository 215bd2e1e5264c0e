/*
 * Posts the current session id to the refresh endpoint as the only parameter and keeps only the
 * status code of the reply. parseCodeStatusJson maps null input to the connection-failure code.
 */
package com.cn.galvetia.protocol;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 刷新sessionid协议
 * 
 */
public class ReflashSessionidProtocol extends BaseProtocol {
	public static final String SESSIONID_KEY = "sessionId";
	private String sessionId;

	public ReflashSessionidProtocol(String sessionId) {
		super(HTTP_POST_TYPE);
		this.sessionId = sessionId;
	}

	@Override
	protected void setCondition() {
		setUrl(APP_HOST+"app/refresh");
		Map<String, Object> postParams = new HashMap<String, Object>();
		postParams.put(SESSIONID_KEY, sessionId);
		setPostParams(postParams);
	}

	@Override
	public void parseJson(String json) throws JSONException {
		Log.i("info", "确认sessionId返结果--》"+json);
		parseCodeStatusJson(json);
	}

}
