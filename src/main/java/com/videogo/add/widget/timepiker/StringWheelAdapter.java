/*
 * Maps wheel indexes 0 to 365 or 366 to days of the calendar's year, shown as month, day and
 * weekday. It shares one Calendar between its methods, and getItem changes it on every call.
 */
package com.videogo.add.widget.timepiker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringWheelAdapter implements WheelAdapter {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 E");
    private Calendar calendar = Calendar.getInstance();

    public StringWheelAdapter() {
        calendar.set(Calendar.DAY_OF_YEAR, 1);
    }

    @Override
    public final String getItem(int index) {
        // Index 0 is the first day of the year, which is why the picker adds 1 to get DAY_OF_YEAR.
        calendar.set(Calendar.DAY_OF_YEAR, index + 1);
        Date date = new Date(calendar.getTimeInMillis());
        return dateFormat.format(date);
    }

    @Override
    public final int getItemCount() {
        int year = calendar.get(Calendar.YEAR);
        // A year is a leap year if it divides by 4 but not by 100, or if it divides by 400. The
        // count uses the year the shared calendar is currently on.
        boolean bRunnian = (year % 4 == 0 && year % 100 != 0)
                || year % 400 == 0 ? true : false;
        return bRunnian ? 366 : 365;
    }

    @Override
    public final int getMaxLength() {
        Date date = new Date(calendar.getTimeInMillis());
        // The length is measured from whatever day getItem last set, plus 3.
        return dateFormat.format(date).length() + 3;
    }
}
