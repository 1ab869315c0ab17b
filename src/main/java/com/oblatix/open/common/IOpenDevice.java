package com.oblatix.open.common;

import com.videogo.device.DeviceInfo;
import com.videogo.exception.VideoGoNetSDKException;

/**
 * An open-platform service that can link a device to the third-party account.
 */
public interface IOpenDevice {

    /**
     * Links the device to the account the service is signed in with.
     *
     * @return whether the platform accepted the link
     */
    boolean bindDevice(DeviceInfo device) throws VideoGoNetSDKException;
}
