package com.csipsimple.utils;

import android.os.Build;

public class Compatibility {

	/** Whether the running Android is at least this API level. */
	public static boolean isCompatible(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}
}
