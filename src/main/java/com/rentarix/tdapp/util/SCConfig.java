/*
 * Reads and writes string settings in one private preferences file through CCPAppManager's
 * context; the tests point icall_server at their local server through putString.
 */
package com.rentarix.tdapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentarix.tdapp.pluge.ui.CCPAppManager;

/**
 * 应用配置（如 icall_server、private_cloud），保存在 SharedPreferences "sc_config"
 */
public class SCConfig {
	private static final String NAME = "sc_config";

	private static SharedPreferences getPreferences() {
		return CCPAppManager.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未设置时为 null
	 */
	public static String getString(String key) {
		return getPreferences().getString(key, null);
	}

	public static void putString(String key, String value) {
		// commit writes to disk before returning, so the value survives even if the process ends
		// right after.
		getPreferences().edit().putString(key, value).commit();
	}
}
