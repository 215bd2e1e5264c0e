/*
 * Defines the common shape of every request object. A subclass fixes the HTTP method in its
 * constructor, fills the URL, post parameters and upload flag in setCondition, and turns the
 * response text into a ProtocolResult in parseJson. The public getters for URL, parameters and
 * upload flag each rerun setCondition before reading. Request data is therefore rebuilt from the
 * subclass fields on every read, and one instance can be sent again after its fields change. The
 * negative status codes mark failures found on the client, not codes read from a response.
 */
package com.cn.galvetia.protocol;

import com.cn.galvetia.util.JSONNewObject;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProtocol {
	public static final String APP_HOST="http://api.galvetia.example:8081/";
	public static final String PIC_URL=APP_HOST+"data";
	/**
	 * Each subclass passes one of these three to the constructor, and getHttpType hands it back
	 * unchanged.
	 */
	public static final int HTTP_GET_TYPE = 1;
	public static final int HTTP_POST_TYPE = 2;
	public static final int HTTP_DELETE_TYPE = 3;
	/**
	 * 返回结果提取编码数据的key
	 */
	public static final String CODE_KEY = "code";
	/**
	 * 返回结果提取内容数据的key
	 */
	public static final String BACK_DATA_KEY = "backData";
	/**
	 * 提交转为json异常的编码
	 */
	public static final String DATA_FORMAT_ERROR_CODE = "-1001";
	/**
	 * 网络连接失败异常的编码
	 */
	public static final String NET_CONNECT_ERROR_CODE = "-1000";
	/**
	 * 成功
	 */
	public static final String SUCESS_BACK_CODE = "0";
	/**
	 * 存储结果的key
	 */
	public static final String RESULT_KEY = "result";
	/**
	 * Http请求类型
	 */
	private int httpType = 0;
	/**
	 * 是否上传图片
	 */
	private boolean isUploadImage;
	/**
	 * 协议结果
	 */
	private ProtocolResult result;
	/**
	 * 协议请求的URL路径
	 */
	private String url;
	/**
	 * 向URL路径发送数据的集合
	 */
	private Map<String, Object> postParams;

	/**
	 * 
	 * @param type
	 *            网络请求类型
	 */
	public BaseProtocol(int type) {
		this.httpType = type;
		this.isUploadImage = false;
	}

	/**
	 * 设置请求的URL
	 */
	protected void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取请求的URL
	 * 
	 * @return
	 */
	public String getUrl() {
		// The URL is rebuilt from the current fields first, so it always reflects them. If a
		// setCondition never calls setUrl, this returns null.
		setCondition();
		return url;
	}

	/**
	 * 
	 * @return 请求类型如Get,Post等
	 */
	public int getHttpType() {
		return this.httpType;
	}

	/**
	 * 
	 * @param params
	 *            post请求时候的参数
	 */
	protected void setPostParams(Map<String, Object> params) {
		this.postParams = params;
	}

	/**
	 * 每次都设置条件,只是应付提交代前重置提交参数时,复用同一Protocol实例时应用
	 */
	public Map<String, Object> getPostParams() {
		setCondition();
		return postParams;
	}

	/**
	 * 设定具体请求需要提交参数条件以及请求地址的方法
	 */
	protected abstract void setCondition();

	/**
	 * 
	 * @return 返回结果对象
	 */
	public ProtocolResult getResult() {
		return result;
	}

	/**
	 * 设置返回的结果对象
	 * 
	 * @param result
	 */
	protected void setResult(ProtocolResult result) {
		this.result = result;
	}

	/***
	 * 返回是否上传图片的方法
	 * 
	 * @return
	 */
	public boolean isUploadImage() {
		// setCondition runs first because UpdateUserInfoProtocol sets the upload flag there, not
		// in its constructor. Without this call, that class would still report the constructor's
		// false.
		setCondition();
		return this.isUploadImage;
	}

	/**
	 * 设定是否上传图片
	 * 
	 * @param upload
	 */
	protected void setUploadImage(boolean upload) {
		this.isUploadImage = upload;
	}

	/**
	 * 解析获取最后访问结果
	 * @param json
	 */
	public abstract void parseJson(String json) throws JSONException;

	/**
	 * 处理只有状态的json
	 */
	protected void parseCodeStatusJson(String json) {
		// Maps the response to a code only, and content is never set. Null input becomes the
		// connection-failure code. Text that throws JSONException while parsing becomes the
		// format-error code. Otherwise the server's code value is kept.
		ProtocolResult result = new ProtocolResult();
		if (json == null) {
			result.setCode(NET_CONNECT_ERROR_CODE);
			setResult(result);
		} else {
			try {
				JSONNewObject dataObj = new JSONNewObject(new JSONObject(json));
				// 状态码
				String code = dataObj.getString(CODE_KEY);
				result.setCode(code);
				setResult(result);
			} catch (JSONException e) {
				result.setCode(DATA_FORMAT_ERROR_CODE);
				setResult(result);
			}
		}
	}
}
