/*
 * Posts a reply to a comment thread addressed by object type and id. Floor, text, the replied-to
 * user and a session value are sent as post parameters, and only the status code is kept from the
 * response. The session value is rebuilt on every setCondition call by reading the device IMEI
 * through the stored Context.
 */
package com.cn.galvetia.protocol;

import android.content.Context;
import android.util.Log;

import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.JSONNewObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交回复
 * 
 */
public class CommitReplyPostProtocol extends BaseProtocol {

	public static final String FLOOR_KEY = "floor";
	public static final String CONTENT_KEY = "content";
	public static final String REUSERID_KEY = "reUserId";
	public static final String REUSERNAME_KEY = "reUserName";
	private static final String SESSIONID_KEY = "sessionId";
	private int objType = 0;
	private String objId = "0";
	private int floor = 0;
	private String content;
	private String reUserName;
	private long reUserId;
	private String sessionid;
	private Context context;

	public CommitReplyPostProtocol(int objType, String objId, int floor,
			String content, String reUserName, long reUserId, String sessionid,
			Context context) {
		super(HTTP_POST_TYPE);
		this.objType = objType;
		this.objId = objId;
		this.floor = floor;
		this.content = content;
		this.reUserName = reUserName;
		this.reUserId = reUserId;
		this.sessionid = sessionid;
		this.context = context;
	}

	@Override
	protected void setCondition() {
		// objType is an int and objId a string, so type 2 and id "7" give APP_HOST plus
		// "app/comment/2/7/reply".
		setUrl(APP_HOST+"app/comment/" + objType
				+ "/"+objId+"/reply");
		String imei=DeviceUtil.getIMEI(context);
		Map<String, Object> postParams = new HashMap<String, Object>();
		postParams.put(FLOOR_KEY, floor);
		postParams.put(CONTENT_KEY, content);
		postParams.put(REUSERID_KEY, reUserId);
		postParams.put(REUSERNAME_KEY, reUserName);
		// The IMEI and the session id are joined with no separator, so the server receives one
		// string, not two fields.
		postParams.put(SESSIONID_KEY, imei + sessionid);
		setPostParams(postParams);
	}

	@Override
	public void parseJson(String json) throws JSONException {
		Log.i("info", "commit reply prototcol result json-->" + json);
		ProtocolResult result = new ProtocolResult();
		if (json == null) {
			result.setCode(NET_CONNECT_ERROR_CODE);
			setResult(result);
		} else {
			// Parse errors are not caught here; they reach the caller as JSONException instead of
			// becoming the format-error code.
			JSONNewObject dataObj = new JSONNewObject(new JSONObject(json));
			// 状态码
			String code = dataObj.getString(CODE_KEY);
			result.setCode(code);
			setResult(result);
		}
	}

}
