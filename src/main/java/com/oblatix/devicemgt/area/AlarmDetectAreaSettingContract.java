/*
 * Declares the view callbacks and the presenter method of the motion-detection area screen. The
 * view extends the base view, whose waiting-dialog calls the presenter also uses.
 */
package com.oblatix.devicemgt.area;

import com.videogo.restful.bean.resp.AlarmMotionDetectAreaInfo;
import com.videogo.ui.BaseContract;

/**
 * Contract of the motion-detection area screen: the presenter saves the drawn grid on the
 * server and tells the view how it went.
 */
public class AlarmDetectAreaSettingContract {

    interface View extends BaseContract.View<Presenter> {

        /**
         * The get pair is for loading an existing area; the presenter shown here calls only the
         * save pair.
         */
        void getAlarmAreaFail();

        void getAlarmAreaSuccess(AlarmMotionDetectAreaInfo alarmMotionDetectAreaInfo);

        void saveAlarmAreaSuccess();

        void saveAlarmAreaFail();
    }

    interface Presenter extends BaseContract.Presenter {

        /**
         * Saves the selected grid of one channel of the device.
         */
        void saveAlarmArea(String deviceSerial, String deviceId, int channelNo, AlarmMotionDetectAreaInfo areaInfo);
    }
}
