/*
 * Normalises, validates and masks phone numbers as plain strings. A null input is passed back as
 * null, or gives false in checkMDN.
 */
package com.rentarix.tdapp.util;

/**
 * 手机号码处理
 */
public class CheckUtil {

	/**
	 * 去掉空格、横线和 +86/86 前缀，如 "+86 138-0013-8000" 变为 "13800138000"
	 */
	public static String formatMobileNumber(String mobile) {
		if (mobile == null) {
			return null;
		}
		String s = mobile.replace(" ", "").replace("-", "");
		if (s.startsWith("+86")) {
			s = s.substring(3);
		} else if (s.startsWith("86") && s.length() > 11) {
			s = s.substring(2);
		}
		return s;
	}

	/**
	 * china 为 true 时须是大陆手机号（1[3-9] 开头的 11 位数字），否则为 3 到 20 位数字
	 */
	public static boolean checkMDN(String mobile, boolean china) {
		if (mobile == null) {
			return false;
		}
		// matches must cover the whole string, so any extra character, such as a space, fails.
		return mobile.matches(china ? "1[3-9]\\d{9}" : "\\d{3,20}");
	}

	/**
	 * 隐藏中间四位，如 "13800000000" 变为 "138****0000"；不是 11 位时原样返回
	 */
	public static String hidePhoneNumber(String phone) {
		if (phone == null || phone.length() != 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
