package com.videogo.eventbus;

/**
 * 注销事件，无附带数据，只以类型区分
 */
public class LogoutEvent {
}
