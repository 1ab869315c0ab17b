package com.videogo.stat;

public class MobileStatInfo {
}
