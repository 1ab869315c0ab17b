/*
 * Runs a background job that asks the SDK to start collecting panoramic pictures for one device,
 * then polls the collection status every five seconds. Intermediate progress values go through
 * publishProgress to the listener's progress callback. A finished PanoramicInfo goes to the
 * success callback. A null result goes to the failure callback with the error code and description
 * saved from any SDK exception.
 */
package com.oblatix.realplay;

import android.text.TextUtils;

import com.oblatix.R;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.model.devicemgr.PanoramicInfo;
import com.videogo.util.LocalInfo;

/**
 * 播放的时候根据收集结果定位
 */
public class PanoramicInitTask extends HikAsyncTask<Void, Integer, PanoramicInfo> {
    /** 设备信息 */
    private DeviceInfoEx mDeviceInfoEx;
    /** 错误码 */
    private int errorCode;
    /** 错误描述 */
    private String desc;
    /** 回调对象 */
    private OnPanoramicStatusListener onPanoramicStatusListener;

    public PanoramicInitTask(DeviceInfoEx deviceInfoEx, OnPanoramicStatusListener onPanoramicStatusListener) {
        this.mDeviceInfoEx = deviceInfoEx;
        this.onPanoramicStatusListener = onPanoramicStatusListener;
    }

    @Override
    protected PanoramicInfo doInBackground(Void... params) {
        try {
            // If the SDK reports that collection did not start, the loop is skipped and null is
            // returned. The failure callback then receives error code 0 and a null description.
            boolean flag = VideoGoNetSDK.getInstance().collectPanoramicPics(mDeviceInfoEx.getDeviceSerial());
            // poll the collection progress until it reaches 100
            while (flag) {
                Thread.sleep(5000);
                PanoramicInfo info = VideoGoNetSDK.getInstance().getPanoramicInfo(mDeviceInfoEx.getDeviceSerial());
                // A null status is neither returned nor reported, and polling simply continues.
                // The loop ends only when progress reaches 100 or an exception is thrown.
                if (info != null && info.getProgress() >= 100) {
                    return info;
                } else if (info != null) {
                    publishProgress(info.getProgress());
                }
            }
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            errorCode = e.getErrorCode();
            // Falls back to a localized generic failure message when the SDK gives no description.
            desc = TextUtils.isEmpty(e.getResultDes()) ? LocalInfo.getInstance().context.getString(R.string.panoriamic_generate_fail) : e.getResultDes();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(PanoramicInfo panoramicInfo) {
        super.onPostExecute(panoramicInfo);
        if (panoramicInfo == null) {
            if (onPanoramicStatusListener != null) {
                onPanoramicStatusListener.onPanoramicInfoFailure(desc, errorCode);
            }
        } else {
            if (onPanoramicStatusListener != null) {
                onPanoramicStatusListener.onPanoramicSuccess(panoramicInfo);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (onPanoramicStatusListener != null) {
            onPanoramicStatusListener.onPanoramicInfoProgress(progress[0]);
        }
    }

    /**
     * 回调
     */
    interface OnPanoramicStatusListener {
        /**
         * 成功
         * @param panoramicInfo
         */
        void onPanoramicSuccess(PanoramicInfo panoramicInfo);

        /**
         * 进度
         * @param progress
         */
        void onPanoramicInfoProgress(int progress);

        /**
         * 失败
         * @param desc
         * @param erroeCode
         */
        void onPanoramicInfoFailure(String desc, int erroeCode);
    }
}
