/*
 * Holds extended per-device settings: a sub-serial and an online schedule made of a plan integer,
 * begin and end time strings and a week string. Each field carries a @Serializable name equal to
 * its own name. The accessors only store and return values, so the time and week strings reach
 * callers exactly as they were set.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * 设备扩展信息对象<br>
*/
@Serializable
public class DeviceItemExt {

	@Serializable(serializedName = "subSerial")
	private String subSerial;

	/**
	 * Kept as an int with no meaning assigned in this class; it stays 0 if never set.
	 */
	@Serializable(serializedName = "onlinePlan")
	private int onlinePlan;
	
	@Serializable(serializedName = "onlineTimeBegin")
	private String onlineTimeBegin;

	@Serializable(serializedName = "onlineTimeEnd")
	private String onlineTimeEnd;
	
	@Serializable(serializedName = "onlineWeek")
	private String onlineWeek;

	public String getSubSerial() {
		return subSerial;
	}

	public void setSubSerial(String subSerial) {
		this.subSerial = subSerial;
	}

	public int getOnlinePlan() {
		return onlinePlan;
	}

	public void setOnlinePlan(int onlinePlan) {
		this.onlinePlan = onlinePlan;
	}

	public String getOnlineTimeBegin() {
		return onlineTimeBegin;
	}

	public void setOnlineTimeBegin(String onlineTimeBegin) {
		this.onlineTimeBegin = onlineTimeBegin;
	}

	public String getOnlineTimeEnd() {
		return onlineTimeEnd;
	}

	public void setOnlineTimeEnd(String onlineTimeEnd) {
		this.onlineTimeEnd = onlineTimeEnd;
	}

	public String getOnlineWeek() {
		return onlineWeek;
	}

	public void setOnlineWeek(String onlineWeek) {
		this.onlineWeek = onlineWeek;
	}
}
