/*
 * A plain holder of capacity counts; each stays 0 until a caller assigns it.
 */
package com.videogo.device;

/**
 * Abilities of a device read over the LAN.
 */
public class DeviceAbility {
    /** Number of detectors (or channels) the device supports. */
    public int sensorCount;
    public int channelCount;
    public int alarmInputCount;
    public int alarmOutputCount;
}
