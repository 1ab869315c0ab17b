/*
 * Builds display text for the next start and the next end of a weekly plan, such as a day label
 * followed by "HH:MM". Both public methods read the current day, hour and minute in a fixed GMT+8
 * zone and convert the weekday to a Monday-based index with toDayIndex. They then scan forward
 * over dayEnabled (read modulo 7) for the first qualifying day, and finally choose today,
 * tomorrow, "next" plus a weekday, or just a weekday name from the app's string resources. Both
 * return null when no day qualifies.
 */
package com.videogo.devicemgt;

import android.content.Context;

import com.videogosdk.R;

import java.util.Calendar;
import java.util.TimeZone;

public class CalculateDefencePlan
{
    private boolean[]	dayEnabled	= new boolean[7];	// 星期一至星期日工作日，星期一第一天
    private int			startHour	= 0;
    private int			startMinute	= 0;
    private int			endHour		= 0;
    private int			endMinute	= 0;
    /**
     * When true, getNextEndTime adds 24 to the end hour, placing the end on the day after the
     * start.
     */
    private boolean		endsNextDay	= true;
    private String		repeatDays	= "0,1,2,3,4,5,6";			// 存储用来，2,5等字符串
                                                                
    private Context		context;
                        
    public CalculateDefencePlan(Context context)
    {
        // Only the application context is stored, and it is used just to look up string resources.
        this.context = context.getApplicationContext();
    }
                        
    public final String getNextStartTime()
    {
        Calendar c = Calendar.getInstance();
        // The zone is fixed, so results do not follow the device's own time zone.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        
        int today = toDayIndex(c.get(Calendar.DAY_OF_WEEK));
        int hourNow = c.get(Calendar.HOUR_OF_DAY);
        int minuteNow = c.get(Calendar.MINUTE);
        // True only while today's start time is still ahead; with a start of 08:30 it is true at
        // 08:29 and false at 08:30, so today is skipped from then on.
        boolean onOrAfterStartNow = hourNow < startHour || hourNow == startHour && minuteNow < startMinute;
        
        int dayNext = -1;
        int hourNext = -1;
        int minuteNext = -1;
        
        // Eight passes (today through today+7) let the same weekday next week qualify when it is
        // the only enabled day and today's start has passed.
        for (int i = today; i <= today + 7; i++)
        {
            if (dayEnabled[i % 7] && (i != today || onOrAfterStartNow))
            {
                dayNext = i;
                hourNext = startHour;
                minuteNext = startMinute;
                break;
            }
        }
        if (dayNext == -1 || hourNext == -1 || minuteNext == -1)
            return null;
            
        String format = "%1$02d:%2$02d";
        String startTime = String.format(format, hourNext, minuteNext);
        String nextStartTime = "";
        if (dayNext == today)
        {
            nextStartTime = context.getResources().getString(R.string.today);
        }
        else if (dayNext == today + 1)
        {
            nextStartTime = context.getResources().getString(R.string.tomorrow);
        }
        else if (dayNext > today + 6)
        {
            nextStartTime = context.getResources().getString(R.string.next) + getDayName(dayNext % 7);
        }
        else
        {
            nextStartTime = getDayName(dayNext % 7);
        }
        nextStartTime += startTime;
        return nextStartTime;
    }
                        
