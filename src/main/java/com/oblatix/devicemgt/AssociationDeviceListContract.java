/*
 * Pairs the linked-device list's presenter, which queries by device serial, with its view, which
 * receives start, success and failure callbacks.
 */
package com.oblatix.devicemgt;

import com.videogo.device.DeviceInfoEx;
import com.videogo.ui.BaseContract;

import java.util.List;

public class AssociationDeviceListContract {
    interface Presenter extends BaseContract.Presenter {
        void getIpcs(String deviceId);
    }

    interface View extends BaseContract.View<Presenter> {
        void getIpcsSuccess(List<DeviceInfoEx> ipcList);

        void preGetIps();

        void getIpcsFail(Throwable e);
    }
}
