/*
 * Likes an object with a POST to its praise path, sending the session id as the only post
 * parameter. HomeCancelPriaseProtocol builds the matching DELETE. Only the status code of the
 * response is kept.
 */
package com.cn.galvetia.protocol;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 点赞
 * 
 */
public class HomePriaseProtocol extends BaseProtocol {

	public static final String SESSIONID_KEY = "sessionId";
	private String sessionId;
	private String objType;
	private String objId;

	public HomePriaseProtocol(String objType, String objId, String sessionId) {
		super(HTTP_POST_TYPE);
		this.objType = objType;
		this.objId = objId;
		this.sessionId = sessionId;
	}

	@Override
	protected void setCondition() {
		setUrl(APP_HOST+"app/comment/" + objType
				+ "/"+objId+"/praise");
		Map<String, Object> postParams = new HashMap<String, Object>();
		postParams.put(SESSIONID_KEY, sessionId);
		setPostParams(postParams);
		Log.i("info", "点赞链接-->"+APP_HOST+"app/comment/" + objType
				+ "/"+objId+"/praise");
	}

	@Override
	public void parseJson(String json) throws JSONException {
		Log.i("info", "点赞结果－－》" + json);
		parseCodeStatusJson(json);
	}

}
