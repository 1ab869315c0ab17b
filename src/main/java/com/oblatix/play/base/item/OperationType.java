/*
 * Names the player features that an OperationInfo can describe and that a data holder looks up by
 * type.
 */
package com.oblatix.play.base.item;

public enum OperationType {
    TALK,
    PTZ,
    VIDEO_LEVEL,
    PLAY_BACK, //云存储回放
    PRIVACY,
    RECORD,
    CAPTURE,
    FISH_EYE,
    HORIZONTAL_PANORAMIC,
    FLOW_STATISTIC,
    MICROSCOPE,
    MUSIC,
    LEAVE_MESSAGE,  //留言
    ALARM_MESSAGE,      //报警信息
    SHARE,
    ALARM, //设防
    ENLARGE, //放大
}
