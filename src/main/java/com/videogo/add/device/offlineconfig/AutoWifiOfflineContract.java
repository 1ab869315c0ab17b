/*
 * Contract between the offline-device Wi-Fi screen and its presenter. The view asks for an online
 * check by serial number, and the presenter answers through exactly one of the two callbacks.
 */
package com.videogo.add.device.offlineconfig;

import com.videogo.ui.BaseContract;

/**
 * Contract of the offline-device Wi-Fi setup screen: after the device was sent the Wi-Fi, the
 * presenter refreshes it by serial and tells the view whether it came online.
 */
public class AutoWifiOfflineContract {

    interface View extends BaseContract.View<Presenter> {

        /**
         * The device reported online.
         */
        void onDeviceOnline();

        /**
         * The device is still offline, or the refresh failed.
         */
        void onDeviceOffline();
    }

    interface Presenter extends BaseContract.Presenter {

        void checkDeviceOnline(String serialNo);
    }
}
