/*
 * Carries out device settings and actions, either as REST posts to the app server or as CAS calls
 * to the device, and updates the cached DeviceInfoEx and CameraInfoEx after each success. Every
 * device-side call goes through runCas, which builds the server and device records from
 * getServerInfo and getDevInfo. getDevInfo fetches an operation code on first use and caches it on
 * the device; runCas clears it and retries once when the device reports it stale. The singleton
 * holds the CAS client and this phone's hardware code, which is re-read on every getInstance.
 * Server calls throw from the REST layer before any cache update.
 */
package com.videogo.devicemgt;

import android.text.TextUtils;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_PTZ_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceSafeModePlan;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.BaseDevInfo;
import com.videogo.restful.bean.req.ConfigSafeMode;
import com.videogo.restful.bean.req.DetectorModeConfig;
import com.videogo.restful.bean.req.StatusSwitch;
import com.videogo.restful.model.devicemgr.ConfigDetectorModeReq;
import com.videogo.restful.model.devicemgr.ConfigDetectorModeResp;
import com.videogo.restful.model.devicemgr.ConfigSafeModeReq;
import com.videogo.restful.model.devicemgr.ConfigSafeModeResp;
import com.videogo.restful.model.devicemgr.QuerySafeModeReq;
import com.videogo.restful.model.devicemgr.QuerySafeModeResp;
import com.videogo.restful.model.devicemgr.SwitchStatusReq;
import com.videogo.restful.model.devicemgr.SwitchStatusResp;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The device operations of the settings and play screens. Switches, encryption, safe-mode plans,
 * detector modes and delete go to the app server; defence, picture flip, detectors and storage go
 * to the device through the CAS client, with an operation code fetched for this phone first.
 * A successful operation also updates the cached device record.
 */
public class DeviceInfoCtrl {

    private static final String TAG = "DeviceInfoCtrl";

    /** CAS errors that mean the operation code is stale: fetch a new one and retry once. */
    private static final int ERR_OPERATION_CODE = 380042;
    /**
     * Like ERR_OPERATION_CODE, compared with 380000 plus the CAS client's last error.
     */
    private static final int ERR_OPERATION_CODE_2 = 380003;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static DeviceInfoCtrl instance;

    /** The CAS client that device operations go through. */
    public final CASClient casClient;
    /** This phone's user code, that operation codes are issued to. */
    public String hardwareCode;

    /**
     * The CAS client is taken once; hardwareCode is re-read by getInstance on later calls.
     */
    private DeviceInfoCtrl() {
        casClient = AppManager.getInstance().getCASClientSDKInstance();
        hardwareCode = LocalInfo.getInstance().getHardwareCode();
    }

    /**
     * Refreshes hardwareCode on every call after the first, so a fetch in getDevInfo, which calls
     * getInstance, uses the current code.
     */
    public static synchronized DeviceInfoCtrl getInstance() {
        if (instance == null) {
            instance = new DeviceInfoCtrl();
        } else {
            instance.hardwareCode = LocalInfo.getInstance().getHardwareCode();
        }
        return instance;
    }

    // ------------------------------------------------------------------ CAS helpers

    /** The CAS server of a device. */
    public ST_SERVER_INFO getServerInfo(DeviceInfoEx device) {
        // A null device yields a record with default fields rather than null.
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        if (device != null) {
            serverInfo.szServerIP = device.getCasIp();
            serverInfo.nServerPort = device.getCasPort();
        }
        return serverInfo;
    }

    /**
     * The CAS record of a device with an operation code, fetched for this phone when the device
     * has none yet. When the fetch fails the record has no operation code, and the device
     * refuses the call that follows with the CAS error.
     */
    public static ST_DEV_INFO getDevInfo(DeviceInfoEx device) {
        // getInstance also refreshes hardwareCode before the fetch below.
        DeviceInfoCtrl ctrl = getInstance();
        // CAS is asked only when the device has no operation code: on first use, or after runCas
        // cleared it; later calls reuse the cached code and key.
        if (device != null && TextUtils.isEmpty(device.operationCode)) {
            List<ST_DEV_INFO> list = new ArrayList<ST_DEV_INFO>();
            // Requests one serial (count 1) and reads the first entry; the returned key goes into
            // both encryptKey and key.
            boolean ok = ctrl.casClient.getDevOperationCodeEx(ctrl.getServerInfo(device), VideoGoNetSDK.getSessionId(),
                    ctrl.hardwareCode, new String[]{device.getDeviceSerial()}, 1, list);
            if (ok && !list.isEmpty()) {
                ST_DEV_INFO info = list.get(0);
                device.operationCode = info.szOperationCode;
                device.encryptKey = info.szKey;
                device.key = info.szKey;
                device.encryptType = info.enEncryptType;
            } else {
                // The error is logged on the same scale runCas uses, 380000 plus getLastError.
                LogUtil.debugLog(TAG, "getDevOperationCodeEx failed " + (380000 + ctrl.casClient.getLastError()));
            }
        }
        // Built even for a null device or a failed fetch, so callers get a record whose operation
        // code may be empty.
        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        if (device != null) {
            devInfo.szDevSerial = device.getDeviceSerial();
            devInfo.szOperationCode = device.operationCode;
            devInfo.szKey = device.encryptKey;
            devInfo.enEncryptType = device.encryptType;
        }
        return devInfo;
    }

