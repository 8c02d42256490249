/*
 * Keeps one boolean in private preferences: login sets it, logout clears it, and wasLogin reads
 * it, so it is false on a fresh install.
 */
package com.rentarix.tdapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentarix.tdapp.pluge.ui.CCPAppManager;

/**
 * 记录是否处于登录状态（下次启动时直接进入主界面）。
 */
public class LoginStateUtil {
	private static final String PREFS = "login_state";
	private static final String KEY_LOGIN = "was_login";

	public static void login() {
		// commit writes synchronously, so the flag is on disk before the caller goes on.
		prefs().edit().putBoolean(KEY_LOGIN, true).commit();
	}

	public static void logout() {
		prefs().edit().putBoolean(KEY_LOGIN, false).commit();
	}

	public static boolean wasLogin() {
		return prefs().getBoolean(KEY_LOGIN, false);
	}

	private static SharedPreferences prefs() {
		return CCPAppManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
