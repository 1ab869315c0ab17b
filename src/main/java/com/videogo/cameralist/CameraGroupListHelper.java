/*
 * Resets in-progress execution state across every camera group that CameraManager holds, through a
 * lazily created shared instance. clearExecuteData walks each group, releasing its devices and
 * returning its page to idle. It then marks the tracked group ids inactive and empties
 * CameraManager's loaded-group list. Each shared list is changed only while holding its own
 * monitor, inside the helper's lock.
 */
package com.videogo.cameralist;

import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CameraGroupListHelper {

    private static CameraGroupListHelper instance = null;

    private VideoGoNetSDK netSdk = null;
    private CameraManager cameraManager = null;
    private DeviceManager deviceManager = null;


    private Thread executeThread = null;
    private List<Integer> executeGroupIds = null;

    private CameraGroupListHelper() {

        netSdk = VideoGoNetSDK.getInstance();
        cameraManager = CameraManager.getInstance();
        deviceManager = DeviceManager.getInstance();
        executeGroupIds = new ArrayList<Integer>();
    }

    public static CameraGroupListHelper getInstance() {
        if (instance == null) {
            instance = new CameraGroupListHelper();
        }

        return instance;
    }

    /**
     * Each device id still in a group's executeDevices is marked not executing and given error
     * code 400031, and the list is then emptied. Ids with no DeviceInfoEx are skipped.
     */
    public synchronized void clearExecuteData() {
        final List<CameraGroupEx> holdGroups = cameraManager.getCameraGroupList();

        for (int i = 0; i < holdGroups.size(); ++i) {
            CameraGroupEx holdGroup = holdGroups.get(i);
            // Dropping the reference does not stop the thread; it only detaches the thread from
            // the group.
            holdGroup.executeThread = null;
            LogUtil.infoLog("CameraGroupEx", holdGroup.getId() + " clearExecuteDevice size:" + holdGroup.executeDevices.size());
            synchronized (holdGroup.executeDevices) {
                for (String uuid : holdGroup.executeDevices) {
                    final DeviceInfoEx ex = DeviceManager.getInstance().getDeviceInfoEx(uuid);
                    if (ex != null) {
                        ex.setExecuting(false);
                        ex.executeErrorCode = 400031;
                    }
                }

                holdGroup.executeDevices.clear();
            }

            holdGroup.executing = false;
            holdGroup.executedCount = 0;
            int status = CameraGroupEx.STATUS_IDLE;
            LogUtil.infoLog("CameraGroupEx", holdGroup.getId() + " setPageStatus pageStatus:" + holdGroup.pageStatus + " to " + status);
            // notify wakes at most one thread waiting on pageLock, so that thread can see the idle
            // status instead of staying blocked.
            synchronized (holdGroup.pageLock) {
                holdGroup.pageStatus = status;
                holdGroup.pageLock.notify();
            }

            holdGroup.loading = false;
            LogUtil.infoLog("CameraGroupEx", "clearCacheData");
        }

        clearExecuteGroups();
        /// 清除已经加载过的group对象
        synchronized (cameraManager.loadedCameraGroups) {
            cameraManager.loadedCameraGroups.clear();
        }
    }

    /**
     * Each group id still listed is looked up and marked inactive with error code 400032, and the
     * list is then cleared. Ids whose group no longer exists are skipped. This method is called
     * from clearExecuteData while the helper's lock is held.
     */
    private void clearExecuteGroups() {

        executeThread = null;
        LogUtil.infoLog("CameraGroupListHelper", "clearExecuteGroup size:" + executeGroupIds.size());
        synchronized (executeGroupIds) {
            for (Integer groupId : executeGroupIds) {
                CameraGroupEx existGroup = cameraManager.getCameraGroup(groupId);
                if (existGroup != null) {
                    existGroup.active = false;
                    existGroup.errorCode = 400032;
                }
            }

            executeGroupIds.clear();
        }
    }
}
