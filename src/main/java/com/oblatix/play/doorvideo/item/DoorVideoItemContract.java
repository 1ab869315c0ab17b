package com.oblatix.play.doorvideo.item;

import com.videogo.alarm.DoorBellPushAlarm;

/**
 * Contract between the door call item presenter and its view.
 */
public interface DoorVideoItemContract {

    interface Presenter {

        /**
         * 初始化门铃呼叫基本信息
         */
        void initDoorVideoInfo();
    }

    /**
     * The full flag picks the ratio layout with the FEC texture, otherwise a centred 16:9 player.
     */
    interface View {

        /**
         * 初始化门铃呼叫基本信息
         *
         * @param doorVideoInfo 请求信息
         * @param encrypt       是否已加密
         * @param isWifi        是否是WiFi
         * @param full          是否是全系列
         */
        void initDoorVideoView(DoorBellPushAlarm doorVideoInfo, boolean encrypt, boolean isWifi, boolean full);
    }
}