    /**
     * Turns an empty serial into InnerException 400001 and a serial missing from DeviceManager
     * into 400002, both before any network call.
     */
    private DeviceInfoEx requireDevice(String serial) throws InnerException {
        if (TextUtils.isEmpty(serial)) {
            throw new InnerException("input param null", 400001);
        }
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(serial);
        if (device == null) {
            throw new InnerException("device not found", 400002);
        }
        return device;
    }

    /** Something to run against the device through CAS. */
    private interface CasCall {
        /**
         * Returns true on success; on false runCas reads the reason from casClient.getLastError.
         */
        boolean run(ST_SERVER_INFO server, ST_DEV_INFO devInfo);
    }

    /**
     * Runs a CAS call; on a stale operation code it forgets the code and tries once more.
     */
    private void runCas(DeviceInfoEx device, String what, CasCall call) throws CASClientSDKException {
        // At most two attempts: attempt 0 may clear a stale code, attempt 1 gets a new one through
        // getDevInfo, and a failure then throws.
        for (int attempt = 0; attempt < 2; attempt++) {
            ST_DEV_INFO devInfo = getDevInfo(device);
            if (call.run(getServerInfo(device), devInfo)) {
                return;
            }
            // For example, a raw last error of 42 becomes 380042, which equals ERR_OPERATION_CODE
            // and leads to the retry.
            int error = 380000 + casClient.getLastError();
            if ((error == ERR_OPERATION_CODE || error == ERR_OPERATION_CODE_2) && attempt == 0) {
                // Clearing operationCode makes getDevInfo fetch a new one on the next pass; key
                // and encryptType are overwritten only if that fetch succeeds.
                device.operationCode = null;
                device.encryptKey = null;
                continue;
            }
            // Any other error, or a stale code on the second attempt, ends the loop with the
            // mapped code.
            throw new CASClientSDKException(what + " fail", error);
        }
    }

    // ------------------------------------------------------------------ switches (server)

    /**
     * Turns a device switch of a channel on (1) or off (0) on the server, then keeps the new
     * state on the cached device.
     */
    public static void setSwitchStatus(String serial, Integer enable, int type, int channel)
            throws VideoGoNetSDKException {
        StatusSwitch statusSwitch = new StatusSwitch();
        statusSwitch.setDeviceSerial(serial);
        // A null enable is sent as 0 but leaves the cached state untouched below.
        statusSwitch.setEnable(enable == null ? 0 : enable);
        statusSwitch.setType(type);
        statusSwitch.setChannel(channel);
        // postData throws on a server error, so the cache update below runs only after the server
        // accepted the change.
        RestfulUtils.postData(new SwitchStatusReq().buidParams(statusSwitch), SwitchStatusReq.URL,
                new SwitchStatusResp());
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(serial);
        if (device != null && enable != null) {
            device.setSwitchState(type, enable);
        }
    }

    /** The switch of the device itself (channel 0). */
    public static void setSwitchStatus(String serial, Integer enable, int type) throws VideoGoNetSDKException {
        setSwitchStatus(serial, enable, type, 0);
    }

    // ------------------------------------------------------------------ encryption (server)

    /**
     * Turns video encryption on (1) or off (0) with the video password; turning it off needs the
     * SMS code the user received.
     */
    public void setDeviceEncryptStatus(String serial, int isEncrypt, String password, String smsCode)
            throws VideoGoNetSDKException {
        // Null password and SMS code are sent as empty strings, together with the phone's hardware
        // code.
        VideoGoNetSDK.updateDeviceEncrypt(serial, isEncrypt, password == null ? "" : password,
                LocalInfo.getInstance().getHardwareCode(), smsCode == null ? "" : smsCode);
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(serial);
        if (device != null) {
            device.setEncryptStatus(isEncrypt);
            // An empty password leaves the cached one in place; the encrypt status is stored
            // either way.
            if (!TextUtils.isEmpty(password)) {
                device.setEncryptPwd(password);
            }
        }
    }

