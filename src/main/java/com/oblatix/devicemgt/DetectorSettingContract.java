/*
 * Pairs the presenter and view roles for reading and writing one detector setting, identified by
 * device serial, detector serial and key; the presenter makes the requests and reports results
 * back through the view callbacks.
 */
package com.oblatix.devicemgt;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.bean.device.DetectorSettingInfo;
import com.videogo.ui.BaseContract;

public class DetectorSettingContract {

    public interface Presenter extends BaseContract.Presenter{
        void getDetectorInfo(String deviceSerial,String detectoreSerial,String key);
        void setDetectorInfo(String deviceSerial,String detectoreSerial,String key,int value);
    }

    public interface View extends BaseContract.View<Presenter> {
        void getDetectorInfoSuccess(DetectorSettingInfo info);
        /**
         * The presenter passes back the key and value it was asked to set, not values read from
         * the server.
         */
        void setDetectorInfoSuccess(String key,int value);
        void setDetectorInfoFail(VideoGoNetSDKException e);
    }
}
