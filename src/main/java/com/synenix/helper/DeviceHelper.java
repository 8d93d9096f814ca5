/*
 * Static lookups that return the telephony device id, the Android release and the current time as
 * strings.
 */
package com.synenix.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceHelper {
	public static String getUUID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with an empty string turns a null id into the text "null" rather than
		// returning null.
		String deviceId = "" + tm.getDeviceId();
		return deviceId;
	}

	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	// 获取当前系统时间
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime() {
		// Fourteen digits from year down to second, so these strings sort in time order.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(new Date());
	}
}
