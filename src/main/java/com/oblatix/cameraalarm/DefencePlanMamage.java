/*
 * Formats and compares the colon-separated times and comma-separated weekday lists of a time plan.
 * parseTime pads hour and minute for display, parseDateDisplay turns a day list into localized
 * names through getDateName with 0 as monday and 6 as sunday, and parseArrayWeekDays turns the
 * same list into ints. The range checks combine isLarger, isSmall and isEqual, and getWay maps one
 * plan type code to another.
 */
package com.oblatix.cameraalarm;

import android.content.Context;
import android.text.TextUtils;

import com.oblatix.R;

public class DefencePlanMamage {
	private Context mContext;

	public DefencePlanMamage(Context context) {
		super();
		this.mContext = context.getApplicationContext();
	}

	/**
	 * Null input or a value without a colon gives null; otherwise the first two fields are padded,
	 * so "9:5" becomes "09:05" and "8:30:00" becomes "08:30". A non-numeric field throws
	 * NumberFormatException.
	 */
	public static String parseTime(String time) {
		String timeString = null;
		String[] Times = null;
		if (null != time) {
			Times = time.split(":");
		}
		if (null != Times && Times.length > 1) {
			timeString = String.format("%1$02d:%2$02d", Integer.parseInt(Times[0]),
					Integer.parseInt(Times[1]));
		}
		return timeString;
	}

	/**
	 * 3→1, 4→2, 5→3, 6→4, 7→5 and 1→6; any other input, including 2, gives 0.
	 */
	public int getWay(int alarmPlanType) {
		int alarmType = 0;
		switch (alarmPlanType) {
		case 6:
			alarmType = 4;
			break;
		case 3:
			alarmType = 1;
			break;
		case 4:
			alarmType = 2;
			break;
		case 5:
			alarmType = 3;
			break;
		case 7:
			alarmType = 5;
			break;
		case 1:
			alarmType = 6;
			break;
		default:
			alarmType = 0;
		}
		return alarmType;

	}

	private String getDateName(int date) {
		String dateName = "";
		switch (date) {
		case 0:
			dateName = mContext.getResources().getString(R.string.monday);
			break;
		case 1:
			dateName = mContext.getResources()
					.getString(R.string.tuesday);
			break;
		case 2:
			dateName = mContext.getResources().getString(R.string.wednesday);
			break;
		case 3:
			dateName = mContext.getResources().getString(R.string.thursday);
			break;
		case 4:
			dateName = mContext.getResources().getString(R.string.friday);
			break;
		case 5:
			dateName = mContext.getResources().getString(R.string.saturday);
			break;
		case 6:
			dateName = mContext.getResources().getString(R.string.sunday);
			break;
		default:
			break;
		}

		return dateName;
	}

