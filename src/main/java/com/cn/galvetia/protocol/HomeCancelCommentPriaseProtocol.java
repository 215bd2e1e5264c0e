/*
 * Withdraws a like on one reply floor of a comment thread with a DELETE request. The session id
 * goes in the query string because no post parameters are set, and only the status code is kept
 * from the response.
 */
package com.cn.galvetia.protocol;

import android.util.Log;

import org.json.JSONException;

/**
 * 取消评论点赞
 * 
 */
public class HomeCancelCommentPriaseProtocol extends BaseProtocol {

	public static final String SESSIONID_KEY = "sessionId";
	private String sessionId;
	private String floor;
	private String objType;
	private String objId;
//	app/comment/{objType}/{objId}/reply/praise/{floor}
	public HomeCancelCommentPriaseProtocol(String objType, String objId,
			String floor, String sessionId) {
		super(HTTP_DELETE_TYPE);
		this.objType = objType;
		this.objId = objId;
		this.floor = floor;
		this.sessionId = sessionId;
	}

	@Override
	protected void setCondition() {
		// Type "1", id "9" and floor "3" give app/comment/1/9/reply/praise/3?sessionId= followed
		// by the session id.
		setUrl(APP_HOST+"app/comment/" + objType
				+ "/"+objId+"/reply/praise/"+floor+"?sessionId="+sessionId);
		Log.i("info", "取消点赞链接-->"+APP_HOST+"app/comment/" + objType
				+ "/"+objId+"/reply/praise/"+floor);
	}

	@Override
	public void parseJson(String json) throws JSONException {
		Log.i("info", "取消点赞结果－－》" + json);
		parseCodeStatusJson(json);
	}

}
