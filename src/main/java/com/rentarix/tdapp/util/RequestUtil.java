/*
 * Derives two header values for one timestamp from the configured user and word: Base64 of
 * "user:ms", and the uppercase hex MD5 of user, word and ms joined together.
 */
package com.rentarix.tdapp.util;

import android.util.Base64;

import com.rentarix.tdapp.pluge.enterprise.EnterpriseConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 移动查房网页的请求头：
 * Authorization = Base64(用户 + ":" + 毫秒时间)，Sig = MD5(用户 + 密码 + 毫秒时间) 的大写十六进制
 */
public class RequestUtil {

	public static String getAuthorization(long ms) {
		EnterpriseConfig.restore();
		String src = EnterpriseConfig.DATA_YDCF_USER + ":" + ms;
		// NO_WRAP keeps the value on one line; the DEFAULT flag would add a line break, which does
		// not belong in a header value.
		return Base64.encodeToString(src.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String getSig(long ms) {
		EnterpriseConfig.restore();
		String src = EnterpriseConfig.DATA_YDCF_USER + EnterpriseConfig.DATA_YDCF_WORD + ms;
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				// Masking with 0xff makes each byte non-negative, so it prints as exactly two
				// digits: byte -1 gives "FF" and byte 10 gives "0A"; the 16 digest bytes give 32
				// characters.
				sb.append(String.format(Locale.US, "%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5, so this is not expected; it is rethrown
			// unchecked so callers need no catch.
			throw new RuntimeException(e);
		}
	}
}
