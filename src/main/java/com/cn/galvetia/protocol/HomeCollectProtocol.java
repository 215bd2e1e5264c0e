/*
 * Saves an object for the user with a POST to the same stow path that HomeCancelCollectProtocol
 * deletes. The session id is sent as a post parameter rather than in the URL. The response is
 * reduced to its status code by parseCodeStatusJson.
 */
package com.cn.galvetia.protocol;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 收藏
 * 
 */
public class HomeCollectProtocol extends BaseProtocol {

	public static final String SESSIONID_KEY = "sessionId";
	private String sessionId;
	private String objType;
	private String objId;

	public HomeCollectProtocol(String objType, String objId, String sessionId) {
		super(HTTP_POST_TYPE);
		this.objType = objType;
		this.objId = objId;
		this.sessionId = sessionId;
	}

	@Override
	protected void setCondition() {
		setUrl(APP_HOST+"app/comment/" + objType
				+ "/"+objId+"/stow");
		Map<String, Object> postParams = new HashMap<String, Object>();
		postParams.put(SESSIONID_KEY, sessionId);
		setPostParams(postParams);
		Log.i("info", "收藏链接-->"+APP_HOST+"app/comment/" + objType
				+ "/"+objId+"/stow");
	}

	@Override
	public void parseJson(String json) throws JSONException {
		Log.i("info", "收藏结果－－》" + json);
		parseCodeStatusJson(json);
	}

}
