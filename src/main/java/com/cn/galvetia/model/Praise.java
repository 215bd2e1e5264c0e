/*
 * A praise record with two constructors that fill different fields: one takes only the praised
 * object's key, the other takes the praising user's session id, user id and name. Whatever a
 * constructor does not take stays null or 0.
 */
package com.cn.galvetia.model;

import java.io.Serializable;

/**
 * 赞
 * <p>
 * A praise parsed from the server is keyed by what was praised: the wine id for a praise on a
 * wine, or the comment's floor as text for a praise on a comment. A praise added locally after
 * the user taps carries the session id (or null), the user id and the user name.
 */
public class Praise implements Serializable {
	// 被赞对象（红酒id，或短评楼层）
	private String objKey;
	private String sessionId;
	// 赞用户id
	private long userId;
	// 赞用户名字
	private String userName;

	public Praise(String objKey) {
		this.objKey = objKey;
	}

	public Praise(String sessionId, long userId, String userName) {
		this.sessionId = sessionId;
		this.userId = userId;
		this.userName = userName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
