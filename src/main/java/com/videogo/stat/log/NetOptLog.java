package com.videogo.stat.log;

public class NetOptLog {
}
