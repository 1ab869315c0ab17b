/*
 * Declares the settings screen's contract between a view and a presenter. The presenter takes a
 * device serial to fetch managed device info, chime info or whistle status, or to set calling
 * no-disturb. The view declares callbacks for those results, with success and failure pairs for
 * the chime and whistle requests.
 */
package com.oblatix.devicemgt.setting;

import com.videogo.pre.http.bean.device.ChimeInfo;
import com.videogo.pre.http.bean.device.ManagedDeviceInfoResp;
import com.videogo.pre.model.device.ChannelWhistle;
import com.videogo.pre.model.device.DeviceWhistle;
import com.videogo.ui.BaseContract;

import java.util.ArrayList;

public class DeviceSettingContract
{

    /**
     * Screen-side callbacks. Loading and retry states for the chime row are shown through separate
     * methods from its success and failure results.
     */
    public interface View extends BaseContract.View
    {
        /**
         * 获取托管设备信息成功
         */
        void getManagerDeviceInfoSuccess(ManagedDeviceInfoResp.ManagedDeviceInfo managedDeviceInfo);

        void showDoorBellChimeInfoLoading();

        void showDoorBellChimeInfoRetry();

        void onGetDeviceChimeSuccess(ChimeInfo chimeInfo);

        void onGetDeviceChimeFaied(int errorCode, String msg);

        void getWhistleStatusSuccess(DeviceWhistle whistleStatus, ArrayList<ChannelWhistle> channelList);

        void getWhistleStatusFail(int status, String error_code);

        void callingNoDisturbSuccess(int state);
    }

    interface Presenter extends BaseContract.Presenter
    {
        /**
         * 获取托管设备信息
         */
        void getManagerDeviceInfo(String deviceSerial);


        /**
         * channelNo is passed on with the serial.
         */
        void getDeviceChimeInfo(String deviceSerial , int channelNo);

        void getWhistleStatus(String deviceSerial);

        /**
         * enable is passed as an int rather than a boolean, and callingNoDisturbSuccess likewise
         * receives an int state.
         */
        void callingNoDisturb(String deviceSerial , int enable);
    }
}
