/*
 * Removes a saved object with a DELETE request. No post parameters are set, so the session id
 * travels in the query string instead. The response is reduced to its status code by
 * parseCodeStatusJson.
 */
package com.cn.galvetia.protocol;

import android.util.Log;

import org.json.JSONException;

/**
 * 取消收藏
 * 
 */
public class HomeCancelCollectProtocol extends BaseProtocol {

	public static final String SESSIONID_KEY = "sessionId";
	private String sessionId;
	private String objType;
	private String objId;

	public HomeCancelCollectProtocol(String objType, String objId,
			String sessionId) {
		super(HTTP_DELETE_TYPE);
		this.objType = objType;
		this.objId = objId;
		this.sessionId = sessionId;
	}

	@Override
	protected void setCondition() {
		setUrl(APP_HOST+"app/comment/" + objType
				+ "/"+objId+"/stow?sessionId="+sessionId);
		Log.i("info", "收藏链接-->"+APP_HOST+"app/comment/" + objType
				+ "/"+objId+"/stow");
	}

	@Override
	public void parseJson(String json) throws JSONException {
		Log.i("info", "收藏结果－－》" + json);
		parseCodeStatusJson(json);
	}

}
