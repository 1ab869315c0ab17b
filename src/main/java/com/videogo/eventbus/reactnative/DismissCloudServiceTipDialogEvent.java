package com.videogo.eventbus.reactnative;

/**
 * dismiss云服务提示框
 */
public class DismissCloudServiceTipDialogEvent {
}
