package com.videogo.pre.http.bean.device;

public class SocketLogItem {
}
