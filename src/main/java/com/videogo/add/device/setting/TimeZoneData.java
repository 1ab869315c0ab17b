/*
 * Serializable value object for one time zone entry, holding its code, UTC label, display name and
 * daylight saving flag, plus optional daylight saving rule fields. The setup screen compares
 * entries by label, sends the code and label to the device, and receives an entry back from the
 * zone picker through an Intent extra. Because of that, each field has to stay serializable.
 */
package com.videogo.add.device.setting;

import java.io.Serializable;

/**
 * 时区实体类
 */
public class TimeZoneData implements Serializable {

	/**
	 * Fixed so that serialized instances passed in Intent extras stay readable when fields change.
	 */
	private static final long serialVersionUID = -5492555134529047862L;
	private int tzCode;         //时区值
	private String tzValue;     //UTC时区
	private String language;    //语言
	private String disPlayName; //Display name
	private int offsetTime;     //偏移时间
	private int startMonth;     //夏令时开始月份
	private int startDay;       //夏令时开始日
	private String startWeekIndex;  //（first、second、three、four、last）
	private String startWeekDay;    //夏令时开始星期几（Mon、Sun等）
	private String startTime;       //夏令时开始时间
	private int endMonth;           //夏令时结束月份
	private int endDay;             //夏令时结束日
	private String endWeekIndex;    //（first、second、three、four、last）
	private String endWeekDay;      //夏令时结束的星期几
	private String endTime;         //夏令时结束时间
	/**
	 * Read by isEnableSum to decide whether the daylight saving toggle is shown.
	 */
	private boolean isEnableSum;    //是否支持夏令时

	/**
	 * Sets only the four core fields. The language, offset and daylight saving rule fields keep
	 * their defaults, 0 or null, until a setter assigns them.
	 */
	public TimeZoneData(int tzCode, String tzValue, String disPlayName, boolean isEnableSum) {
		this.tzCode = tzCode;
		this.tzValue = tzValue;
		this.disPlayName = disPlayName;
		this.isEnableSum = isEnableSum;
	}

	public int getTzCode() {
		return tzCode;
	}

	public void setTzCode(int tzCode) {
		this.tzCode = tzCode;
	}

	public String getTzValue() {
		return tzValue;
	}

	public void setTzValue(String tzValue) {
		this.tzValue = tzValue;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDisPlayName() {
		return disPlayName;
	}

	public void setDisPlayName(String disPlayName) {
		this.disPlayName = disPlayName;
	}

	public int getOffsetTime() {
		return offsetTime;
	}

	public void setOffsetTime(int offsetTime) {
		this.offsetTime = offsetTime;
	}

	public int getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(int startMonth) {
		this.startMonth = startMonth;
	}

	public int getStartDay() {
		return startDay;
	}

	public void setStartDay(int startDay) {
		this.startDay = startDay;
	}

	public String getStartWeekIndex() {
		return startWeekIndex;
	}

	public void setStartWeekIndex(String startWeekIndex) {
		this.startWeekIndex = startWeekIndex;
	}

	public String getStartWeekDay() {
		return startWeekDay;
	}

	public void setStartWeekDay(String startWeekDay) {
		this.startWeekDay = startWeekDay;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getEndMonth() {
		return endMonth;
	}

	public void setEndMonth(int endMonth) {
		this.endMonth = endMonth;
	}

	public int getEndDay() {
		return endDay;
	}

	public void setEndDay(int endDay) {
		this.endDay = endDay;
	}

	public String getEndWeekIndex() {
		return endWeekIndex;
	}

	public void setEndWeekIndex(String endWeekIndex) {
		this.endWeekIndex = endWeekIndex;
	}

	public String getEndWeekDay() {
		return endWeekDay;
	}

	public void setEndWeekDay(String endWeekDay) {
		this.endWeekDay = endWeekDay;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isEnableSum() {
		return isEnableSum;
	}

	public void setEnableSum(boolean enableSum) {
		isEnableSum = enableSum;
	}
}
