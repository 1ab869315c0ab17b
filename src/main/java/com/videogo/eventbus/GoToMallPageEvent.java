package com.videogo.eventbus;

/**
 * 跳转至商城页面
 */
public class GoToMallPageEvent {
}
