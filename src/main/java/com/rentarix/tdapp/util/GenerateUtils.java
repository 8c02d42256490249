/*
 * Tells whether a string holds at least one character in the range U+4E00 to U+9FA5; null gives
 * false.
 */
package com.rentarix.tdapp.util;

import java.util.regex.Pattern;

public class GenerateUtils {
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * 文本中含有汉字时为 true
	 */
	public static boolean checkChar(String text) {
		return text != null && CHINESE.matcher(text).find();
	}
}
