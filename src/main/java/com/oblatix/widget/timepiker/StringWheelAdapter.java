/*
 * Labels a wheel with each day of the current year, as month, day and weekday. It moves a private
 * Calendar to the requested day before formatting it.
 */
package com.oblatix.widget.timepiker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringWheelAdapter implements WheelAdapter {

    private SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 E");
    private Calendar calendar = Calendar.getInstance();

    public StringWheelAdapter() {
        calendar.set(Calendar.DAY_OF_YEAR, 1);
    }

    @Override
    public String getItem(int index) {
        calendar.set(Calendar.DAY_OF_YEAR, index + 1);
        Date date = new Date(calendar.getTimeInMillis());
        return formatter.format(date);
    }

    @Override
    public int getItemsCount() {
        int year = calendar.get(Calendar.YEAR);
        // Gregorian leap-year rule: 2024 and 2000 give 366, while 1900 gives 365.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 366 : 365;
    }

    @Override
    public int getMaximumLength() {
        Date date = new Date(calendar.getTimeInMillis());
        // Measures whichever day getItem set last, plus 3.
        return formatter.format(date).length() + 3;
    }
}
