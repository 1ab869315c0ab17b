/*
 * Carries the unread total with the alarm and leave counts, all set together by the constructor
 * and public for subscribers to read.
 */
package com.videogo.eventbus;

/**
 * 未读消息数变化事件
 */
public class UnreadMessageEvent {

    /**
     * 未读总数
     */
    public int totalCount;

    /**
     * 未读报警消息数
     */
    public int alarmCount;

    /**
     * 未读留言数
     */
    public int leaveCount;

    public UnreadMessageEvent(int totalCount, int alarmCount, int leaveCount) {
        this.totalCount = totalCount;
        this.alarmCount = alarmCount;
        this.leaveCount = leaveCount;
    }
}
