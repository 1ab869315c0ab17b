/*
 * Keeps one shared manager that queues devices for firmware upgrade, fetches upgrade data through
 * VideoGoNetSDK, reports upgrade outcomes and maps a device's raw upgrade status to its version
 * state, status and error code. The queue holds one device per serial, and its head is the current
 * device. getVersionItem reads only the data saved by fetchUpgradeData(null), so that fetch must
 * run first. The static helpers change a DeviceInfoEx directly and need no instance.
 */
package com.videogo.deviceupgrade;

import android.content.Context;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.LastDetailError;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.restful.BeanConverter;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.DataReport;
import com.videogo.restful.bean.req.InfoDevOp;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.VersionItem;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备升级管理类
 *
 */
public class DeviceUpgradeManager {
    /*** 对象实例 */
    private static DeviceUpgradeManager instance = null;
    /*** 上下文对象 */
    private Context context = null;
    /*** 需要升级的设备列表 */
    private List<DeviceInfoEx> deviceInfos = null;
    /*** 升级数据 */
    public UpgradeData upgradeData = null;
    /*** netSdk */
    private VideoGoNetSDK netSdk = null;
    private boolean pending = false;

    public CASClient casClient = null;
    public String deviceSerial = null;
    /** The phone's hardware code, sent with CAS operation-code requests; filled in on first use. */
    public String hardwareCode = null;

    /**
     * Adds the device unless one with the same serial, compared ignoring case, is already queued:
     * "abc1" is skipped while "ABC1" is there. A null device is ignored.
     */
    public final void addDevice(DeviceInfoEx device) {
        if (device != null) {
            boolean deviceExist = false;
            for (int i = 0; i < deviceInfos.size(); i++) {
                if (deviceInfos.get(i).getDeviceSerial().equalsIgnoreCase(device.getDeviceSerial())) {
                    deviceExist = true;
                    break;
                }
            }
            if (!deviceExist) {
                deviceInfos.add(device);
            }
        }
    }

    /**
     * Matches through DeviceInfoEx.equals, not by serial as addDevice does, and removes only the
     * first match.
     */
    public final void removeDevice(DeviceInfoEx device) {
        if (device != null) {
            deviceInfos.remove(device);
        }
    }

    /**
     * The head of the queue is the current device; returns null when the queue is empty.
     */
    public final DeviceInfoEx getCurrentDevice() {
        if (deviceInfos.size() <= 0) {
            return null;
        }

        return deviceInfos.get(0);
    }

