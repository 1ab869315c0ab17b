/*
 * Holds one shared controller that turns pan, tilt, zoom, preset and display commands into device
 * calls, and reports only failures to a Handler. ptzControlLan picks the route from the manager's
 * play type. Type 2 logs in through the HCNetSDK and calls its PTZ functions with codes from
 * toSdkCommand. Every other type goes to ptzControl, which talks to the device over the CAS
 * client, caches the operation code and key on the DeviceInfoEx, and retries. Failures arrive as
 * message 123 built by sendMessageWithArg, with the error code in arg1 and usually the command in
 * arg2.
 */
package com.videogo.realplay;

import android.os.Handler;
import android.os.Message;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_DISPLAY_INFO;
import com.hik.CASClient.ST_PTZ_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.HCNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理和播放器无关的业务，主要涉及设备处理和设备通讯 <br/>
 * 为开发者提供操作设备的API功能,比如实现对上下左右等对云台的操作
 */
public class RealPlayerCtrl {

    private static final String TAG = "RealPlayerCtrl";

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile RealPlayerCtrl instance = null;

    private LocalInfo localInfo = null;

    /**
     * The CAS client and the account id are read once by the constructor. accountId holds the user
     * id of that moment, and nothing here refreshes it, so the singleton keeps the id it started
     * with.
     */
    CASClient casClient = null;
    private HCNetSDK netSDK = null;

    String accountId = null;

    private VideoGoNetSDK videoGoNetSDK;

    /**
     * Takes both SDK instances from AppManager. Each control path checks its own instance for null
     * and answers with error 400001 rather than calling it.
     */
    private RealPlayerCtrl() {
        localInfo = LocalInfo.getInstance();

        casClient = AppManager.getInstance().getCASClientSDKInstance();
        netSDK = AppManager.getInstance().getNetSDKInstance();

        accountId = localInfo.getUserId();
        videoGoNetSDK = VideoGoNetSDK.getInstance();
    }

