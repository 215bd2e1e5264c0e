/*
 * Returns the telephony device ID, a call that needs the phone-state permission.
 */
package com.cn.galvetia.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {
	/**
	 * 获取手机的IMEI码
	 * 
	 * @return
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
