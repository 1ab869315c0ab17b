/*
 * Formats and parses dates with SimpleDateFormat in the phone's default time zone and the US
 * locale, so digits stay ASCII whatever the phone's language. A new formatter is made on every
 * call; none is shared between calls. parseCalendar is the general entry point for server and
 * device times, and toTimeMillis and the day-boundary helpers build on Calendar values.
 */
package com.videogo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting and parsing (the phone's time zone).
 */
public class DateTimeUtil {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The forms that server and device times come in. */
    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyyMMdd'T'HHmmss'Z'", "yyyyMMdd'T'HHmmss",
            "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"
    };

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /**
     * The time in milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDateTime(long millis) {
        return formatDate(new Date(millis), DEFAULT_PATTERN);
    }

    /**
     * The date of the text in the pattern, or null when it does not parse.
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The time of a server or device time text (any of the usual forms, or milliseconds), or null.
     */
    public static Calendar parseCalendar(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim();
        // milliseconds have up to 13 digits; 14 digits are the compact yyyyMMddHHmmss form
        if (t.matches("\\d{11,13}")) {
            return toCalendar(Long.parseLong(t));
        }
        // Patterns are tried in order and the first that parses wins. parse may stop before the
        // end of the text, so a longer form must come before any form that is its prefix, as the
        // seconds form comes before the minutes form.
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them into the next year.
            f.setLenient(false);
            try {
                Date d = f.parse(t);
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                return c;
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * The time of the text in milliseconds (as parseCalendar), or 0 when it does not parse.
     */
    public static long toTimeMillis(String text) {
        Calendar c = parseCalendar(text);
        // Text that does not parse gives 0, which callers cannot tell apart from a parsed time of
        // 0.
        return c == null ? 0 : c.getTimeInMillis();
    }

    public static Calendar toCalendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /**
     * Midnight at the start of the date's day.
     */
    public static Calendar getDayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * The last second of the date's day (23:59:59.999).
     */
    public static Calendar getDayEnd(Date date) {
        Calendar c = getDayStart(date);
        // Adding one day and then subtracting one millisecond lands on 23:59:59.999 of the same
        // day, using the calendar's own day length.
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c;
    }

    public static Date getBeginOfDay(Date date) {
        return getDayStart(date).getTime();
    }

    public static Date getEndOfDay(Date date) {
        return getDayEnd(date).getTime();
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        // Compares year and day of year as each calendar sees them in its own time zone; a null on
        // either side gives false.
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
