package com.rentarix.tdapp.util;

import android.content.Context;
import android.os.Build;

/**
 * 网络请求的公共设置：超时和 User-Agent（应用版本、系统版本）。
 */
public class ProtocolUtil {
	/** 连接和读取超时，毫秒 */
	public static final int TIMEOUT = 15000;

	private static String mUserAgent = "tdapp";

	public static void initNetwork(Context context) {
		mUserAgent = "tdapp/" + Global.getAppVersionName() + " (Android " + Build.VERSION.RELEASE + ")";
	}

	public static String getUserAgent() {
		return mUserAgent;
	}
}
