package com.videogo.devicemgt.storage;

public class StorageCtrl {
    private static StorageCtrl instance;
    public static synchronized StorageCtrl getInstance() { if (instance == null) instance = new StorageCtrl(); return instance; }
}
