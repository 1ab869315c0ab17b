/*
 * Declares the two sides of the device-list screen: the presenter offers login and getAvility, and
 * the view receives their outcomes through four callbacks, a success and a failure for each.
 */
package com.oblatix.localmgt.landevice;

import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.LanDeviceInfo;
import com.videogo.ui.BaseContract;

public class LanDeviceListContract {

  interface View extends BaseContract.View<Presenter> {

    /**
     * pwd comes back so the view can save it after the login succeeds.
     */
    void onLoginSuccess(NET_DVR_DEVICEINFO_V30 deviceInfo, int loginHandle, String pwd);

    void onLoaginFailed(int errorCode, String errorMsg);

    void onGetDeviceAbilityFailed(int errorCode, String errorMsg);

    void onGetDeviceAbilitySuccess(LanDeviceInfo deviceInfoEx);
  }


  interface Presenter extends BaseContract.Presenter {

    void login(final LanDeviceInfo deviceInfoEx, final String user, final String pwd);

    void getAvility(final DeviceInfoEx deivceInfoEx);
  }
}
