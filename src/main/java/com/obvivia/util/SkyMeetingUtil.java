package com.obvivia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tttalksv2.R;

/**
 * 应用设置, kept in the app's SharedPreferences under numbered keys.
 */
public class SkyMeetingUtil {

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("skymeeting", Context.MODE_PRIVATE);
		NetWorkUtil.server = context.getString(R.string.server_address);
	}

	/** The stored string, "" when unset. */
	public static String getPreference(int key) {
		return preferences.getString(String.valueOf(key), "");
	}

	public static void setPreference(int key, String value) {
		preferences.edit().putString(String.valueOf(key), value).commit();
	}
}
