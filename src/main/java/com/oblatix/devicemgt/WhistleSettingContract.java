/*
 * Pairs the whistle screen's view and presenter interfaces. The presenter takes requests to change
 * the device or channel whistle and reports each outcome to the view through a success callback,
 * or a failure callback carrying an error code and message.
 */
package com.oblatix.devicemgt;

import com.videogo.pre.model.device.ChannelWhistle;
import com.videogo.pre.model.device.DeviceWhistle;
import com.videogo.ui.BaseContract;

import java.util.List;

public class WhistleSettingContract {
    interface View extends BaseContract.View<Presenter> {
        void setWhistleStatusSuccess(DeviceWhistle deviceWhistle);
        void setWhistleStatusFail(int errorCode, String msg);
        void setChannelWhistleSuccess();
        void setChannelWhistleFail(int errorCode, String msg);
    }

    interface Presenter extends BaseContract.Presenter {
        void setWhistleStatus(DeviceWhistle deviceWhistle);
        void setChannelWhistle(String deviceSerial, List<ChannelWhistle> channelWhistles);
    }
}
