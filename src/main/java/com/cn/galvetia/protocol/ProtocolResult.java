package com.cn.galvetia.protocol;

/**
 * 协议请求的结果：状态码和解析出的内容
 * <p>
 * code is the server's code string, or one of BaseProtocol's client codes (NET_CONNECT_ERROR_CODE,
 * DATA_FORMAT_ERROR_CODE). content is whatever the protocol parsed, and the caller casts it to the
 * type that protocol puts in.
 */
public class ProtocolResult {
	// 状态码
	private String code;
	// 内容
	private Object content;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}
}
