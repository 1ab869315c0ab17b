package com.videogo.eventbus.add;

/**
 * 跳转到重置页面
 */
public class AddGoResetPageEvent {
}
