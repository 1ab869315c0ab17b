/*
 * Groups device models; DeviceInfoEx treats the three recorder kinds as one category.
 */
package com.videogo.device;

/**
 * Kinds of device; each DeviceModel belongs to one.
 */
public enum DeviceCategory {
    IPC,
    NETWORK_VIDEO_RECORDER,
    DIGITAL_VIDEO_RECORDER,
    VIDEO_BOX,
    ALARM_BOX,
    DOORBELL,
    DOORLOCK,
    PLUG,
    ROUTER,
    OTHER
}
