/*
 * Declares the presenter and view contracts for verifying a device by serial number: the presenter
 * starts a search or a re-registration wait, and the view receives the search start, the result or
 * error, and the re-registration outcome.
 */
package com.videogo.add.device.search;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.SearchDeviceInfo;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.ui.BaseContract;

/**
 * @description 验证设备系列号
 */
public class SeriesNumSearchContract {
    interface Presenter extends BaseContract.Presenter {
        void registerDevice(DeviceInfoEx deviceInfo);

        void searchDevice(String sn, String deviceModel);
    }

    interface View extends BaseContract.View<Presenter> {

        void showSearchStart();

        void showSearchError(SearchDeviceInfo searchDeviceInfo, int errorCode, String lastErrorDes, DeviceConfigInfo deviceConfigInfo);

        void showReRegisterResult(boolean succ);

        void showSearchResult(SearchDeviceInfo searchDeviceInfo, DeviceConfigInfo deviceConfigInfo);
    }
}