    // ------------------------------------------------------------------ delete (server)

    /**
     * Deletes the device from the account, optionally with its cloud alarm pictures and cloud
     * recordings, then forgets it and its cameras here.
     */
    public void deleteDevice(String serial, boolean deleteCloudAlarms, boolean deleteCloudRecords)
            throws VideoGoNetSDKException {
        // Local records are dropped only after the server delete returns; the device's cameras go
        // before the device entry.
        VideoGoNetSDK.deleteDevice(serial, LocalInfo.getInstance().getHardwareCode(), deleteCloudAlarms,
                deleteCloudRecords);
        CameraManager.getInstance().removeCamerasOfDevice(serial);
        DeviceManager.getInstance().deleteDevice(serial);
    }

    // ------------------------------------------------------------------ safe mode (server)

    /**
     * The safe-mode schedule of an alarm hub. The plan screens fill the device's own list
     * (safeModePlans) from it in place, since they and the plan editor read that one list.
     */
    @SuppressWarnings("unchecked")
    public List<DeviceSafeModePlan> getSafeModePlans(String serial) throws VideoGoNetSDKException {
        BaseDevInfo info = new BaseDevInfo();
        info.setDeviceSerial(serial);
        Object result = RestfulUtils.postData(new QuerySafeModeReq().buidParams(info), QuerySafeModeReq.URL,
                new QuerySafeModeResp());
        // A null result from the REST layer becomes a new empty list, so callers never get null.
        return result == null ? new ArrayList<DeviceSafeModePlan>() : (List<DeviceSafeModePlan>) result;
    }

    /** Saves the whole safe-mode schedule of an alarm hub. */
    @SuppressWarnings("rawtypes")
    public void setSafeModePlan(String serial, List plans) throws VideoGoNetSDKException {
        // Each plan is turned into JSON by reflection and the array is sent as one string; null
        // plans send the empty array string "[]".
        JSONArray schedules = new JSONArray();
        if (plans != null) {
            for (Object plan : plans) {
                schedules.put(ReflectionUtils.toJson(plan));
            }
        }
        ConfigSafeMode safeMode = new ConfigSafeMode();
        safeMode.setDeviceSerial(serial);
        safeMode.setSafeModePlan(schedules.toString());
        RestfulUtils.postData(new ConfigSafeModeReq().buidParams(safeMode), ConfigSafeModeReq.URL,
                new ConfigSafeModeResp());
    }

    /** Lets a detector guard (1) or not (0) in a safe mode of its hub. */
    public static void setDetectorSafeMode(String deviceSerial, String detectorSerial, int safeMode, int enable)
            throws VideoGoNetSDKException {
        DetectorModeConfig config = new DetectorModeConfig();
        config.setDeviceSerial(deviceSerial);
        config.setDetectorSerial(detectorSerial);
        config.setSafeMode(safeMode);
        // enable is passed unchanged as the oper field.
        config.setOper(enable);
        RestfulUtils.postData(new ConfigDetectorModeReq().buidParams(config), ConfigDetectorModeReq.URL,
                new ConfigDetectorModeResp());
    }

    // ------------------------------------------------------------------ defence (device)

    /**
     * Arms or disarms a camera (by id) of the device: {@code type} is the defence kind
     * ("Global", "AtHome", "OutDoor", ...), {@code status} 1 on, 0 off.
     */
    public void setDefence(String serial, String cameraId, final String type, final int status)
            throws CASClientSDKException, InnerException {
        DeviceInfoEx device = requireDevice(serial);
        // Channel 1 is used when cameraId is empty or matches no camera of the device.
        int channelNo = 1;
        if (!TextUtils.isEmpty(cameraId)) {
            for (CameraInfoEx camera : device.getCameraList()) {
                if (cameraId.equals(camera.getCameraId())) {
                    channelNo = camera.getChannelNo();
                    break;
                }
            }
        }
        // Delegates, so the device is looked up again there.
        setDefence(serial, channelNo, type, status);
    }

