/*
 * Stores and reads single typed values in one app-private SharedPreferences file named by
 * userInfo, looking the file up again on every call rather than keeping a reference. Each save
 * method edits one key and commits it at once. Each get method first checks whether the key exists
 * and returns a fixed fallback when it does not: empty string, false, or -1. All methods are
 * static and share only that file, so calls need no particular order.
 */
package com.synenix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ShareUtil {
	/**
	 * Name of the preferences file that every method opens in private mode, so the values are kept
	 * for this app only.
	 */
	public static final String userInfo = "userInfo";//用户信息
	public static final String SysId = "SysId";
	public static void saveString(Context context, String key, String value) {
		SharedPreferences userInfoShare = context.getSharedPreferences(
				userInfo, Context.MODE_PRIVATE);
		Editor editor = userInfoShare.edit();
		editor.putString(key, value);
		// commit writes synchronously, blocking the calling thread until the change is stored; its
		// boolean result is not checked.
		editor.commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		SharedPreferences userInfoShare = context.getSharedPreferences(
				userInfo, Context.MODE_PRIVATE);
		Editor editor = userInfoShare.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void saveInt(Context context, String key, int value) {
		SharedPreferences userInfoShare = context.getSharedPreferences(
				userInfo, Context.MODE_PRIVATE);
		Editor editor = userInfoShare.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void saveFloat(Context context, String key, float value) {
		SharedPreferences userInfoShare = context.getSharedPreferences(
				userInfo, Context.MODE_PRIVATE);
		Editor editor = userInfoShare.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public static void saveLong(Context context, String key, long value) {
		SharedPreferences userInfoShare = context.getSharedPreferences(
				userInfo, Context.MODE_PRIVATE);
		Editor editor = userInfoShare.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static String getString(Context context, String key) {
		SharedPreferences userInfoShare = context.getSharedPreferences(
				userInfo, Context.MODE_PRIVATE);
		// A missing key yields ""; a key stored with another type makes getString throw
		// ClassCastException.
		if (userInfoShare.contains(key)) {
			return userInfoShare.getString(key, "");
		} else {
			return "";
		}

	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences userInfoShare = context.getSharedPreferences(
				userInfo, Context.MODE_PRIVATE);
		if (userInfoShare.contains(key)) {
			return userInfoShare.getBoolean(key, false);
		} else {

			return false;
		}

	}

	public static int getInt(Context context, String key) {
		SharedPreferences userInfoShare = context.getSharedPreferences(
				userInfo, Context.MODE_PRIVATE);
		if (userInfoShare.contains(key)) {
			// -1 serves as both the default and the missing-key result, so a stored -1 reads the
			// same as an absent key.
			return userInfoShare.getInt(key, -1);
		} else {

			return -1;
		}

	}

	public static long getLong(Context context, String key) {
		SharedPreferences userInfoShare = context.getSharedPreferences(
				userInfo, Context.MODE_PRIVATE);
		if (userInfoShare.contains(key)) {
			return userInfoShare.getLong(key, -1);
		} else {

			return -1;
		}

	}

	public static float getFloat(Context context, String key) {
		SharedPreferences userInfoShare = context.getSharedPreferences(
				userInfo, Context.MODE_PRIVATE);
		if (userInfoShare.contains(key)) {
			// Same -1 rule for floats; the int literal -1 widens to -1.0f.
			return userInfoShare.getFloat(key, -1);
		} else {

			return -1;
		}

	}
	
}
