/*
 * The view gets back the same serial, channel, enable value and command that the presenter was
 * given, so one view can tell apart several switches in flight.
 */
package com.oblatix.devicemgt.base;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.ui.BaseContract;

/**
 * Contract for screens that turn one switch of a device channel on or off (command is the switch
 * type, e.g. 29 full-day recording).
 */
public class DeviceSwitchContract {

    public interface View extends BaseContract.View<Presenter> {

        void deviceSwitchEnableSuccess(String deviceSerial, int channelNo, int enable, int command);

        /**
         * For errors that are not SDK exceptions, the presenter wraps the message with code 99999.
         */
        void deviceSwitchEnableFail(VideoGoNetSDKException e, String deviceSerial, int channelNo, int enable, int command);
    }

    public interface Presenter extends BaseContract.Presenter {

        void deviceSwitchEnable(String deviceSerial, int channelNo, int enable, int command);
    }
}
