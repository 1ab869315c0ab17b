package com.videogo.eventbus.reactnative;

/**
 * React Native 页面改动了分享信息，原生页面需要刷新分享数据
 */
public class UpdateShareInfoEvent {
}
