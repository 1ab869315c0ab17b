/*
 * Assigns consecutive integer ids from 0 to 12 to named properties, with _all fixed at 0 and the
 * rest numbered in alphabetical order.
 */
package com.oblatix;

public class BR {
    public static final int _all = 0;
    public static final int aboutDeviceInfo = 1;
    public static final int deviceId = 2;
    public static final int deviceIp = 3;
    public static final int deviceMacAddress = 4;
    public static final int deviceOldTradeName = 5;
    public static final int deviceTradeName = 6;
    public static final int fullModel = 7;
    public static final int fullSerial = 8;
    public static final int isShowDeviceMac = 9;
    public static final int isShowDeviceTradeName = 10;
    public static final int showDeviceIp = 11;
    public static final int showDeviceOldTradeName = 12;
}
