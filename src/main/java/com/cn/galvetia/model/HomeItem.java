/*
 * Models one activity-feed entry and maps it to and from a SQLite row through the SqliteModel
 * contract. The string constants name the columns; setDataFromCursor reads a row into the fields,
 * and selfContentValues builds the values to write back. Picture names travel as one
 * semicolon-joined string that is split on read into a plain list and a "short/"-prefixed list.
 * The user image path, the user Bitmap and the picture Bitmaps are never persisted, and equality
 * and hashing use only the id.
 */
package com.cn.galvetia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.cn.galvetia.sqlite.SqliteModel;

import java.util.ArrayList;
import java.util.List;

public class HomeItem implements SqliteModel{
	
	/**
	 * Column names used by both setDataFromCursor and selfContentValues; USER_PHOTO and USER_ID
	 * are used by neither.
	 */
	public static final String ID = "id";	//动态标识
	public static final String USER_NAME = "userName";	//用户昵称
	public static final String USER_PHOTO = "userPhoto";	//用户头像
	public static final String ACT_TIME = "actTime";	//动态时间
	public static final String PRAISE_AMOUNT = "praiseAmount";	//点赞数量
	public static final String IS_PRAISED = "isPraised";	//是否已点赞
	public static final String IS_STOWED = "isStowed";	//是否已收藏
	public static final String EXPERT_GRADE = "expertGrade";	//专家评级
	public static final String COMMENT_AMOUNT = "commentAmount";	//评论数量
	public static final String OBJ_ID = "objId";	//对象id,动态引用实体的id
	public static final String USER_ID = "userId";	//用户id
	public static final String ACT = "act";	//动态行为
	public static final String OBJ_TYPE = "objType";	//对象类型
	public static final String STOW_AMOUNT = "stowAmount";	//收藏数量
	public static final String PICS = "pics";	//图片名列表，以一个字符串表示，用";"分隔
	public static final String REMARK = "remark";	//备注
	
	private String act;
	private String objId;
	private String objType;
	private String id;
	private String userName;
	private String userImagePath;
	/**
	 * Derived on read by prefixing each picture name with "short/"; it is never written back.
	 */
	private List<String> shortImagePaths;
	private Bitmap userImage;
	private String time;
	/**
	 * Stored in the expertGrade column.
	 */
	private float rateNum;
	/**
	 * Stored in the remark column, not in commentAmount, which holds commentCount.
	 */
	private String comment;
	private List<String> imagePaths;
	/**
	 * Persisted as integer 1 or 0 in the isPraised column.
	 */
	private boolean isPraised=false;
	private boolean isCollected=false;
	private int praisedCount;
	private int collectCount;
	private int commentCount;
	/**
	 * Starts as an empty list rather than null, unlike the path lists, which stay null until a
	 * cursor with pictures is read or a setter runs.
	 */
	private List<Bitmap> imageBitmaps=new ArrayList<Bitmap>();

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getPraisedCount() {
		return praisedCount;
	}

