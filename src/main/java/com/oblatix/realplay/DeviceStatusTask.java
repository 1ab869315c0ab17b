/*
 * Fetches a device's extended status by serial on a background thread, then writes the level
 * picture URL and keep-alive value into the DeviceInfoEx given to the constructor. If the call
 * fails, the object is left unchanged.
 */
package com.oblatix.realplay;

import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.model.devicemgr.DeviceStatus;

public class DeviceStatusTask extends HikAsyncTask<Void, Void, DeviceStatus> {
    private DeviceInfoEx mDeviceInfoEx;

    public DeviceStatusTask(DeviceInfoEx deviceInfo) {
        mDeviceInfoEx = deviceInfo;
    }

    @Override
    protected DeviceStatus doInBackground(Void... params) {
        DeviceStatus status = null;
        try {
            status = VideoGoNetSDK.getInstance().getExtStatus(mDeviceInfoEx.getDeviceSerial());
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
        }
        return status;
    }

    @Override
    protected void onPostExecute(DeviceStatus status) {
        super.onPostExecute(status);
        if (status != null) {
            // A null URL is stored as an empty string, so readers of levelPicUrl do not get null
            // from here.
            mDeviceInfoEx.levelPicUrl = status.getLevelPicUrl() == null ? "" : status.getLevelPicUrl();
            mDeviceInfoEx.keepAlive = status.getKeepAlive();
        }
    }
}
