package com.videogo.eventbus;

/**
 * 添加好友成功
 */
public class AddFriendSuccessEvent {
}
