package com.videogo.stat.log;

public class CrashLog {
}
