/*
 * Plain holder for a low-power device's online plan, set and read by other code.
 */
package com.videogo.device;

/**
 * When a low-power device is planned to be online: the plan switch, the daily window and the
 * week days.
 */
public class DeviceOnlineInfo {
    public int onlinePlan;
    public String onlineTimeBegin;
    public String onlineTimeEnd;
    public String onlineWeek;
}
