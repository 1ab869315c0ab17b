package com.videogo.eventbus;

/**
 * 已选择用户更新
 */
public class SelectedFriendUpdateEvent {

}
