/*
 * Declares the toggle request a presenter must send and the success callback through which the
 * view learns the new type and enable values.
 */
package com.oblatix.devicemgt.body;

import com.videogo.ui.BaseContract;

/**
 * 人形检测 MVP
 */
public class DetectionPeopleSettingContract
{
    interface Presenter extends BaseContract.Presenter
    {
        void switchDeviceStatus(String deviceSerial, int channelNo, int enable, int type);
    }

    public interface View extends BaseContract.View
    {
        public void switchDeviceStatusSuccess(int type, int enable);
    }
}
