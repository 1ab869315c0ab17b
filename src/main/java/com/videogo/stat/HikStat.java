package com.videogo.stat;

public class HikStat {
}
