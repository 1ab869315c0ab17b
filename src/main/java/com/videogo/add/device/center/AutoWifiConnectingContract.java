package com.videogo.add.device.center;

import com.videogo.device.DeviceInfoEx;
import com.videogo.ui.BaseContract;

/**
 * Presenter and view pair for the connecting screen; the presenter starts or cancels the
 * connection and binds the found device.
 */
public class AutoWifiConnectingContract {

    interface Presenter  extends BaseContract.Presenter {

         void startConnect();

        void cancelConnect();

        void bindDevice(DeviceInfoEx mDeviceInfo);
    }

    /**
     * The view only has to show or hide a loading state for the presenter.
     */
    interface View extends BaseContract.View<Presenter> {

        void  setLoading(boolean isLoading);
        
    }
}
