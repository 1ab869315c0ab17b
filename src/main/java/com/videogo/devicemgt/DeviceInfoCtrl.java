package com.videogo.devicemgt;

public class DeviceInfoCtrl {
    private static DeviceInfoCtrl instance;
    public static synchronized DeviceInfoCtrl getInstance() { if (instance == null) instance = new DeviceInfoCtrl(); return instance; }
}
