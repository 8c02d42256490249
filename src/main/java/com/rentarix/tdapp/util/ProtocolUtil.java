/*
 * Holds the shared request timeout and the User-Agent, and drains an HttpURLConnection's body into
 * bytes, disconnecting whether the read succeeds or throws.
 */
package com.rentarix.tdapp.util;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 网络请求的公共设置：超时和 User-Agent（应用版本、系统版本），以及读取回复正文。
 */
public class ProtocolUtil {
	/** 连接和读取超时，毫秒 */
	public static final int TIMEOUT = 15000;

	private static String mUserAgent = "tdapp";

	public static void initNetwork(Context context) {
		// Until this runs the agent is plain "tdapp"; with version name "2.1" on Android 9 it
		// becomes "tdapp/2.1 (Android 9)", and a failed version lookup gives "tdapp/ (Android 9)".
		mUserAgent = "tdapp/" + Global.getAppVersionName() + " (Android " + Build.VERSION.RELEASE + ")";
	}

	public static String getUserAgent() {
		return mUserAgent;
	}

	/** The reply body; throws on an HTTP error. */
	public static byte[] read(HttpURLConnection conn) throws Exception {
		try {
			// Only 200 gets through; any other code, such as 204 or 404, throws with the code in
			// the message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
