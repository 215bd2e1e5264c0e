/*
 * Maps the signed-in user to and from one row of the local user table. setDataFromCursor copies
 * each column of the cursor's current row into the fields, and selfContentValues builds the same
 * columns for an insert or update. Both sides use the DBHelper column constants, so a new stored
 * field needs a line in both methods and a column in the table.
 */
package com.cn.galvetia.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.cn.galvetia.sqlite.DBHelper;
import com.cn.galvetia.sqlite.SqliteModel;

/**
 * 用户实体类
 * <p>
 * One row of the local "user" table. selfContentValues and setDataFromCursor use the same column
 * names, the ones DBHelper declares; the table's own _id is not part of the user.
 */
public class User implements SqliteModel {
	// 用户id
	private long userId;
	// 用户姓名
	private String userName;
	// 登陆名
	private String loginName;
	// 性别
	private String gender;
	// 生日
	private String birthday;
	// 头像
	private String photo;
	// a级别头像（缩略图路径）
	private String photoA;
	// b级别头像
	private String photoB;
	// c级别头像
	private String photoC;
	// openID
	private String openId;
	// 邮箱
	private String email;
	// 手机
	private String mobile;
	// 用户类型
	private String userType;
	// 个性签名
	private String sign;
	// sessionId
	private String sessionId;

	/**
	 * Every reference field starts null and the id 0 until a setter runs or a cursor row is copied
	 * in.
	 */
	public User() {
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

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhotoA() {
		return photoA;
	}

	public void setPhotoA(String photoA) {
		this.photoA = photoA;
	}

	public void setPhotoB(String photoB) {
		this.photoB = photoB;
	}

	public void setPhotoC(String photoC) {
		this.photoC = photoC;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Fills this user from the cursor's current row, which must hold every column of the user
	 * table (query with columns null).
	 */
	@Override
	public void setDataFromCursor(Cursor cursor) {
		// The id is read with getLong although the column holds text; SQLite converts decimal
		// text, so a stored "42" comes back as 42.
		this.userId = cursor.getLong(cursor.getColumnIndex(DBHelper.USER_ID));
		this.userName = cursor.getString(cursor.getColumnIndex(DBHelper.USER_NAME));
		this.loginName = cursor.getString(cursor.getColumnIndex(DBHelper.LOGIN_NAME));
		this.gender = cursor.getString(cursor.getColumnIndex(DBHelper.GENDER));
		this.birthday = cursor.getString(cursor.getColumnIndex(DBHelper.BIRTHDAY));
		this.photo = cursor.getString(cursor.getColumnIndex(DBHelper.PHOTO));
		this.photoA = cursor.getString(cursor.getColumnIndex(DBHelper.PHOTO_A));
		this.photoB = cursor.getString(cursor.getColumnIndex(DBHelper.PHOTO_B));
		this.photoC = cursor.getString(cursor.getColumnIndex(DBHelper.PHOTO_C));
		this.openId = cursor.getString(cursor.getColumnIndex(DBHelper.OPEN_ID));
		this.email = cursor.getString(cursor.getColumnIndex(DBHelper.EMAIL));
		this.mobile = cursor.getString(cursor.getColumnIndex(DBHelper.MOBILE));
		this.userType = cursor.getString(cursor.getColumnIndex(DBHelper.USER_TYPE));
		this.sign = cursor.getString(cursor.getColumnIndex(DBHelper.SIGN));
		// The session id is part of the row, so reading the user back also restores the stored
		// session.
		this.sessionId = cursor.getString(cursor.getColumnIndex(DBHelper.SESSION_ID));
	}

	/**
	 * Values for inserting or updating this user's row. user_id is a text column, so the id is
	 * stored as its decimal text and matches a "user_id=?" query with ""+getUserId().
	 */
	@Override
	public ContentValues selfContentValues() {
		// A new object on every call, so the caller may add or remove values without affecting
		// this user.
		ContentValues cv = new ContentValues();
		cv.put(DBHelper.USER_ID, String.valueOf(userId));
		// Null fields are put as null values, so an update writes NULL into those columns rather
		// than keeping what the row held.
		cv.put(DBHelper.USER_NAME, userName);
		cv.put(DBHelper.LOGIN_NAME, loginName);
		cv.put(DBHelper.GENDER, gender);
		cv.put(DBHelper.BIRTHDAY, birthday);
		cv.put(DBHelper.PHOTO, photo);
		cv.put(DBHelper.PHOTO_A, photoA);
		cv.put(DBHelper.PHOTO_B, photoB);
		cv.put(DBHelper.PHOTO_C, photoC);
		cv.put(DBHelper.OPEN_ID, openId);
		cv.put(DBHelper.EMAIL, email);
		cv.put(DBHelper.MOBILE, mobile);
		cv.put(DBHelper.USER_TYPE, userType);
		cv.put(DBHelper.SIGN, sign);
		cv.put(DBHelper.SESSION_ID, sessionId);
		return cv;
	}
}