    /**
     * 单例获取实例
     *
     * @return RealPlayerCtrl
     */
    public static RealPlayerCtrl getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from building two controllers.
        if (instance == null) {
            synchronized (RealPlayerCtrl.class) {
                if (instance == null) {
                    instance = new RealPlayerCtrl();
                }
            }
        }
        return instance;
    }

    /**
     * 根据云台操作命令行为数字常量，获取对应的string型的命令名称
     *
     * @param command 云台命令或行为
     * @return 返回对应的命令名称，没找到对应的命令时返回""
     */
    public static String getCommandName(int command) {
        // Maps the command constants to the name strings the CAS requests carry: for example, 2
        // gives "LEFT" and 10 gives "START". The value 4 and any other unlisted value give the
        // empty string.
        String name = "";
        switch (command) {
            case 2:
                name = "LEFT";
                break;
            case 3:
                name = "RIGHT";
                break;
            case 0:
                name = "UP";
                break;
            case 1:
                name = "DOWN";
                break;
            case 6:
                name = "ZOOMOUT";
                break;
            case 5:
                name = "ZOOMIN";
                break;
            case 10:
                name = "START";
                break;
            case 11:
                name = "STOP";
                break;
            case 7:
                name = "SET_PRESET";
                break;
            case 8:
                name = "CLE_PRESET";
                break;
            case 9:
                name = "GOTO_PRESET";
                break;
            case 12:
                name = "CENTER";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    /**
     * Translates the same constants into HCNetSDK codes for the LAN path. -1 marks an unknown
     * value, and that includes 12 (CENTER), which has a name but no SDK code.
     */
    private static int toSdkCommand(int command) {
        int sdkCommand = -1;
        switch (command) {
            case 2:
                // SDK:左转
                sdkCommand = 23;
                break;
            case 3:
                // SDK:右转
                sdkCommand = 24;
                break;
            case 0:
                // SDK:上转
                sdkCommand = 21;
                break;
            case 1:
                // SDK:下转
                sdkCommand = 22;
                break;
            case 6:
                // SDK:镜头缩小
                sdkCommand = 12;
                break;
            case 5:
                // SDK:镜头拉近
                sdkCommand = 11;
                break;
            case 10:
                // SDK:开始控制
                sdkCommand = 0;
                break;
            case 11:
                // SDK:停止控制
                sdkCommand = 1;
                break;
            case 7:
                // SDK:设置预置点，对应SetPreset
                sdkCommand = 8;
                break;
            case 8:
                // SDK:删除预置点，对应ClearPreset
                sdkCommand = 9;
                break;
            case 9:
                // SDK:执行预置点，对应GotoPreset
                sdkCommand = 39;
                break;
            default:
                sdkCommand = -1;
                break;
        }
        return sdkCommand;
    }

    /**
     * 云台控制，旋转开始、停止，控制摄像头镜头的缩放，发送预置点相关请求；
     * 播放类型为2时通过局域网SDK控制，否则通过CAS控制
     *
     * @param mgr       包含设备参数的manager，需传入通道参数
     * @param handler   操作成功、失败后返回的handler
     * @param command   控制命令
     * @param action    控制行为
     * @param speed     控制速度
     */
    public final void ptzControlLan(final IRealPlayerManager mgr,
                                    Handler handler, final int command, final int action, final int speed) {
        // Only play type 2 goes through the LAN SDK; every other type is handed to the CAS route
        // in the else branch.
        if (mgr.getPlayType() == 2) {
            LogUtil.infoLog(TAG, "ptzControlLan:command="+command+", action="+action+
            	", speed="+speed+", presetIndex=0");
            DeviceInfoEx device = mgr.getDeviceInfo();
            CameraInfoEx camera = mgr.getCameraInfo();
            // A missing device, camera or SDK ends the call with 400001, and arg2 is 0 here rather
            // than the command.
            if (null == device || null == camera  || null == netSDK) {
                sendMessageWithArg(handler, 123, 400001, 0);
                return;
            }

            int userId = 0;
            try {
                // Each call logs in anew. If login throws, the exception's own error code goes
                // straight to the handler and there is no logout, since no session was opened.
                userId = device.login();
            } catch (HCNetSDKException e) {
                 e.printStackTrace();
                 sendMessageWithArg(handler, 123,
                         e.getErrorCode(), command);
                 return;
            }

            boolean ret = false;
            // Preset commands use the preset call with preset index 0. All others use the speed
            // call, where action is translated too: command 2 with action 10 becomes SDK code 23
            // with control flag 0, and action 11 would give 1.
            switch (command) {
                case 9:
                case 7:
                case 8:
                    ret = netSDK.NET_DVR_PTZPreset_Other(userId,
                            camera.getChannelNo(),
                            toSdkCommand(command),
                            0);
                    break;
                default:
                         ret = netSDK.NET_DVR_PTZControlWithSpeed_Other(userId,
                                    camera.getChannelNo(),
                                    toSdkCommand(command),
                                    toSdkCommand(action),
                                    speed);
                        break;
            }
            // An SDK failure reports 330000 plus the SDK's last error; success sends no message at
            // all.
            if (!ret) {
                sendMessageWithArg(handler, 123,
                        330000 + netSDK.NET_DVR_GetLastError(), command);
            }

            // Runs after both success and SDK failure, so the session opened by login is closed
            // either way.
            device.logout();
        } else {
            ptzControl(mgr, handler, command, action, speed);
        }
    }

    private void ptzControl(final IRealPlayerManager mgr, Handler handler,
                                    final int command, final int action, final int speed) {
        LogUtil.infoLog(TAG, "ptzControl:command="+command+", action="+action+
                ", speed="+speed+", presetIndex="+0);

        DeviceInfoEx device = mgr.getDeviceInfo();
        CameraInfoEx camera = mgr.getCameraInfo();
        if (device == null || camera == null || casClient == null) {
            sendMessageWithArg(handler, 123,
                    400001, 0);
            return;
        }

        // The session id is used as the client id in every CAS request below.
        String sessionId = VideoGoNetSDK.getSessionId();

        // 最多尝试4次，最后一次失败时才通知失败
        for (int i = 0; i <= 3; i++) {

            // Request objects are rebuilt each pass because a pass may switch the target address
            // to a LAN or device IP further down.
            List<ST_DEV_INFO> devList = new ArrayList<ST_DEV_INFO>();
            ST_SERVER_INFO forwardUnitInfo = new ST_SERVER_INFO();
            forwardUnitInfo.szServerIP = device.getCasIp();
            forwardUnitInfo.nServerPort = device.getCasPort();

            // The operation code and key live on the shared DeviceInfoEx, so they are fetched only
            // when an earlier call never got them or cleared them after a rejection. Up to three
            // fetches are tried. If all of them fail, the method reports 380000 plus the CAS error
            // at once and does not use the remaining outer passes.
            if (device.operationCode == null || device.encryptKey == null) {
                int errorCode = 0;
                for (int j = 0; j < 3; j++) {
                    String[] serial = { device.getDeviceSerial() };
                    boolean gotCode = casClient.getDevOperationCodeEx(forwardUnitInfo, sessionId, accountId, serial, 1, devList);
                    errorCode = 380000 + casClient.getLastError();
                    // A fetch counts only if it succeeded and returned at least one entry; the
                    // first entry answers the single serial that was sent.
                    if (gotCode && devList.size() > 0) {
                        device.operationCode = devList.get(0).szOperationCode;
                        device.encryptKey = devList.get(0).szKey;
                        device.encryptType = devList.get(0).enEncryptType;
                        break;
                    }
                }
                if (device.operationCode == null || device.encryptKey == null) {
                    sendMessageWithArg(handler, 123, errorCode, command);
                    return;
                }
            }

            ST_DEV_INFO destUnitInfo = new ST_DEV_INFO();
            destUnitInfo.szDevSerial = device.getDeviceSerial();
            destUnitInfo.szOperationCode = device.operationCode;
            destUnitInfo.szKey = device.encryptKey;
            destUnitInfo.enEncryptType = device.encryptType;

            // Devices with model value 0 or 1 may be reached directly. The LAN address wins when
            // LAN status is 1, otherwise the device's net address is used when net status is 1. In
            // every other case, including any other model value, the request stays on the CAS
            // address and is forwarded.
            boolean useDms = true;
            int isSupportPtzModel = device.getSupportValue("support_ptz_model");
            if (isSupportPtzModel == 1 || isSupportPtzModel == 0) {
                if (device.getLanStatus() == 1) {
                    useDms = false;
                    forwardUnitInfo.szServerIP = device.getLocalIp();
                    forwardUnitInfo.nServerPort = device.getLocalPort();
                } else if (device.getNetStatus() == 1) {
                    useDms = false;
                    forwardUnitInfo.szServerIP = device.getDeviceIP();
                    forwardUnitInfo.nServerPort = device.getNetPort();
                }
            }
            if (useDms) {
                LogUtil.debugLog("PTZ control info", "转发");
            } else {
                LogUtil.debugLog("PTZ control info", "直连");
            }

            boolean ret = false;
            int errorCode = 0;

            // Command 4 is a display command whose name comes from action; everything else is sent
            // as a PTZ command with preset index 0.
            switch (command) {
                case 4:
                    ST_DISPLAY_INFO displayInfo = new ST_DISPLAY_INFO();
                    displayInfo.szCommand = getCommandName(action);
                    displayInfo.iChannel = camera.getChannelNo();
                    displayInfo.szRes = "";
                    ret = casClient.displayCtrl(sessionId, forwardUnitInfo, destUnitInfo, displayInfo, useDms);
                    break;
                default:
                    ST_PTZ_INFO ptzInfo = new ST_PTZ_INFO();
                    ptzInfo.szCommand = getCommandName(command);
                    ptzInfo.iChannel = camera.getChannelNo();
                    ptzInfo.szAction = getCommandName(action);
                    ptzInfo.iSpeed = speed;
                    ptzInfo.iPresetIndex = 0;
                    long timestart = System.currentTimeMillis();
                    ret = casClient.ptzCtrl(sessionId, forwardUnitInfo, destUnitInfo, ptzInfo, useDms);
                    long timeend = System.currentTimeMillis();
                    LogUtil.debugLog(TAG, "ptzCtrl cost timt =" + (timeend - timestart));
                    break;
            }

            // Read straight after the call so the code belongs to this attempt; on success it is
            // computed but not used.
            errorCode = 380000 + casClient.getLastError();
            if (ret) {
                return;
            }
            // Clearing both fields makes the next pass, or the next call, run the fetch loop again
            // before sending.
            if (errorCode == 380042
                    || errorCode == 380003) {
                // 操作码失效，下次重新获取
                device.operationCode = null;
                device.encryptKey = null;
            }
            if (i >= 3) {
                sendMessageWithArg(handler, 123,
                        errorCode, command);
                return;
            }
        }
    }

    /**
     * 向handler发送包含errorCode的消息，主要方便调用处获取错误信息
     *
     * @param h         消息处理的handler
     * @param type      消息类型
     * @param errorCode 错误码
     */
    static void sendMessage(Handler h, int type, int errorCode) {
        // Sends the same message as sendMessageWithArg, with arg2 fixed at 0.
        sendMessageWithArg(h, type, errorCode, 0);

    }

    /**
     * 向handler发送包含errorCode、arg1的消息，主要方便调用处根据arg1来区分不同消息的处理结果
     *
     * @param h         消息处理的handler
     * @param type      消息类型
     * @param errorCode 错误码
     * @param arg       附加参数
     */
    static void sendMessageWithArg(Handler h, int type, int errorCode, int arg) {
        // A null handler is logged and the message is dropped, so passing null only loses the
        // failure report.
        if (h == null) {
            LogUtil.errorLog(TAG, "sendMessage handler is null:" + type);
            return;
        }
        // Message.obtain takes a message from Android's shared pool instead of allocating one.
        // Setting obj to null leaves only what, arg1 and arg2 carrying data.
        Message msg = Message.obtain();
        msg.what = type;
        msg.arg1 = errorCode;
        msg.arg2 = arg;
        msg.obj = null;
        h.sendMessage(msg);
    }

}
