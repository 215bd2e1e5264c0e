/*
 * Withdraws a like on an object with a DELETE to the praise path that HomePriaseProtocol posts to.
 * The session id goes in the query string, and the response is reduced to its status code.
 */
package com.cn.galvetia.protocol;

import android.util.Log;

import org.json.JSONException;

/**
 * 取消点赞
 * 
 */
public class HomeCancelPriaseProtocol extends BaseProtocol {

	public static final String SESSIONID_KEY = "sessionId";
	private String sessionId;
	private String objType;
	private String objId;

	public HomeCancelPriaseProtocol(String objType, String objId,
			String sessionId) {
		super(HTTP_DELETE_TYPE);
		this.objType = objType;
		this.objId = objId;
		this.sessionId = sessionId;
	}

	@Override
	protected void setCondition() {
		setUrl(APP_HOST+"app/comment/" + objType
				+ "/"+objId+"/praise?sessionId="+sessionId);
		Log.i("info", "取消点赞链接-->"+APP_HOST+"app/comment/" + objType
				+ "/"+objId+"/praise");
	}

	@Override
	public void parseJson(String json) throws JSONException {
		Log.i("info", "取消点赞结果－－》" + json);
		parseCodeStatusJson(json);
	}

}
