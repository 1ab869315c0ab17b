package com.videogo.eventbus;

/**
 * 分享给好友成功
 */
public class ShareToFriendSuccessEvent {
}
