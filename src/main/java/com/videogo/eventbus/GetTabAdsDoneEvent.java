package com.videogo.eventbus;

/**
 * 获取底部Tab广告数据完成
 */
public class GetTabAdsDoneEvent {
}
