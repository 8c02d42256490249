/*
 * Emptiness check that accepts null; a string of spaces counts as non-empty.
 */
package com.rentarix.tdapp.util;

public class TextUtil {

	/**
	 * null 或长度为 0
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
