package com.videogo.cameralist;

import android.support.annotation.WorkerThread;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

import java.util.List;

/**
 * Callbacks raised by the camera list controllers during a first load, on the thread that runs the
 * paging request.
 */
public interface OnGetCameraListListener {

    /**
     * 首次加载到设备和摄像头后回调
     */
    @WorkerThread
    void onGetFirstLoadCamera(List<CameraInfoEx> cameraInfoList, List<DeviceInfoEx> deviceInfoList);

    /**
     * 获取设备和摄像头成功
     */
    @WorkerThread
    void onGetCameraSuccess();

}
