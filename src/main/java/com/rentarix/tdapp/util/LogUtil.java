/*
 * Thin wrapper over android.util.Log: each level has a one-argument form that logs under the fixed
 * tag and a two-argument form that takes the caller's tag.
 */
package com.rentarix.tdapp.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
	private static final String TAG = "SLD";

	/**
	 * Gives the class's simple name, e.g. "LoginUI" for com.rentarix.tdapp.ui.LoginUI, for use as
	 * a tag.
	 */
	public static String getLogUtilsTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" instead of passing null to Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
