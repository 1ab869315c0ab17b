/*
 * Formats and parses dates through SimpleDateFormat objects cached by pattern, and formats second
 * counts as durations. The cache maps each pattern to a ThreadLocal, so each thread gets its own
 * formatter per pattern, since SimpleDateFormat keeps mutable state. Non-positive millis and
 * unparsable text map to plain fallbacks instead of throwing.
 */
package com.videogo.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EZDateFormat {
	public static enum DurationFormat {
		COLON,
		QUOTES,
		FULL_COLON;
	}

	private static Map<String, ThreadLocal<SimpleDateFormat>> formatCache = new HashMap();

	/**
	 * Dropping the entries makes the next call for each pattern build fresh formatters.
	 */
	public static synchronized void clearCache() {
		formatCache.clear();
	}

	/**
	 * Synchronized because the HashMap is shared. The first call for a pattern registers a
	 * ThreadLocal, and each thread then builds its own formatter, in the default locale, on its
	 * first get.
	 */
	private static synchronized SimpleDateFormat getFormatter(final String pattern) {
		final ThreadLocal<SimpleDateFormat> threadLocal = EZDateFormat.formatCache.get(pattern);
		ThreadLocal<SimpleDateFormat> value = threadLocal;
		if (threadLocal == null) {
			value = (ThreadLocal<SimpleDateFormat>)new ThreadLocal<SimpleDateFormat>() {
				@Override
				protected SimpleDateFormat initialValue() {
					return new SimpleDateFormat(pattern);
				}
			};
			formatCache.put(pattern, value);
		}
		return value.get();

	}

	public static String formatMillis(final String pattern, final long millis) {
		String value;
		// Example: 0 returns "0" and -5 returns "-5" instead of a formatted date.
		if (millis <= 0L) {
			value = String.valueOf(millis);
		}
		else {
			value = getFormatter(pattern).format(new Date(millis));
		}
		return value;
	}

	public static String formatDate(final String pattern, final Date date) {
		return formatMillis(pattern, date.getTime());
	}

	public static String formatCalendar(final String pattern, final Calendar calendar) {
		return formatMillis(pattern, calendar.getTimeInMillis());
	}

	private static Date parseDate(final String pattern, final String text) {
		Date parse = null;
		if (!TextUtils.isEmpty((CharSequence)text)) {
			try {
				parse = getFormatter(pattern).parse(text);
			}
			catch (ParseException ex) {
				parse = null;
			}
		}
		return parse;
	}

	/**
	 * Empty or unparsable text yields 0, the same value the epoch itself gives.
	 */
	public static long parseMillis(final String pattern, final String text) {
		final Date dateInternal = parseDate(pattern, text);
		long millis;
		if (dateInternal == null) {
			millis = 0L;
		}
		else {
			millis = dateInternal.getTime();
		}
		return millis;
	}

	/**
	 * Negative seconds count as 0. Example with 3725: 62 minutes and 5 seconds, so COLON gives
	 * 1:02:05, FULL_COLON 01:02:05 and QUOTES 62'05", since QUOTES never rolls over into hours.
	 * With 45 the three give 0:45, 00:45 and 45".
	 */
	public static String formatDuration(final DurationFormat durationFormat, int seconds) {
		final int max = Math.max(seconds, 0);
		int minutes = 0;
		int remainSeconds = max;
		if (max > 59) {
			minutes = max / 60;
			remainSeconds = max % 60;
		}
		switch (durationFormat) {
			default: {
				return null;
			}
			case COLON: {
				if (minutes > 59) {
					final int hours = minutes / 60;
					final int remainMinutes = minutes % 60;
					return String.format(Locale.getDefault(), "%d:%02d:%02d", new Object[] { hours, remainMinutes, remainSeconds });
				}
				return String.format(Locale.getDefault(), "%d:%02d", new Object[] { minutes, remainSeconds });
			}
			case FULL_COLON: {
				if (minutes > 59) {
					final int hours = minutes / 60;
					final int remainMinutes = minutes % 60;
					return String.format(Locale.getDefault(), "%02d:%02d:%02d", new Object[] { hours, remainMinutes, remainSeconds });
				}
				return String.format(Locale.getDefault(), "%02d:%02d", new Object[] { minutes, remainSeconds });
			}
			case QUOTES: {
				if (minutes == 0) {
					return String.format(Locale.getDefault(), "%d\"", new Object[] { remainSeconds });
				}
				return String.format(Locale.getDefault(), "%d'%02d\"", new Object[] { minutes, remainSeconds });
			}
		}
	}
}
