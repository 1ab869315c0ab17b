/*
 * Pages the cameras and devices shared with the user into the shared camera list, mirroring the
 * own-camera controller but with no sub-device expansion. A run starts at page 0, or at the stored
 * pageIndex when next is set. It keeps requesting pages until one has fewer than 10 devices, and
 * stores in loadFinished whether that end was reached. On a first load each page goes to the
 * shared list and listener at once; otherwise all pages are applied together at the end.
 */
package com.videogo.cameralist;

import android.content.Context;

import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareCameraListCtrl {

    private final static String logTag = ShareCameraListCtrl.class.getSimpleName();

    private final VideoGoNetSDK sdk = VideoGoNetSDK.getInstance();
    private final Context context = LocalInfo.getInstance().context;
    private final CameraListCtrl cameraListCtrl = CameraListCtrl.getInstance();

    private static ShareCameraListCtrl instance;
    private static volatile int pageIndex = 0;

    public static volatile boolean loadFinished = false;

    public OnGetCameraListListener listener;

    private ShareCameraListCtrl() {
    }


    public static ShareCameraListCtrl getInstance() {
        // Locks on MyCameraListCtrl.class, so creating either controller singleton goes through
        // the same lock.
        synchronized (MyCameraListCtrl.class) {
            if (instance == null) {
                instance = new ShareCameraListCtrl();
            }
            return instance;
        }
    }

    /**
     * Returns true only when a page with fewer than 10 devices ends the loop; an SDK exception is
     * rethrown unchanged, leaving the caller's loadFinished false.
     */
    private boolean loadShareCameraList(int pageStart, boolean firstLoadFromServer) throws VideoGoNetSDKException {
        final List<CameraInfoEx> cameraInfoList = new ArrayList<>();
        final List<DeviceInfoEx> deviceInfoList = new ArrayList<>();
        try {
            while (true) {
                List<CameraInfoEx> outCameraInfoList = new ArrayList<>();
                List<DeviceInfoEx> outDeviceInfoList = new ArrayList<>();

                sdk.getShareCameraAndDevices(pageStart, outCameraInfoList, outDeviceInfoList);

                if (outCameraInfoList.size() > 0) {
                    cameraInfoList.addAll(outCameraInfoList);
                }
                if (outDeviceInfoList.size() > 0) {
                    deviceInfoList.addAll(outDeviceInfoList);
                }

                // The first page while useCache is false becomes the first-load callback and sets
                // useCache; later non-empty pages only report success.
                if (firstLoadFromServer) {
                    cameraListCtrl.processCameraList(outCameraInfoList, outDeviceInfoList);

                    boolean result = true;
                    if (outDeviceInfoList.size() <= 0 && outCameraInfoList.size() <= 0) {
                        result = false;
                    }
                    if (listener != null) {
                        if (!cameraListCtrl.useCache) {
                            listener.onGetFirstLoadCamera(outCameraInfoList, outDeviceInfoList);
                            cameraListCtrl.useCache = true;
                        } else if (result) {
                            listener.onGetCameraSuccess();
                        }
                    }
                }
                if (outDeviceInfoList.size() < 10) {
                    if (!firstLoadFromServer) {
                        cameraListCtrl.processCameraList(cameraInfoList, deviceInfoList);
                    }
                    return true;
                }
                // Stores the next page to ask for. With full pages 0 and 1 and a short page 2,
                // pageIndex ends at 2.
                pageIndex = ++pageStart;
            }
        } catch (VideoGoNetSDKException e) {
            throw e;
        }
    }

    public final synchronized void getCameraListFromServer(boolean next, boolean firstLoadFromServer)
            throws VideoGoNetSDKException {
        LogUtil.debugLog(logTag, "getCameraListFromServer");

        loadFinished = false;

        try {
            int pageStart = 0;
            // With next false, paging restarts at 0, but pageIndex keeps its old value until the
            // loop advances it.
            if (next) {
                pageStart = pageIndex;
            }
            loadFinished = loadShareCameraList(pageStart, firstLoadFromServer);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        AlarmLogInfoManager.getInstance().refresh(context);
    }
}
