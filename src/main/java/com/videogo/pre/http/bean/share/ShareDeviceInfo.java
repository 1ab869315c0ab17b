/*
 * One device shared to the user: its serial, inviter, channel and per-weekday SharePlan schedule.
 */
package com.videogo.pre.http.bean.share;

import java.util.List;

/**
 * 共享给我的设备信息
 */
public class ShareDeviceInfo{
	public String deviceSerial;
	public String inviterName;
	public int channelNo;
	public List<SharePlan> shareTimingPlan;
}
