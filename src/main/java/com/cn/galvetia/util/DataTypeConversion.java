package com.cn.galvetia.util;

/**
 * Parsing helpers that never throw; any failure yields a default.
 */
public class DataTypeConversion {

	/**
	 * 转换为int类型数据，转换错误返回0
	 * 
	 * @param data
	 * @return
	 */
	public static int string2Integer(final String data) {
		int result = 0;
		try {
			// Catching Exception covers null, "", " 12" with spaces, and overflow such as
			// "2147483648"; all of these give 0.
			result = Integer.parseInt(data);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 转换为int类型数据，转换错误返回为指定数据
	 * 
	 * @param data
	 * @param errorData
	 * @return
	 */
	public static int string2Integer(final String data, int errorData) {
		int result = errorData;
		try {
			result = Integer.parseInt(data);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 转换为Long类型数据，转换错误返回0
	 * 
	 * @param data
	 * @return
	 */
	public static long string2Long(final String data) {
		long result = 0;
		try {
			result = Long.parseLong(data);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 转换为Long类型数据，转换错误返回为指定数据
	 * 
	 * @param data
	 * @param errorData
	 * @return
	 */
	public static long string2Long(final String data, int errorData) {
		// The fallback is an int, so only defaults in int range can be given.
		long result = errorData;
		try {
			result = Long.parseLong(data);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 转换为Float类型数据，转换错误返回0
	 * 
	 * @param data
	 * @return
	 */
	public static float string2Float(final String data) {
		float result = 0f;
		try {
			result = Float.parseFloat(data);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 转换为Float类型数据，转换错误返回为指定数据
	 * 
	 * @param data
	 * @param errorData
	 * @return
	 */
	public static float string2Float(final String data, float errorData) {
		float result = errorData;
		try {
			result = Float.parseFloat(data);
		} catch (Exception e) {
		}
		return result;
	}
}
