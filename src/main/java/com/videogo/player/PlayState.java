/*
 * Lists the five stages a playback state machine moves between.
 */
package com.videogo.player;

/**
 * 播放状态机状态定义
 */
public enum PlayState {
    PLAY_STAGE,
    PLAYING_STAGE,
    STOP_STAGE,
    PAUSED_STAGE,
    EXIT_STAGE
}
