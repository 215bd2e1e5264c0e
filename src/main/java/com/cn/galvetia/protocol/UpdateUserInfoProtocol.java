/*
 * Sends a profile change as a POST marked as an image upload. The parameters are the session id,
 * display name, signature and a one-element photo array. A User is built from the backData of the
 * response. The upload flag is set inside setCondition, and isUploadImage calls setCondition
 * first, so for this class it always returns true.
 */
package com.cn.galvetia.protocol;

import android.util.Log;

import com.cn.galvetia.model.User;
import com.cn.galvetia.util.JSONNewObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新个人信息协议
 * 
 */
public class UpdateUserInfoProtocol extends BaseProtocol {
	public static final String SIGN_KEY = "sign";
	public static final String NAMEX_KEY = "nameX";
	public static final String PHOTO_KEY = "photo";
	private String nameX;
	private String sessionid;
	private String sign;
	private File[] photos;

	/**
	 * 
	 * @param sessionId
	 *            凭证
	 * @param nameX
	 *            用户名
	 * @param sign
	 *            个性签名
	 * @param photo
	 *            头像信息
	 */
	public UpdateUserInfoProtocol(String sessionId, String nameX, String sign,
			File photo) {
		super(HTTP_POST_TYPE);
		this.sessionid = sessionId;
		this.nameX = nameX;
		this.sign = sign;
		// The array always has length one. Its only slot holds null when no new photo is given, so
		// the photo parameter is present either way.
		photos = new File[1];
		if (photo == null) {
			photos[0] = null;
		} else {
			photos[0] = photo;
		}
	}

	@Override
	protected void setCondition() {
		setUrl(APP_HOST+"app/modify");
		setUploadImage(true);
		Map<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("sessionId", sessionid);
		postParams.put(NAMEX_KEY, nameX);
		postParams.put(SIGN_KEY, sign);
		postParams.put(PHOTO_KEY, photos);
		setPostParams(postParams);
	}

	@Override
	public void parseJson(String json) throws JSONException {
		Log.i("info", "修改信息结果－－》" + json);
		ProtocolResult result = new ProtocolResult();
		if (json == null) {
			result.setCode(NET_CONNECT_ERROR_CODE);
			setResult(result);
		} else {
			// Parse errors are not caught here and reach the caller as JSONException.
			JSONNewObject dataObj = new JSONNewObject(new JSONObject(json));
			// 状态码
			String code = dataObj.getString(CODE_KEY);

			JSONNewObject backData = new JSONNewObject(
					dataObj.getJSONObject(BACK_DATA_KEY));
			User user = new User();
			if (backData != null) {
				user.setSign(backData.getString(SIGN_KEY));
				user.setUserName(backData.getString(NAMEX_KEY));
				user.setPhoto(backData.getString(PHOTO_KEY));
				// The short path is the returned photo prefixed with "short/", so "a.jpg" becomes
				// "short/a.jpg".
				user.setPhotoA("short/"+user.getPhoto());
			}
			result.setCode(code);
			result.setContent(user);
			setResult(result);
		}
	}
}