    public final String getNextEndTime()
    {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int today = toDayIndex(c.get(Calendar.DAY_OF_WEEK));
        int hourNow = c.get(Calendar.HOUR_OF_DAY);
        int minuteNow = c.get(Calendar.MINUTE);
        int oneDayFactor = endsNextDay ? 24 : 0;
        // With endsNextDay the end hour is at least 24, so this is always true and today qualifies
        // whenever it is enabled.
        boolean onOrAfterEndNow = hourNow < endHour + oneDayFactor
                                  || hourNow == endHour + oneDayFactor && minuteNow < endMinute;
        int dayNext = -1;
        int hourNext = -1;
        int minuteNext = -1;
        
        // Equal start and end times with endsNextDay describe back-to-back full days, so the plan
        // ends only where enabled days stop.
        if (endHour == startHour && endMinute == startMinute && endsNextDay)
        {
            // A full-day plan ends at the start time of the first disabled day after an enabled one
            boolean lastDayEnabled = false;
            for (int i = today; i <= today + 7; i++)
            {
                // With Monday to Wednesday enabled and today Monday, the first disabled day after
                // an enabled one is Thursday, so the end is Thursday at the start time; if every
                // day is enabled nothing matches and null is returned.
                if (lastDayEnabled && !dayEnabled[i % 7])
                {
                    dayNext = i;
                    hourNext = startHour;
                    minuteNext = startMinute;
                    break;
                }
                lastDayEnabled = dayEnabled[i % 7];
            }
        }
        else
        {
            // Pretty simple case where we just look for
            // any day that's enabled
            for (int i = today; i <= today + 7; i++)
            {
                if (dayEnabled[i % 7] && (i != today || onOrAfterEndNow))
                {
                    dayNext = i;
                    hourNext = endHour + oneDayFactor;
                    minuteNext = endMinute;
                    break;
                }
            }
        }
        
        if (dayNext == -1 || hourNext == -1 || minuteNext == -1)
            return null;
            
        // If the time rolled over to the next day, update the day
        if (hourNext >= 24)
        {
            // For example, with endsNextDay, an end of 06:00 and today enabled, hourNext is 30,
            // which becomes tomorrow at 06:00; dayNext can reach today+8 here, which prints as
            // "next" plus the weekday.
            dayNext += 1;
            hourNext %= 24;
        }
        
        String format = "%1$02d:%2$02d";
        String endTime = String.format(format, hourNext, minuteNext);
        String nextEndTime = "";
        if (dayNext == today)
        {
            nextEndTime = context.getResources().getString(R.string.today);
        }
        else if (dayNext == today + 1)
        {
            nextEndTime = context.getResources().getString(R.string.tomorrow);
        }
        else if (dayNext > today + 6)
        {
            nextEndTime = context.getResources().getString(R.string.next) + getDayName(dayNext % 7);
        }
        else
        {
            nextEndTime = getDayName(dayNext % 7);
        }
        nextEndTime += endTime;
        return nextEndTime;
    }
                        
    // Converts from a java.util.Calendar day index to an index that starts at 0 (Monday)
    // and ends at 6 (Sunday)
    private static int toDayIndex(int day)
    {
        // Any value that is not a Calendar weekday falls through to 0, which is Monday.
        int dayIndex = 0;
        switch (day)
        {
            case Calendar.MONDAY:
                dayIndex = 0;
                break;
            case Calendar.TUESDAY:
                dayIndex = 1;
                break;
            case Calendar.WEDNESDAY:
                dayIndex = 2;
                break;
            case Calendar.THURSDAY:
                dayIndex = 3;
                break;
            case Calendar.FRIDAY:
                dayIndex = 4;
                break;
            case Calendar.SATURDAY:
                dayIndex = 5;
                break;
            case Calendar.SUNDAY:
                dayIndex = 6;
                break;
        }
        return dayIndex;
    }
                        
    private String getDayName(int day)
    {
        // An index outside 0..6 yields an empty name.
        String dayString = "";
        switch (day)
        {
            case 0:
                dayString = context.getResources().getString(R.string.monday);
                break;
            case 1:
                dayString = context.getResources().getString(R.string.tuesday);
                break;
            case 2:
                dayString = context.getResources().getString(R.string.wednesday);
                break;
            case 3:
                dayString = context.getResources().getString(R.string.thursday);
                break;
            case 4:
                dayString = context.getResources().getString(R.string.friday);
                break;
            case 5:
                dayString = context.getResources().getString(R.string.saturday);
                break;
            case 6:
                dayString = context.getResources().getString(R.string.sunday);
                break;
            default:
                break;
        }
        return dayString;
    }
}