	public String parseDateDisplay(String tempcycle) {

		String period = "";
		// Only these exact strings collapse to one word; a list in another order, such as "6,5",
		// falls through to the per-day list.
		if (TextUtils.isEmpty(tempcycle)) {
			period = "";
		} else if (tempcycle.equalsIgnoreCase("0,1,2,3,4,5,6")) {
			period = mContext.getString(R.string.everyday);
		} else if (tempcycle.equalsIgnoreCase("0,1,2,3,4")) {
			period = mContext.getString(R.string.workday);
		} else if (tempcycle.equalsIgnoreCase("5,6")) {
			period = mContext.getString(R.string.weekend);
		} else {
			int day = 0;
			StringBuffer sb = new StringBuffer();
			String[] dayArr = tempcycle.split(",");
			if (dayArr.length > 0) {
				String daySeparator = mContext.getResources().getString(
						R.string.day_separator);
				for (int i = 0; i < dayArr.length; i++) {
					try {
						// An unparseable entry becomes 0 and shows the monday name, negative
						// values are skipped, and values above 6 pass the check but getDateName
						// gives them an empty name.
						day = Integer.parseInt(dayArr[i]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						day = 0;
					}

					String name = null;

					if (day >= 0) {
						if (sb.length() > 0) {
							sb.append(daySeparator);
						}
						name = getDateName(day);
						sb.append(name);
					}
				}
			}

			period = sb.toString();
		}
		return period;

	}

	/**
	 * Null or empty input returns null, not an empty array; "1,3" gives {1, 3}, and a non-numeric
	 * entry throws NumberFormatException.
	 */
	public int[] parseArrayWeekDays(String str) {
		int[] weekDays = null;
		String[] weeks = null;
		if (null != str && !"".equals(str)) {
			weeks = str.split(",");
		}
		if (null != weeks) {
			weekDays = new int[weeks.length];
			for (int i = 0; i < weeks.length; i++) {
				weekDays[i] = Integer.parseInt(weeks[i]);
			}
		}
		return weekDays;
	}

	/**
	 * True when the end is at or after the start and now is strictly after the start: start 08:00,
	 * end 18:00, now 09:00 gives true, while now 08:00 gives false.
	 */
	public boolean isLagerEqual(String startTime, String endTime,
			String nowTime) {
		return (isLarger(startTime, endTime) || isEqual(startTime, endTime))
				&& isLarger(startTime, nowTime);
	}

	/**
	 * True when the end is before the start and now is at or before the start: start 22:00, end
	 * 06:00, now 21:00 gives true.
	 */
	public boolean isSmallerequal(String startTime, String endTime,
			String nowTime) {
		return isSmall(startTime, endTime)
				&& (isSmall(startTime, nowTime) || isEqual(startTime, nowTime));

	}

	/**
	 * @return 如果comparisonTime大于time为True，否则为False
	 */
	public boolean isLarger(String time, String comparisonTime) {
		// A null time or one without a colon counts as 00:00, so isLarger("08:00", null) is false
		// and isLarger(null, "00:01") is true.
		String[] times = null;
		String[] comparisonTimes = null;
		boolean isLarger = true;
		int timeHour = 0;
		int timeMin = 0;
		int comparisonHour = 0;
		int comparisonMin = 0;
		if (time != null) {
			times = time.split(":");
		}
		if (times != null && times.length > 1) {
			timeHour = Integer.parseInt(times[0]);
			timeMin = Integer.parseInt(times[1]);
		}
		if (comparisonTime != null) {
			comparisonTimes = comparisonTime.split(":");
		}
		if (comparisonTimes != null && comparisonTimes.length > 1) {
			comparisonHour = Integer.parseInt(comparisonTimes[0]);
			comparisonMin = Integer.parseInt(comparisonTimes[1]);
		}

		return isLarger = comparisonHour > timeHour || (comparisonHour == timeHour && comparisonMin > timeMin);

	}

	/**
	 * Exact string equality rather than a parsed comparison, so "9:05" and "09:05" differ; a null
	 * time1 throws NullPointerException.
	 */
	private boolean isEqual(String time1, String time2) {
		if (time1.equals(time2))
			return true;
		else
			return false;
	}

	/**
	 * @return 如果comparisonTime小于time为True，否则为False
	 */
	private boolean isSmall(String time, String comparisonTime) {
		String[] times = null;
		String[] comparisonTimes = null;
		boolean isLarger = true;
		int timeHour = 0;
		int timeMin = 0;
		int comparisonHour = 0;
		int comparisonMin = 0;
		if (time != null) {
			times = time.split(":");
		}
		if (times != null && times.length > 1) {
			timeHour = Integer.parseInt(times[0]);
			timeMin = Integer.parseInt(times[1]);
		}
		if (comparisonTime != null) {
			comparisonTimes = comparisonTime.split(":");
		}
		if (comparisonTimes != null && comparisonTimes.length > 1) {
			comparisonHour = Integer.parseInt(comparisonTimes[0]);
			comparisonMin = Integer.parseInt(comparisonTimes[1]);
		}

		return isLarger = comparisonHour < timeHour || (comparisonHour == timeHour && comparisonMin < timeMin);
	}

}
