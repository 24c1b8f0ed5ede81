/*
 * Reads the application's manifest meta-data as a string or an int, with empty or zero fallbacks.
 * Reads and writes one boolean push-binding flag in the default SharedPreferences.
 */
package com.norbero.iuvs2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Push helpers: reads the application's manifest meta-data and keeps the push-registration flag in
 * the default SharedPreferences.
 */
public class Utils {

	private static final String KEY_BIND_FLAG = "bind_flag";

	/**
	 * Returns null for a null context or an unknown package; ai.metaData is also null when the
	 * manifest has no meta-data, and both callers treat null as absent.
	 */
	private static Bundle getMetaData(Context context) {
		if (context == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The value of an application meta-data key as a string; "" when the key is absent (callers
	 * call getBytes() on the result).
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = getMetaData(context);
		if (metaData == null || metaKey == null) {
			return "";
		}
		Object value = metaData.get(metaKey);
		// Non-string values go through String.valueOf; e.g. an Integer 123 gives "123".
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * The value of an application meta-data key as an int; 0 when the key is absent or not a
	 * number.
	 */
	public static int getMetaIntValue(Context context, String metaKey) {
		Bundle metaData = getMetaData(context);
		if (metaData == null || metaKey == null) {
			return 0;
		}
		Object value = metaData.get(metaKey);
		// Numbers are narrowed with intValue, e.g. a Float 2.9 gives 2; other values are parsed
		// after trimming, e.g. " 42 " gives 42.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				return Integer.parseInt(String.valueOf(value).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_BIND_FLAG, false);
	}

	public static void setRegister(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously before returning, so a following hasBind sees the new flag.
		sp.edit().putBoolean(KEY_BIND_FLAG, flag).commit();
	}
}