    /**
     * Returns the first cached version item whose model equals the device's model ignoring case.
     * Returns null when the device, the cached data or its items are missing, when either model is
     * null, or when nothing matches.
     */
    public final VersionItem getVersionItem(DeviceInfoEx device) {
        if (device != null && upgradeData != null && upgradeData.getVersionItems() != null) {

            String model = device.getModel();
            List<VersionItem> versionItems = upgradeData.getVersionItems();
            int size = versionItems.size();
            for (int i = 0; i < size; i++) {
                VersionItem versionItem = versionItems.get(i);
                String versionItemModel = versionItem.getModel();
                if (versionItemModel != null && model != null) {
                    if (versionItemModel.equalsIgnoreCase(model)) {
                        return versionItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取升级数据，最多尝试3次；device为null时保存为全局升级数据
     */
    public final UpgradeData fetchUpgradeData(DeviceInfoEx device) {
        // Makes up to three attempts and sleeps one second after each failure except the third, so
        // three failures wait about two seconds and return null. The sleep blocks the caller's
        // thread.
        int retryCount = 0;
        boolean success = false;
        UpgradeData upgradeData = null;
        while (!success && retryCount < 3) {
            retryCount++;
            try {
                upgradeData = VideoGoNetSDK.getUpgradeInfo(device != null ? device.getDeviceSerial() : "");
                success = true;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                LogUtil.debugLog("DeviceUpgradeManager", "getDeviceUpgradeInfo VideoGoNetSDKException:" + e.getErrorCode());
            }
            // 如果获取失败
            if (!success && retryCount < 3) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the global fetch updates the cache, even after three failures; that leaves the
        // cache null, and getVersionItem then finds nothing.
        if (device == null) {
            this.upgradeData = upgradeData;
        }
        return upgradeData;
    }

    public final void reportUpgradeOperation(DeviceInfoEx device, int operationtype) {
        if (device == null) {
            return;
        }

        // These four error codes are never reported; 400020 is the code updateUpgradeState gives
        // an unlisted non-local device in state 0.
        int errorCode = device.upgradeErrorCode;
        if (errorCode == 400010
                || errorCode == 400014
                || errorCode == 400020
                || errorCode == 380121) {
            return;
        }
        InfoDevOp infoDevOp = new InfoDevOp();
        // The serial field carries the serial and the caller's type joined by a comma, e.g.
        // "ABC1,3", while the bean's own operation type is fixed at 4.
        infoDevOp.setDeviceSerial(device.getDeviceSerial() + "," + operationtype);
        infoDevOp.setOperationType(4);
        StringBuffer stringBuffer = new StringBuffer();
        // Type 4 sends the error code alone, type 3 sends the code, error_id, ssl_error and
        // sys_error joined by commas, type 2 sends "0", and other types send an empty detail. Type
        // 3 with code 200005 and error fields 1, 0, 0 gives "200005,1,0,0".
        if (operationtype == 4) {
            stringBuffer.append(device.upgradeErrorCode);
        }
        if (operationtype == 3) {
            stringBuffer.append(device.upgradeErrorCode);
            stringBuffer.append(",");
            LastDetailError lastError = new LastDetailError();
            // If this call throws, the report still goes out with whatever the new LastDetailError
            // holds.
            try {
                casClient.getLastDetailError(lastError);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringBuffer.append(lastError.error_id);
            stringBuffer.append(",");
            stringBuffer.append(lastError.ssl_error);
            stringBuffer.append(",");
            stringBuffer.append(lastError.sys_error);
            LogUtil.infoLog("DeviceUpgradeManager", "reportUpgradeOperationInfo detail:" + stringBuffer);
        } else if (operationtype == 2) {
            stringBuffer.append("0");
        }
        infoDevOp.setDetail(stringBuffer.toString());
        String info = BeanConverter.toJsonObject(infoDevOp).toString();
        DataReport env = new DataReport();
        env.setInfoType(3);
        env.setInfoDetail(info);
        try {
            // A failed report is only printed, not retried.
            netSdk.reportData(env);
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inside the list, states 0, 1, 14, 15 and 17 are kept. State 2 keeps version state 0 only
     * when the versions match ignoring case, and other states become -1. Outside the list, state 2
     * adopts the item's version, and unknown states become errors.
     */
    public static void updateUpgradeState(DeviceInfoEx device, VersionItem item, boolean inList) {
        if (device == null) {
            return;
        }
        int state = device.getUpgradeStatus();
        if (inList) {
            switch (state) {
                case 0:
                case 1:
                case 14:
                case 15:
                case 17:
                    break;

                case 2:
                    // A null item counts as a mismatch, giving version state 3 and status -1.
                    if (item != null && device.getVersion().equalsIgnoreCase(item.getVersion())) {
                        device.setVersionState(0);
                    } else {
                        device.setVersionState(3);
                        device.setUpgradeStatus(-1);
                    }
                    break;

                default:
                    device.setUpgradeStatus(-1);
                    break;
            }
        } else {
            // 不在接口中列出
            switch (state) {
                case 0:
                    if (!device.isLocalDevice()) {
                        setUpgradeError(device, 400020);
                    }
                    break;

                case 1:
                case 3:
                case 14:
                case 15:
                case 17:
                    break;

                case 2:
                    device.setVersionState(0);
                    if (item != null) {
                        device.setVersion(item.getVersion());
                    }
                    break;

                default:
                    // The error code is 200000 plus the state, after first subtracting 1048576
                    // from larger states: 1048581 gives 200005, 7 gives 200007 and -1 gives
                    // 199999.
                    if (state > 1048576) {
                        device.setUpgradeErrorCode(200000 + state - 1048576);
                    } else {
                        device.setUpgradeErrorCode(200000 + state);
                    }
                    device.setUpgradeStatus(3);
                    break;
            }
        }
    }

    /**
     * Status 3 marks failure. A later unlisted updateUpgradeState keeps it, while a listed one
     * turns it into -1. The device must not be null.
     */
    public static void setUpgradeError(DeviceInfoEx device, int errorCode) {
        device.upgradeProgress = 0;
        device.setUpgradeStatus(3);
        device.setUpgradeErrorCode(errorCode);
    }

    /**
     * updateUpgradeState keeps status 14 whether or not the device is listed.
     */
    public static void resetUpgradeState(DeviceInfoEx device) {
        device.upgradeProgress = 0;
        device.setUpgradeStatus(14);
        device.setUpgradeErrorCode(0);
    }

    /**
     * 构造函数
     */
    private DeviceUpgradeManager(Context context) {
        super();
        this.context = context;
        this.netSdk = VideoGoNetSDK.getInstance();
        this.deviceInfos = new ArrayList<DeviceInfoEx>();
        // Cas SDK初始化
        casClient = AppManager.getInstance().getCASClientSDKInstance();
    }

    /**
     * 获取实例对象
     */
    public static DeviceUpgradeManager getInstance(Context context) {
        // Created once with the application context; contexts passed to later calls are ignored.
        if (instance == null) {
            instance = new DeviceUpgradeManager(context.getApplicationContext());
        }
        return instance;
    }
}
