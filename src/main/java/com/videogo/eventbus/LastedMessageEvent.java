package com.videogo.eventbus;

/**
 * 最新消息已刷新事件，无附带数据，只以类型区分
 */
public class LastedMessageEvent {
}
