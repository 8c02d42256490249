// Stand-in for pinyin4j's net.sourceforge.pinyin4j.PinyinHelper (served pinyin4j has no release()).
// The conversion is real, done by Android's ICU transliterator "Han-Latin; Latin-ASCII";
// unlike pinyin4j the spellings carry no tone digit (张 gives "zhang").
package net.sourceforge.pinyin4j;

import android.icu.text.Transliterator;

public class PinyinHelper {

	private static Transliterator sTransliterator;

	/** The pinyin of a Chinese character, null for any other character. */
	public static synchronized String[] toHanyuPinyinStringArray(char ch) {
		if (Character.UnicodeScript.of(ch) != Character.UnicodeScript.HAN) {
			return null;
		}
		if (sTransliterator == null) {
			sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		String spell = sTransliterator.transliterate(String.valueOf(ch)).trim();
		return spell.length() == 0 ? null : new String[] { spell };
	}

	/** Frees the transliterator (it is made again when needed). */
	public static synchronized void release() {
		sTransliterator = null;
	}
}
