package com.cn.galvetia.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json操作工具类
 * 
 */
public class JSONNewObject {
	/**
	 * Wraps a JSONObject that may be null. Getters return a default when the object or the key is
	 * absent, but a present key of the wrong type still throws JSONException.
	 */
	private JSONObject jsonObject = null;

	public JSONNewObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * Get the value object associated with a key.
	 * 
	 * @param name
	 *            A key string.
	 * @return The object associated with the key, or null if there is none.
	 * @throws JSONException
	 */
	public Object get(String name) throws JSONException {
		// A key holding JSON null returns the JSONObject.NULL sentinel, not Java null.
		if (jsonObject != null && jsonObject.has(name)) {
			return jsonObject.get(name);
		}

		return null;
	}

	/**
	 * Get the boolean value associated with a key.
	 * 
	 * @param name
	 *            A key string.
	 * @return The truth, or false if the key is missing.
	 * @throws JSONException
	 *             if the value is not a Boolean or the String "true" or
	 *             "false".
	 */
	public boolean getBoolean(String name) throws JSONException {
		if (jsonObject != null && jsonObject.has(name)) {
			// The strings "true" and "false" are accepted as well as real booleans, ignoring case.
			return jsonObject.getBoolean(name);
		}

		return false;
	}

	/**
	 * Get the double value associated with a key.
	 * 
	 * @param name
	 *            A key string.
	 * @return The numeric value, or 0 if the key is missing.
	 * @throws JSONException
	 *             if the value is not a Number object and cannot be
	 *             converted to a number.
	 */
	public double getDouble(String name) throws JSONException {
		if (jsonObject != null && jsonObject.has(name)) {
			return jsonObject.getDouble(name);
		}

		return 0;
	}

	/**
	 * Get the int value associated with a key.
	 * 
	 * @param name
	 *            A key string.
	 * @return The integer value, or 0 if the key is missing.
	 * @throws JSONException
	 *             if the value is not a Number object and cannot be
	 *             converted to a number.
	 */
	public int getInt(String name) throws JSONException {
		if (jsonObject != null && jsonObject.has(name)) {
			// Numbers are truncated and numeric strings are converted: 3.7 gives 3, and "12" gives
			// 12.
			return jsonObject.getInt(name);
		}

		return 0;
	}

	/**
	 * Get the JSONArray value associated with a key.
	 * 
	 * @param name
	 *            A key string.
	 * @return A JSONArray which is the value, or null if the key is missing.
	 * @throws JSONException
	 *             if the value is not a JSONArray.
	 */
	public JSONArray getJSONArray(String name) throws JSONException {
		if (jsonObject != null && jsonObject.has(name)) {
			return jsonObject.getJSONArray(name);
		}

		return null;
	}

	/**
	 * Get the JSONObject value associated with a key.
	 * 
	 * @param name
	 *            A key string.
	 * @return A JSONObject which is the value, or null if the key is missing.
	 * @throws JSONException
	 *             if the value is not a JSONObject.
	 */
	public JSONObject getJSONObject(String name) throws JSONException {
		if (jsonObject != null && jsonObject.has(name)) {
			return jsonObject.getJSONObject(name);
		}

		return null;
	}

	/**
	 * Get the long value associated with a key.
	 * 
	 * @param name
	 *            A key string.
	 * @return The long value, or 0 if the key is missing.
	 * @throws JSONException
	 *             if the value cannot be converted to a long.
	 */
	public long getLong(String name) throws JSONException {
		if (jsonObject != null && jsonObject.has(name)) {
			return jsonObject.getLong(name);
		}

		return 0;
	}

	/**
	 * Get the string associated with a key.
	 * 
	 * @param name
	 *            A key string.
	 * @return A string which is the value, or null if the key is missing.
	 * @throws JSONException
	 */
	public String getString(String name) throws JSONException {
		if (jsonObject != null && jsonObject.has(name)) {
			// A key holding JSON null yields the string "null", not Java null, so a null check by
			// the caller detects only missing keys.
			return jsonObject.getString(name);
		}

		return null;
	}
}
