/*
 * Formats a millisecond timestamp as an HTTP-style GMT date string.
 */
package com.rentarix.tdapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * RFC 1123 格式的 GMT 时间，如 "Tue, 01 Dec 2015 08:00:00 GMT"
	 */
	public static String toGMTString(long ms) {
		// Locale.US keeps day and month names in English on any device. A new format on each call
		// means no SimpleDateFormat is shared between threads.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(ms));
	}
}
