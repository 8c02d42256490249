package com.rentarix.tdapp.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音
 */
public class CharactorParse {

	/**
	 * The lowercase spelling of name: Chinese characters as pinyin, Latin letters kept, anything
	 * else dropped ("张三" gives "zhangsan"). "" for null or a name with nothing to spell.
	 */
	public static String getSpell(String name) {
		StringBuilder sb = new StringBuilder();
		if (name != null) {
			for (char c : name.toCharArray()) {
				// A character with several readings uses only the first. Digits are dropped, so
				// "abc123" gives "abc".
				String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
				if (py != null && py.length > 0) {
					// pinyin4j adds a tone digit ("zhang1"): keep the letters only
					sb.append(py[0].toLowerCase().replaceAll("[^a-z]", ""));
				} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
					// Only ASCII letters are kept; full-width letters are dropped.
					sb.append(Character.toLowerCase(c));
				}
			}
		}
		return sb.toString();
	}
}