	public void setPraisedCount(int praisedCount) {
		this.praisedCount = praisedCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public List<String> getShortImagePaths() {
		return shortImagePaths;
	}

	public void setShortImagePaths(List<String> shortImagePaths) {
		this.shortImagePaths = shortImagePaths;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserImagePath() {
		return userImagePath;
	}

	public void setUserImagePath(String userImagePath) {
		this.userImagePath = userImagePath;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getRateNum() {
		return rateNum;
	}

	public void setRateNum(float rateNum) {
		this.rateNum = rateNum;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<String> getImagePaths() {
		return imagePaths;
	}

	public void setImagePaths(List<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	public boolean isPraised() {
		return isPraised;
	}

	public void setPraised(boolean isPraised) {
		this.isPraised = isPraised;
	}

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public List<Bitmap> getImageBitmaps() {
		return imageBitmaps;
	}

	public void setImageBitmaps(List<Bitmap> imageBitmaps) {
		this.imageBitmaps = imageBitmaps;
	}

	public Bitmap getUserImage() {
		return userImage;
	}

	public void setUserImage(Bitmap userImage) {
		this.userImage = userImage;
	}

	/**
	 * Two items are equal when their ids are equal. No other field is compared. Two items without
	 * an id are equal too; hashCode follows the id.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HomeItem)) {
			return false;
		}
		HomeItem item=(HomeItem) o;
		return this.getId() == null ? item.getId() == null : this.getId().equals(item.getId());
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null id, consistent with equals treating two null ids as equal.
		return getId() == null ? 0 : getId().hashCode();
	}

	@Override
	public void setDataFromCursor(Cursor cursor) {
		// The cursor must already sit on a row, since this method never moves it. Each
		// getColumnIndex expects its column in the query result; a missing column gives -1, which
		// is not a valid index for the getters.
		id = cursor.getString(cursor.getColumnIndex(ID));
		act=cursor.getString(cursor.getColumnIndex(ACT));
		objType=cursor.getString(cursor.getColumnIndex(OBJ_TYPE));
		objId=cursor.getString(cursor.getColumnIndex(OBJ_ID));
		rateNum=cursor.getFloat(cursor.getColumnIndex(EXPERT_GRADE));
		userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
		time = cursor.getString(cursor.getColumnIndex(ACT_TIME));
		comment = cursor.getString(cursor.getColumnIndex(REMARK));
		commentCount= cursor.getInt(cursor.getColumnIndex(COMMENT_AMOUNT));
		praisedCount=cursor.getInt(cursor.getColumnIndex(PRAISE_AMOUNT));
		collectCount=cursor.getInt(cursor.getColumnIndex(STOW_AMOUNT));
		String imgs = cursor.getString(cursor.getColumnIndex(PICS));
		// When the column is null, imagePaths and shortImagePaths keep whatever they held before,
		// so reusing one item for several rows can carry over old lists.
		if(imgs != null){
			// Example: "a.jpg;b.jpg" gives imagePaths [a.jpg, b.jpg] and shortImagePaths
			// [short/a.jpg, short/b.jpg]. String.split drops trailing empty strings, so "a.jpg;"
			// gives one entry, while an empty string gives one empty entry.
			String[] images = imgs.split(";");
			imagePaths = new ArrayList<String>();
			shortImagePaths = new ArrayList<String>();
			for(String str : images){
				imagePaths.add(str);
				shortImagePaths.add("short/"+str);
			}
		}
		// Any non-zero integer counts as true, not only the 1 that selfContentValues writes.
		isPraised=cursor.getInt(cursor.getColumnIndex(IS_PRAISED)) != 0;
		isCollected=cursor.getInt(cursor.getColumnIndex(IS_STOWED)) != 0;
	}

	@Override
	public ContentValues selfContentValues() {
		// userImagePath, USER_PHOTO, USER_ID, shortImagePaths and both Bitmap fields are not
		// written here.
		ContentValues values = new ContentValues();
		values.put(ACT, act);
		values.put(ACT_TIME, time);
		values.put(COMMENT_AMOUNT, commentCount);
		values.put(EXPERT_GRADE, rateNum);
		values.put(ID, id);
		// Booleans become 1 or 0 so the integer columns read back correctly in setDataFromCursor.
		if(isPraised){
			values.put(IS_PRAISED, 1);
		}else{
			values.put(IS_PRAISED, 0);
		}
		if(isCollected){
			values.put(IS_STOWED, 1);
		}else{
			values.put(IS_STOWED, 0);
		}
		values.put(OBJ_ID, objId);
		values.put(OBJ_TYPE, objType);
		// A null or empty list puts no PICS key at all, so an update leaves the stored column
		// untouched and an insert falls back to the column default. Example: [a.jpg, b.jpg]
		// becomes "a.jpg;b.jpg", the inverse of the split on read; only names without ";"
		// round-trip unchanged.
		if(imagePaths != null && imagePaths.size() > 0){
			String imgs = imagePaths.get(0);
			for(int i = 1; i < imagePaths.size(); i++){
				imgs += ";" + imagePaths.get(i);
			}
			values.put(PICS, imgs);
		}
		values.put(PRAISE_AMOUNT, praisedCount);
		values.put(REMARK, comment);
		values.put(STOW_AMOUNT, collectCount);
		values.put(USER_NAME, userName);
		return values;
	}
}
