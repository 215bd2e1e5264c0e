package com.cn.galvetia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作类
 * <p>
 * Opens the "pinpin9" database through DBHelper (version 1) and passes table operations through.
 * Selections take their values as "?" arguments. A cursor from query must be read before close().
 */
public class DBManager {

	private static final int DB_VERSION = 1;

	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context, DB_VERSION);
		db = helper.getWritableDatabase();
	}

	/**
	 * 查询
	 * 
	 * @param table
	 *            表名
	 * @param columns
	 *            要返回的列，null为全部列
	 * @param selection
	 *            条件，如"user_id=?"，null为全部行
	 * @param selectionArgs
	 *            条件中"?"的值
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs) {
		return db.query(table, columns, selection, selectionArgs, null, null,
				null);
	}

	/**
	 * 插入一行，返回新行的row id，失败时返回-1
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	/**
	 * 修改，返回修改的行数
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	/**
	 * 删除，返回删除的行数（whereClause为null时删除全部行）
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		helper.close();
	}
}
