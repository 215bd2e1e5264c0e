/*
 * Model rows load their fields from a Cursor and export them as ContentValues.
 */
package com.cn.galvetia.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

public interface SqliteModel {
	public void setDataFromCursor(Cursor cursor);
	public ContentValues selfContentValues();
}
