/*
 * Pages the user's own cameras and devices from the server into the shared camera list, one
 * request per page, until a page returns fewer than 10 devices. Each page is first expanded with
 * sub-device cameras. On a first load, each page is handed to the shared list and the listener as
 * it arrives; otherwise the pages are gathered and handed over once at the end. The static page
 * counter lets a later call with next set resume where the last run stopped.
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

public class MyCameraListCtrl {
    private final static String logTag = MyCameraListCtrl.class.getSimpleName();

    private static MyCameraListCtrl instance;
    public final VideoGoNetSDK sdk = VideoGoNetSDK.getInstance();
    private final Context context = LocalInfo.getInstance().context;
    private final CameraListCtrl cameraListCtrl = CameraListCtrl.getInstance();
    /**
     * Page to resume from when next is true; being static, it is shared by every caller of the
     * singleton.
     */
    private static volatile int pageIndex = 0;

    /**
     * Cleared at the start of each run and set only when a short page ends it, so a thrown SDK
     * exception or an OutOfMemoryError leaves it false.
     */
    public static volatile boolean loadFinished = false;

    public OnGetCameraListListener listener;

    private MyCameraListCtrl() {
    }

    public static MyCameraListCtrl getInstance() {
        synchronized (MyCameraListCtrl.class) {
            if (instance == null) {
                instance = new MyCameraListCtrl();
            }
            return instance;
        }
    }

    public final synchronized void getCameraListFromServer(boolean next, boolean firstLoadFromServer)
            throws VideoGoNetSDKException {
        LogUtil.debugLog(logTag, "getCameraListFromServer");
        loadFinished = false;
        try {
            int pageStart = 0;
            if (next) {
                pageStart = pageIndex;
            }
            final List<CameraInfoEx> cameraInfoList = new ArrayList<>();
            final List<DeviceInfoEx> deviceInfoList = new ArrayList<>();
            while (true) {
                List<CameraInfoEx> outCameraInfoList = new ArrayList<>();
                List<DeviceInfoEx> outDeviceInfoList = new ArrayList<>();

                sdk.getPagedCameraAndDevices("S1", pageStart, outCameraInfoList, outDeviceInfoList);

                cameraListCtrl.loadSubDeviceCameras(outCameraInfoList, outDeviceInfoList);

                if (outCameraInfoList.size() > 0) {
                    cameraInfoList.addAll(outCameraInfoList);
                }
                if (outDeviceInfoList.size() > 0) {
                    deviceInfoList.addAll(outDeviceInfoList);
                }

                // On a first load each page is applied at once. The first page while useCache is
                // false goes to onGetFirstLoadCamera and sets useCache; later non-empty pages only
                // trigger onGetCameraSuccess.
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
                // A short page ends paging. Example: starting at 0 with pages of 10, 10 and 3
                // devices gives three requests, and pageIndex ends at 2, so a resumed run asks for
                // page 2 again.
                if (outDeviceInfoList.size() < 10) {
                    if (!firstLoadFromServer) {
                        cameraListCtrl.processCameraList(cameraInfoList, deviceInfoList);
                    }
                    loadFinished = true;
                    break;
                }
                pageIndex = ++pageStart;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        AlarmLogInfoManager.getInstance().refresh(context);
    }
}
