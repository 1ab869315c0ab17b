/*
 * Fetches a DeviceConfigInfo for a device type and version in the background and reports the
 * outcome through OnConfigrationCallBack. doInBackground calls VideoGoNetSDK with the locale tag,
 * and if it throws, stores the exception's code and description in fields. onPostExecute calls
 * onSuccess for a non-null result and onGetFailed with those fields otherwise.
 */
package com.videogo.add.device.step;

import android.text.TextUtils;

import com.videogo.add.device.WifiConfigUtil;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.restful.VideoGoNetSDK;

public class GetDeviceConfigrationTask extends HikAsyncTask<String, Void, DeviceConfigInfo> {
    private OnConfigrationCallBack callBack;
    private String deviceType;
    private String version;
    /**
     * Written in doInBackground and read in onPostExecute. They keep their defaults unless the
     * request throws.
     */
    private int errorCode;
    private String errorMsg;

    public GetDeviceConfigrationTask(String deviceType,String version,OnConfigrationCallBack callBack) {
        this.callBack = callBack;
        this.deviceType = deviceType;
        this.version = version;
    }

    @Override
    protected DeviceConfigInfo doInBackground(String... params) {
        DeviceConfigInfo configInfo = null;
        try {
            // A null or empty version is sent as "".
            if (TextUtils.isEmpty(version)){
                version = "";
            }
            configInfo = VideoGoNetSDK.getInstance().getDeviceConfiguration(WifiConfigUtil.getLocaleTag(), deviceType,version);
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            errorCode = e.getErrorCode();
            errorMsg = e.getResultDes();
        }
        return configInfo;
    }

    @Override
    protected void onPostExecute(DeviceConfigInfo deviceConfigInfo) {
        super.onPostExecute(deviceConfigInfo);
        if (deviceConfigInfo != null) {
            callBack.onSuccess(deviceConfigInfo);
        } else {
            // A null result without an exception also lands here, with errorCode 0 and errorMsg
            // null.
            callBack.onGetFailed(errorCode, errorMsg);
        }
    }

    public interface OnConfigrationCallBack {
        void onGetFailed(int errorCode , String msg);

        void onSuccess(DeviceConfigInfo deviceConfigInfo);
    }
}
