/*
 * Plain data record of one storage medium; status holds the device's character, so compare it with
 * '0' to '3', not with numbers.
 */
package com.videogo.devicemgt.storage;

/**
 * One storage medium (SD card or hard disk) of a device as the device reports it. {@code status}
 * is the device's status character ('0' normal, '1' not formatted, '2' error, '3' formatting).
 */
public class Storage {
    public int index;
    public String name;
    public int type;
    public char status;
    /** Capacity in MB. */
    public int totalSpace;
    /** Percentage done while formatting. */
    public int formatRate;
}
