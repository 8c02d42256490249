/*
 * Keeps the mobile ward-round account in two static fields and builds URL query parameters from
 * it. getUrlParams first calls restore. restore fills the fields from the current ClientAuthInfo,
 * but only while the user name is still null.
 */
package com.rentarix.tdapp.pluge.enterprise;

import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.pluge.model.ClientAuthInfo;

import java.net.URLEncoder;

/**
 * 移动查房账号：登录时按所登录的账号填写（只有医生有），退出时清空。
 */
public class EnterpriseConfig {
	public static String DATA_YDCF_USER;
	public static String DATA_YDCF_WORD;

	/**
	 * 重新启动后（未经登录）账号取自恢复的当前账号。
	 */
	public static void restore() {
		ClientAuthInfo info = SLDApplication.getInstance().getClientAuthInfo();
		// A user name that is already set is never overwritten here, so the stored password stays
		// paired with it.
		if (DATA_YDCF_USER == null && info != null) {
			DATA_YDCF_USER = info.getYdcfUser();
			DATA_YDCF_WORD = info.getYdcfWord();
		}
	}

	/**
	 * 附在移动查房页面地址后的账号参数，例如 "?user=ydcf_li&pwd=123"；没有账号时为 ""。
	 */
	public static String getUrlParams() {
		restore();
		if (DATA_YDCF_USER == null) {
			return "";
		}
		try {
			// Both values are URL-encoded as UTF-8, and a null password becomes an empty pwd
			// value.
			return "?user=" + URLEncoder.encode(DATA_YDCF_USER, "UTF-8") + "&pwd="
					+ URLEncoder.encode(DATA_YDCF_WORD == null ? "" : DATA_YDCF_WORD, "UTF-8");
		} catch (Exception e) {
			// Any encoding exception yields no parameters rather than a partial query.
			return "";
		}
	}
}
