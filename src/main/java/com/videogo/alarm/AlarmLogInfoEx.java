package com.videogo.alarm;

public class AlarmLogInfoEx {
}
