/*
 * Returns the earliest selectable date, parsed from the fixed minimum date string with the
 * yyyy/MM/dd pattern in the default locale.
 */
package com.oblatix.playback.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {
    private static final String DATE_FORMAT = "yyyy/MM/dd";
    private static final String MIN_DATE = "2016/01/01";

    public static Date getMinCalendar() {
        Date calendar = null;
        try {
            calendar = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(MIN_DATE);
        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails, the current moment is returned instead.
            calendar = new Date();
        }
        return calendar;
    }
}
