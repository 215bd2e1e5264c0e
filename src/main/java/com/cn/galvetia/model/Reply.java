/*
 * A reply under a short comment, built in one of three ways: keyed by wine id and the comment's
 * floor; holding only the name, text and time shown; or carrying the replying and replied-to users
 * as well. Fields a constructor does not take stay null or 0 until a setter fills them.
 */
package com.cn.galvetia.model;

import java.io.Serializable;

/**
 * 短评下的回复
 * <p>
 * It travels inside a Comment put into an Intent, so it is Serializable.
 */
public class Reply implements Serializable {
	// 红酒id
	private String wineId;
	// 所属短评的楼层
	private int floor;
	// 回复用户id
	private long userId;
	// 回复用户姓名
	private String userName;
	// 回复内容
	private String content;
	// 回复时间
	private String time;
	// 被回复用户id
	private long reUserId;
	// 被回复用户名字
	private String reUserName;

	public Reply(String wineId, int floor) {
		this.wineId = wineId;
		this.floor = floor;
	}

	/**
	 * Both user ids stay 0, so a reply built this way identifies no replying or replied-to user by
	 * id.
	 */
	public Reply(String userName, String content, String time) {
		this.userName = userName;
		this.content = content;
		this.time = time;
	}

	public Reply(long userId, String userName, String content, String time,
			long reUserId, String reUserName) {
		this.userId = userId;
		this.userName = userName;
		this.content = content;
		this.time = time;
		this.reUserId = reUserId;
		this.reUserName = reUserName;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setReUserId(long reUserId) {
		this.reUserId = reUserId;
	}

	public void setReUserName(String reUserName) {
		this.reUserName = reUserName;
	}
}
