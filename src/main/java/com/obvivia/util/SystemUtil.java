package com.obvivia.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CallLog;

import com.csipsimple.ui.SipHome;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * 系统工具
 * 
 */
public class SystemUtil {

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	/** Turns a dialling code such as 86 into its ISO region such as CN. */
	public static String getRegionByCountryCode(Context context, String countryCode) {
		return PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(countryCode.trim()));
	}

	/** Stores the account that the SIP side registers with when SipHome.IS_NEED_LOGIN is set. */
	public static void saveAccount(String user, String password, Context context) {
		context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("user", user).putString("password", password).commit();
	}

	/** Returns to the main activity, clearing the pages above it. */
	public static void backToMainActivity(Activity activity) {
		activity.startActivity(new Intent(activity, SipHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		activity.finish();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The device's language and region, such as zh-CN. */
	public static String getSystemLanaguage() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	/** Adds an outgoing call to the number to the call log, from SipHome.beginTime until now. */
	public static void recordCallLog(Context context, String phone) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, phone);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		values.put(CallLog.Calls.DATE, SipHome.beginTime);
		values.put(CallLog.Calls.DURATION, (System.currentTimeMillis() - SipHome.beginTime) / 1000);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}
}
