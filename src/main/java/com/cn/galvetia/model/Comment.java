/*
 * Holds one short comment on a wine: its author, floor number, text, time, praises and replies.
 * Comments are built either from the wine id alone for the rest to be set later, or with the
 * fields needed to display them.
 */
package com.cn.galvetia.model;

import java.io.Serializable;
import java.util.List;

/**
 * 红酒短评
 * <p>
 * It is put into an Intent ("comments") to open the reply screen, so it and its praises and
 * replies are Serializable. The praise and reply lists may be null; readers check before use.
 */
public class Comment implements Serializable {
	// 红酒id
	private String wineId;
	// 楼层
	private int floor;
	// 用户id
	private long userId;
	// 用户名字
	private String userName;
	// 用户头像
	private String userPhoto;
	// 短评内容
	private String content;
	// 时间
	private String time;
	// 赞集合
	private List<Praise> praises;
	// 回复集合
	private List<Reply> replys;

	/**
	 * Every other field keeps its default: floor and user id 0, all references null.
	 */
	public Comment(String wineId) {
		this.wineId = wineId;
	}

	/**
	 * Floor, user id, photo and replies are left unset (0 or null) and are filled by setters
	 * afterwards.
	 */
	public Comment(String wineId, String userName, String content,
			String time, List<Praise> praises) {
		this.wineId = wineId;
		this.userName = userName;
		this.content = content;
		this.time = time;
		this.praises = praises;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public long getUserId() {
		return userId;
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

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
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

	public List<Praise> getPraises() {
		return praises;
	}

	public void setPraises(List<Praise> praises) {
		this.praises = praises;
	}

	public List<Reply> getReplys() {
		return replys;
	}

	public void setReplys(List<Reply> replys) {
		this.replys = replys;
	}
}
