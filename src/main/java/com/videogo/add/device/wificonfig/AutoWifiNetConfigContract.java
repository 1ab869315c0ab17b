package com.videogo.add.device.wificonfig;

import com.videogo.ui.BaseContract;

/**
 * Contract of the Wi-Fi entry screen when the device is set up through its own hotspot: join the
 * hotspot, check that the device answers on it, then send it the home Wi-Fi.
 */
public class AutoWifiNetConfigContract {

    interface View extends BaseContract.View<Presenter> {

        /**
         * The phone joined the device hotspot.
         */
        void onWifiConnected();

        /**
         * The phone could not join the device hotspot.
         */
        void onWifiConnectFailed();

        /**
         * The device answered a login on its hotspot.
         */
        void onRouterConnected();

        /**
         * The device did not answer within the check window.
         */
        void onRouterConnectFailed();

        /**
         * The device took the home Wi-Fi settings.
         */
        void onConfigSuccess();

        /**
         * Sending the Wi-Fi settings failed with this code (SDK errors offset by 330000).
         */
        void showError(int errorCode);
    }

    interface Presenter extends BaseContract.Presenter {

        /**
         * Joins the device hotspot ssid with password.
         */
        void connectWifi(String ssid, String password);

        /**
         * Checks that the device answers a login with its verify code.
         */
        void checkRouterConnected(String verifyCode);

        /**
         * Logs in to the device and writes the home Wi-Fi (SSID bytes, password) and mac into it.
         */
        void sendWifiConfig(String mac, byte[] ssidBytes, String wifiPwd, String verifyCode);
    }
}
