/*
 * Checks whether a string is exactly one valid date in a given SimpleDateFormat pattern.
 */
package com.rentarix.tdapp.pluge.wheel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

	/**
	 * str 整个是 pattern 格式的一个真实日期时为 true，如 "2015-02-30" 不是
	 */
	public static boolean isDate(String str, String pattern) {
		if (str == null || str.length() == 0) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// Non-lenient parsing rejects out-of-range fields, and requiring the parse position to
		// reach the end rejects trailing text such as "2015-02-01x".
		return format.parse(str, pos) != null && pos.getIndex() == str.length();
	}
}
