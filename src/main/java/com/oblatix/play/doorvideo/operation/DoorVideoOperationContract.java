/*
 * Splits the door-video call page into a View that the presenter drives (talk result, creation,
 * call data shown or failed) and a Presenter that the view calls (load, answer, reject,
 * proximity).
 */
package com.oblatix.play.doorvideo.operation;

import com.videogo.alarm.DoorBellPushAlarm;

public interface DoorVideoOperationContract {
    interface View {
        void talkingSuccess();

        void talkingFail();

        void activityCreate();

        void initDoorVideoView(String deviceName, DoorBellPushAlarm doorVideoInfo);

        void initDataFail();
    }

    interface Presenter {

        void initDoorVideoInfo();

        void answer();

        void reject();

        void updateProximityStatus(boolean wakeFlag);
    }
}