    /** Arms or disarms a channel of the device. */
    public void setDefence(String serial, final int channelNo, final String type, final int status)
            throws CASClientSDKException, InnerException {
        // runCas throws on failure, so the cache below changes only after the device accepted the
        // command.
        final DeviceInfoEx device = requireDevice(serial);
        runCas(device, "setDefence", new CasCall() {
            @Override
            public boolean run(ST_SERVER_INFO server, ST_DEV_INFO devInfo) {
                return casClient.setDefence(VideoGoNetSDK.getSessionId(), server, devInfo, channelNo, type, status, true);
            }
        });
        // The device and its camera on that channel both get the new status; a camera not found by
        // CameraManager is skipped.
        device.setDefence(status);
        CameraInfoEx camera = CameraManager.getInstance().getCamera(serial, channelNo);
        if (camera != null) {
            camera.setDefence(status);
        }
    }

    // ------------------------------------------------------------------ picture (device)

    private void ptzCommand(final DeviceInfoEx device, final CameraInfoEx camera, final String command,
                            final String action) throws CASClientSDKException {
        if (device == null || camera == null) {
            // Null arguments are reported as a CAS exception coded 380000 plus
            // CASClient.ERROR_PARAM, before any CAS traffic.
            throw new CASClientSDKException("input param null", 380000 + CASClient.ERROR_PARAM);
        }
        runCas(device, command, new CasCall() {
            @Override
            public boolean run(ST_SERVER_INFO server, ST_DEV_INFO devInfo) {
                // Speed and preset index are fixed at 0; only channel, command and action vary
                // between flip and mirror.
                ST_PTZ_INFO ptzInfo = new ST_PTZ_INFO();
                ptzInfo.iChannel = camera.getChannelNo();
                ptzInfo.szCommand = command;
                ptzInfo.szAction = action;
                ptzInfo.iSpeed = 0;
                ptzInfo.iPresetIndex = 0;
                return casClient.ptzCtrl(VideoGoNetSDK.getSessionId(), server, devInfo, ptzInfo, false);
            }
        });
    }

    /** Turns the camera's picture upside down. */
    public void setPtzFlip(DeviceInfoEx device, CameraInfoEx camera, String action) throws CASClientSDKException {
        // action is passed to the device as given.
        ptzCommand(device, camera, "FLIP", action);
    }

    /** Mirrors the camera's picture left to right. */
    public void setPtzMirror(DeviceInfoEx device, CameraInfoEx camera, String action) throws CASClientSDKException {
        ptzCommand(device, camera, "MIRROR", action);
    }

    // ------------------------------------------------------------------ detectors (device)

    /**
     * Links a detector (by its serial, type, sub type and verify code) to an alarm hub. Returns 0
     * on success, else the error code.
     */
    public int relateDetector(final DeviceInfoEx device, final String detectorSerial, final String detectorType,
                              final String subType, final String verifyCode) {
        // Returns 400001 for a missing device or detector serial without contacting CAS.
        if (device == null || TextUtils.isEmpty(detectorSerial)) {
            return 400001;
        }
        try {
            runCas(device, "addDetector", new CasCall() {
                @Override
                public boolean run(ST_SERVER_INFO server, ST_DEV_INFO devInfo) {
                    // Null type, sub type and verify code are sent as empty strings.
                    return casClient.addDetector(VideoGoNetSDK.getSessionId(), server, devInfo, detectorSerial,
                            detectorType == null ? "" : detectorType, subType == null ? "" : subType,
                            verifyCode == null ? "" : verifyCode, true);
                }
            });
            // Set only after CAS succeeded; on failure the mapped code from runCas is returned
            // instead of thrown.
            device.setDetectorRelated(true);
            return 0;
        } catch (CASClientSDKException e) {
            return e.getErrorCode();
        }
    }

    // ------------------------------------------------------------------ storage and reports

    /**
     * Keeps what the storage screen learned: {@code state} (3 formatting) while the result is 0,
     * else the format failed and the storage shows an error.
     */
    public void updateStorageStatus(DeviceInfoEx device, int state, int errorCode) {
        if (device == null) {
            return;
        }
        // For example, state 3 with errorCode 0 stores 3; any non-zero errorCode stores -1
        // whatever the state.
        device.setFormatState(errorCode == 0 ? state : -1);
        // The operation type is 1000 plus state, so state 3 is reported as 1003.
        reportOperationInfo(device, 1000 + state, errorCode);
    }

    /** Logs a device operation and its result. */
    public void reportOperationInfo(DeviceInfoEx device, int operationType, int result) {
        if (device == null) {
            return;
        }
        // Writes serial, operation type and result as one comma-separated info log line.
        LogUtil.infoLog(TAG, "device operation " + device.getDeviceSerial() + "," + operationType + "," + result);
    }
}
