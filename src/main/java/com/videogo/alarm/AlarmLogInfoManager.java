package com.videogo.alarm;

public class AlarmLogInfoManager {
    private static AlarmLogInfoManager instance;
    public static synchronized AlarmLogInfoManager getInstance() { if (instance == null) instance = new AlarmLogInfoManager(); return instance; }
}
