/*
 * Carries the login type byte of a finished login, set once through the constructor.
 */
package com.videogo.eventbus;

/**
 * 登录成功事件，登录完成后以粘性事件发送
 */
public class LoginEvent {

    /**
     * 登录类型（0 为账号登录）
     */
    public byte type;

    /**
     * @param type 登录类型
     */
    public LoginEvent(byte type) {
        this.type = type;
    }
}
