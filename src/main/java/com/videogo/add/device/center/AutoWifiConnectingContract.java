package com.videogo.add.device.center;

import com.videogo.device.DeviceInfoEx;
import com.videogo.ui.BaseContract;

/**
 * Presenter and view pair for the connecting screen; the presenter opens the help pages and
 * refreshes the found device's status.
 */
public class AutoWifiConnectingContract {

    interface Presenter  extends BaseContract.Presenter {

         void openMoreHelp();

        void openRegisterHelp();

        void refreshDeviceStatus(DeviceInfoEx mDeviceInfo);
    }

    /**
     * The view is told whether the refreshed device is online.
     */
    interface View extends BaseContract.View<Presenter> {

        void  setDeviceOnline(boolean online);
        
    }
}
