/*
 * Calls the device, user, message and cloud endpoints through one shared instance. Each method
 * fills a request bean or a small BaseInfo subclass whose @HttpParam fields name the params,
 * passes it with a path and a matching response parser to RestfulUtils.postData or post2, and
 * converts the parsed items into CameraInfoEx, DeviceInfoEx or PeripheralInfo. Static methods keep
 * no state of this class. The instance holds the last login reply, the terminal flags, a token
 * cache with its fetch time and error code, and a statistics session with its own time. Until
 * setLoginReply runs, getUserId, getUserCode and getAuthType return empty strings.
 */
package com.videogo.restful;

import android.text.TextUtils;

import com.videogo.accountmgt.AreaInfo;
import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraUtil;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.PeripheralInfo;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.pre.data.user.UserRepository;
import com.videogo.pre.http.bean.user.LoginV3Resp;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddDev;
import com.videogo.restful.bean.req.AddIpc;
import com.videogo.restful.bean.req.BatchGetTokens;
import com.videogo.restful.bean.req.CheckSmsCode;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.req.DataReport;
import com.videogo.restful.bean.req.DelAlarms;
import com.videogo.restful.bean.req.DelDev;
import com.videogo.restful.bean.req.DelLeaveMsg;
import com.videogo.restful.bean.req.GetCloudDetailReq;
import com.videogo.restful.bean.req.GetDVRCamers;
import com.videogo.restful.bean.req.GetDetectrosInfo;
import com.videogo.restful.bean.req.GetDevInfo;
import com.videogo.restful.bean.req.GetDevStatus;
import com.videogo.restful.bean.req.GetEmailRegister;
import com.videogo.restful.bean.req.GetLeaveList;
import com.videogo.restful.bean.req.GetNVRCamers;
import com.videogo.restful.bean.req.GetSmsBind;
import com.videogo.restful.bean.req.GetSmsRegister;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.bean.req.MarkLeaveReadMsg;
import com.videogo.restful.bean.req.ModifyPwdInfo;
import com.videogo.restful.bean.req.ModifyUserInfo;
import com.videogo.restful.bean.req.RegistInfo;
import com.videogo.restful.bean.req.SaveLeaveReply;
import com.videogo.restful.bean.req.UpdateDevEncrypt;
import com.videogo.restful.bean.req.vod.OpenTerminalReq;
import com.videogo.restful.bean.resp.AddData;
import com.videogo.restful.bean.resp.AlarmMotionDetectAreaInfo;
import com.videogo.restful.bean.resp.AlgorithmInfo;
import com.videogo.restful.bean.resp.BindTerminal;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.CamerasAndDevices;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.ConfigInfo;
import com.videogo.restful.bean.resp.DetectorItem;
import com.videogo.restful.bean.resp.DevStatus;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.restful.bean.resp.LeaveData;
import com.videogo.restful.bean.resp.LeaveItem;
import com.videogo.restful.bean.resp.LoginRespData;
import com.videogo.restful.bean.resp.MsgCount;
import com.videogo.restful.bean.resp.RegisterRespInfo;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.restful.model.PolicyResponse;
import com.videogo.restful.model.accountmgr.AreaInfoResp;
import com.videogo.restful.model.accountmgr.BatchGetTokensReq;
import com.videogo.restful.model.accountmgr.BatchGetTokensResp;
import com.videogo.restful.model.accountmgr.GetUserTerminalListResp;
import com.videogo.restful.model.accountmgr.DeleteUserTerminalResp;
import com.videogo.restful.model.devicemgr.CheckFreeopenResp;
import com.videogo.restful.model.devicemgr.PanoramicInfo;
import com.videogo.restful.model.devicemgr.PanoramicInfoResp;
import com.videogo.restful.model.devicemgr.QueryDeviceEncryptKeyResp;
import com.videogo.restful.model.accountmgr.LoginReq;
import com.videogo.restful.model.accountmgr.LoginResp;
import com.videogo.restful.model.accountmgr.ModifyPwdReq;
import com.videogo.restful.model.accountmgr.ModifyPwdResp;
import com.videogo.restful.model.accountmgr.ModifyUserInfoReq;
import com.videogo.restful.model.accountmgr.ModifyUserInfoResp;
import com.videogo.restful.model.accountmgr.RegisterReq;
import com.videogo.restful.model.accountmgr.RegisterResp;
import com.videogo.restful.model.accountmgr.VerifySmsCodeReq;
import com.videogo.restful.model.accountmgr.VerifySmsCodeResp;
import com.videogo.restful.model.cameramgr.GetCameraListReq;
import com.videogo.restful.model.cameramgr.GetCameraListResp;
import com.videogo.restful.model.cameramgr.GetCamerasAndDevicesResp;
import com.videogo.restful.model.cameramgr.GetDeviceListReq;
import com.videogo.restful.model.cameramgr.GetDeviceListResp;
import com.videogo.restful.model.cloudmgr.GetCloudDetailInfoResp;
import com.videogo.restful.model.devicemgr.AddDevReq;
import com.videogo.restful.model.devicemgr.AddDevResp;
import com.videogo.restful.model.devicemgr.AddIpcReq;
import com.videogo.restful.model.devicemgr.AddIpcResp;
import com.videogo.restful.model.devicemgr.AlarmMotionDetectAreaResp;
import com.videogo.restful.model.devicemgr.DelDevReq;
import com.videogo.restful.model.devicemgr.DelDevResp;
import com.videogo.restful.model.devicemgr.DeviceStatus;
import com.videogo.restful.model.devicemgr.DeviceStatusResp;
import com.videogo.restful.model.devicemgr.DeviceSupportRep;
import com.videogo.restful.model.devicemgr.GetDVRCamersReq;
import com.videogo.restful.model.devicemgr.GetDVRCamersResp;
import com.videogo.restful.model.devicemgr.GetDevDetectorReq;
import com.videogo.restful.model.devicemgr.GetDevDetectorResp;
import com.videogo.restful.model.devicemgr.GetDevInfoReq;
import com.videogo.restful.model.devicemgr.GetDevInfoResp;
import com.videogo.restful.model.devicemgr.GetDevStatusReq;
import com.videogo.restful.model.devicemgr.GetDevStatusResp;
import com.videogo.restful.model.devicemgr.GetNVRCamersReq;
import com.videogo.restful.model.devicemgr.GetNVRCamersResp;
import com.videogo.restful.model.devicemgr.GetUpradeInfoReq;
import com.videogo.restful.model.devicemgr.GetUpradeInfoResp;
import com.videogo.restful.model.devicemgr.QueryAlgorithmConfigResp;
import com.videogo.restful.model.devicemgr.UpdateDevEncryptReq;
import com.videogo.restful.model.devicemgr.UpdateDevEncryptResp;
import com.videogo.restful.model.msgmgr.DelAlarmReq;
import com.videogo.restful.model.msgmgr.DelAlarmResp;
import com.videogo.restful.model.msgmgr.DelLeaveMsgReq;
import com.videogo.restful.model.msgmgr.DelLeaveMsgResp;
import com.videogo.restful.model.msgmgr.GetLeaveMsgListReq;
import com.videogo.restful.model.msgmgr.GetLeaveMsgListResp;
import com.videogo.restful.model.msgmgr.GetMsgUnreadReq;
import com.videogo.restful.model.msgmgr.GetMsgUnreadResp;
import com.videogo.restful.model.msgmgr.MarkLeaveReadReq;
import com.videogo.restful.model.msgmgr.MarkLeaveReadResp;
import com.videogo.restful.model.msgmgr.SaveLeaveReplyReq;
import com.videogo.restful.model.msgmgr.SaveLeaveReplyResp;
import com.videogo.restful.model.other.DataReportReq;
import com.videogo.restful.model.other.DataReportResp;
import com.videogo.restful.model.other.GetEmailCodeForRegisterReq;
import com.videogo.restful.model.other.GetSmsCodeForBindReq;
import com.videogo.restful.model.other.GetSmsCodeForBindResp;
import com.videogo.restful.model.other.GetSmsCodeForRegisterReq;
import com.videogo.restful.model.other.GetSmsCodeForRegisterResp;
import com.videogo.restful.model.servermgr.GetServersInfoReq;
import com.videogo.restful.model.servermgr.GetServersInfoResp;
import com.videogo.restful.model.share.NewsShareCountResponse;
import com.videogo.restful.model.social.GetAllInviteInfoReq;
import com.videogo.restful.model.social.GetAllInviteInfoResp;
import com.videogo.restful.model.vod.OpenTerminalResp;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoGoNetSDK {
    private static String TAG = "VideoGoNetSDK";

    /**
     * Both flags are set to false at construction; nothing in this class reads or changes them.
     */
    public boolean secondaryFlag;
    public boolean primaryFlag;

    /**
     * Shared local store. It supplies this phone's hardware code and cuName to the statistics
     * sign-in and the terminal ordering, and SmsFeatureCodesInfo reads it too, since the field is
     * package-visible.
     */
    LocalInfo localInfo = LocalInfo.getInstance();

    /**
     * Replaced as a whole by setLoginReply and null until then. While it is null, getUserId,
     * getUserCode and getAuthType return empty strings instead of failing.
     */
    public LoginRespData loginRespData;

    /**
     * Key/value list that getConfigValue searches with case-insensitive keys. While it is null,
     * every lookup returns null.
     */
    private List<ConfigInfo> configInfos;

    /**
     * Tokens cached from /api/user/token/get. getTokens fetches them 50 at a time and fetches
     * again whenever the list is null or empty.
     */
    public List<String> tokens;

    /**
     * Millisecond time of the last fetch attempt, where 0 means unset. A gap of more than 24 hours
     * from the current time, in either direction, makes getTokens clear the cache.
     */
    public long tokensTime;

    /**
     * Holds the error code of the last failed token fetch, or 0 after a successful one;
     * getAndResetErrorCode reads it and resets it to 0.
     */
    private int lastErrorCode;

    /**
     * Session used only for statistics, filled by getStatisticsSession. An empty value forces a
     * new sign-in, and a session error from reportData or getServerInfo empties it. The static
     * getSessionId reads LocalInfo instead of this field.
     */
    private String sessionId;

    /**
     * Time at which sessionId was obtained; getStatisticsSession reuses the session only while
     * less than 24 hours have passed since then.
     */
    private long sessionTime;

    /**
     * Set to the RestfulUtils singleton at construction, although the requests below call
     * RestfulUtils statically.
     */
    public RestfulUtils restfulUtils;

    private String cachedUserId;

    public int pendingCode;

    /**
     * 当前终端是否已绑定、已开启（登录回复里的 bindTerminal / openTerminal）；未得到登录回复前
     * 视为是，不提示绑定
     */
    public boolean terminalBound = true;

    /**
     * Same default and same source as terminalBound, but taken from terminalOpened in the reply's
     * terminal status.
     */
    public boolean terminalOpened = true;

    /**
     * 本机是否已通过硬件特征码验证；未验证时删除终端要先收短信验证码
     */
    public boolean hardwareVerified;

    /**
     * Takes what a sign-in reply tells about this phone and the user: whether this phone is bound
     * to the account and whether terminal binding is on (loginTerminalStatus, "1" for yes; the
     * flags keep their values when the reply leaves it out), and the session and the user's ids
     * and phone, kept in loginRespData.
     */
    public synchronized void setLoginReply(LoginV3Resp resp) {
        // A new object is built for every reply, so a session, user id or phone that the reply
        // leaves out is not carried over from the previous login.
        LoginRespData data = new LoginRespData();
        // Both the block and its value are null-checked, so a partial reply does not throw and
        // simply leaves that field unset.
        if (resp.loginSession != null && resp.loginSession.realmGet$sessionId() != null) {
            data.setSessionId(resp.loginSession.realmGet$sessionId());
        }
        if (resp.loginUser != null) {
            if (resp.loginUser.getUserId() != null) {
                data.setUserId(resp.loginUser.getUserId());
            }
            // Unlike the user id and phone, the user code is copied without a null check, so a
            // missing code is stored as null.
            data.setUserCode(resp.loginUser.getUserCode());
            if (resp.loginUser.getPhone() != null) {
                data.setPhone(resp.loginUser.getPhone());
            }
        }
        // The flags change only when the status block is present, and anything other than "1",
        // including null, counts as no.
        if (resp.loginTerminalStatus != null) {
            terminalBound = "1".equals(resp.loginTerminalStatus.realmGet$terminalBinded());
            terminalOpened = "1".equals(resp.loginTerminalStatus.realmGet$terminalOpened());
        }
        // Recorded as 1 or 0 from the flags after any update. For example, terminalBinded "1" with
        // terminalOpened "0" gives bindTerminal 1 and openTerminal 0. Without a status block, both
        // repeat the last known values, which are true before any reply.
        data.setBindTerminal(terminalBound ? 1 : 0);
        data.setOpenTerminal(terminalOpened ? 1 : 0);
        // The object is published with a single field write only after it is fully filled, so
        // readers of loginRespData see either the old reply or the complete new one.
        loginRespData = data;
    }

    /**
     * Created lazily by getInstance and kept for the rest of the process.
     */
    private static VideoGoNetSDK instance = null;

    /**
     * Private so that only getInstance creates the object. It starts with no login, no tokens and
     * an empty statistics session, so the first getStatisticsSession call signs in.
     */
    private VideoGoNetSDK() {
        loginRespData = null;
        tokens = null;
        configInfos = null;
        tokensTime = 0;
        lastErrorCode = 0;
        sessionId = "";
        sessionTime = 0;
        primaryFlag = false;
        secondaryFlag = false;
        restfulUtils = RestfulUtils.getInstance();
    }

    /**
     * 获取实例
     */
    public static synchronized VideoGoNetSDK getInstance() {
        // The synchronized method lets only one thread create the instance, so concurrent first
        // calls cannot end up with two instances holding separate caches.
        if (instance == null) {
            instance = new VideoGoNetSDK();
        }
        return instance;
    }

    /**
     * 添加设备
     *
     * @param deviceSerial  设备序列号
     * @param verifyCode    验证码
     */
    public static void addDevice(String deviceSerial, String verifyCode,
                                 List<CameraInfoEx> cameraInfos, List<DeviceInfoEx> deviceInfos) throws VideoGoNetSDKException {
        AddDev req = new AddDev();
        req.setDeviceSerial(deviceSerial);
        req.setValidateCode(verifyCode);
        // Sends the serial and validate code. A null result adds nothing to the caller's lists,
        // and a failure arrives as a VideoGoNetSDKException before anything is added.
        AddData res = (AddData) RestfulUtils.postData(new AddDevReq().buidParams(req),
                "/api/device/add", new AddDevResp());

        if (res != null) {
            List<CameraItem> cs = res.getCameraItems();
            // The returned cameras are appended first and the one device last. Each is marked
            // STATUS_FAILED in groupId, and the caller's lists are only appended to, never
            // cleared.
            for (int i = 0; i < cs.size(); i++) {
                CameraInfoEx camera = cs.get(i).convToCameraInfo();
                camera.groupId = CameraGroupEx.STATUS_FAILED;
                cameraInfos.add(camera);
            }

            DeviceInfoEx d = res.getDeviceItem().convToDeviceInfo();
            d.groupId = CameraGroupEx.STATUS_FAILED;
            deviceInfos.add(d);
        }
    }

    /**
     * 数据上报接口
     *
     * @param file
     * @throws VideoGoNetSDKException
     */
    public final void reportData(DataReport file) throws VideoGoNetSDKException {
        // The statistics session is shared with getStatisticsSession, so it is cleared on a
        // session error to make the next statistics call sign in again.
        try {
            RestfulUtils.postData(new DataReportReq().buidParams(file),
                    "/api/other/data/report", new DataReportResp());
        } catch (VideoGoNetSDKException e) {
            // Only a session error clears the statistics session; in every case the same exception
            // is rethrown unchanged.
            if (e.getErrorCode() == VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR) {
                this.sessionId = "";
            }
            throw e;
        }
    }

    /**
     * 删除设备
     *
     * @param deviceSerial
     * @param verifyCode
     */
    public static void deleteDevice(String deviceSerial, String verifyCode,
                                    boolean isDeleteAlarm, boolean isDeleteRecord) throws VideoGoNetSDKException {
        DelDev info = new DelDev();
        info.setDeviceSerial(deviceSerial);
        // The verifyCode argument is sent as the featureCode param, not as a validate code.
        info.setFeatureCode(verifyCode);
        // isDeleteAlarm maps to delCloudSubFlag and isDeleteRecord to delCloudFlag, each sent as 1
        // for true and 0 for false.
        info.setDelCloudSubFlag(isDeleteAlarm ? 1 : 0);
        info.setDelCloudFlag(isDeleteRecord ? 1 : 0);
        RestfulUtils.postData(new DelDevReq().buidParams(info),
                "/api/device/delete", new DelDevResp());
    }

    /**
     * 获取消息未读条数
     */
    public static MsgCount getUnreadMsgCount() throws VideoGoNetSDKException {
        // Sends a BaseInfo with no params of its own; the count comes back already parsed by
        // GetMsgUnreadResp.
        return (MsgCount) RestfulUtils.postData(new GetMsgUnreadReq().buidParams(new BaseInfo()),
                "/api/message/unreadCount",
                new GetMsgUnreadResp());
    }

    /**
     * 获取相关模拟通道通道信息列表
     *
     * @param list
     * @param deviceSerial
     */
    public static void getAnalogCameras(List<CameraInfoEx> list,
                                        String deviceSerial) throws VideoGoNetSDKException {
        GetDVRCamers req = new GetDVRCamers();
        req.setDeviceSerial(deviceSerial);

        // A null result leaves the list unchanged. Otherwise each analog channel is converted and
        // appended in the order the server returned.
        List<CameraItem> cameras = (List<CameraItem>) RestfulUtils.postData(
                new GetDVRCamersReq().buidParams(req),
                "/api/device/cameras/analog", new GetDVRCamersResp());

        if (cameras != null) {
            for (int i = 0; i < cameras.size(); i++) {
                CameraItem item = cameras.get(i);
                list.add(item.convToCameraInfo());
            }
        }
    }

    /**
     * 获取网络数字通道通道信息(IPC)
     *
     * @param list
     * @param deviceSerial
     */
    public static void getDigitalCameras(List<DeviceInfoEx> list,
                                         String deviceSerial) throws VideoGoNetSDKException {
        GetNVRCamers req = new GetNVRCamers();
        req.setDeviceSerial(deviceSerial);

        // The server returns DeviceItem entries here, so each digital channel is added to the
        // caller's list as a DeviceInfoEx, not as a camera.
        List<DeviceItem> cameras = (List<DeviceItem>) RestfulUtils.postData(
                new GetNVRCamersReq().buidParams(req),
                "/api/device/cameras/digital", new GetNVRCamersResp());

        if (cameras != null) {
            for (int i = 0; i < cameras.size(); i++) {
                DeviceItem item = cameras.get(i);
                list.add(item.convToDeviceInfo());
            }
        }
    }

    /**
     * 获取该网关下的所有报警器列表
     *
     * @param list
     * @param deviceSerial
     */
    public static void getDetectors(List<PeripheralInfo> list, String deviceSerial)
            throws VideoGoNetSDKException {
        GetDetectrosInfo req = new GetDetectrosInfo();
        req.setDeviceSerial(deviceSerial);
        // Sets the request's sort flag, so the list is appended in whatever order the server
        // returns it, with no sorting here.
        req.sort = true;

        List<DetectorItem> items = (List<DetectorItem>) RestfulUtils.postData(
                new GetDevDetectorReq().buidParams(req),
                "/api/device/detectors", new GetDevDetectorResp());
        // A null list adds nothing; each detector is converted to a PeripheralInfo and appended.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                DetectorItem item = items.get(i);
                list.add(item.convToPeripheralInfo());
            }
        }
    }

    /**
     * 获取所有的通道和设备
     *
     * @param camreras
     * @param devices
     */
    public static void getCameraAndDeviceList(List<CameraInfoEx> camreras,
                                              List<DeviceInfoEx> devices) throws VideoGoNetSDKException {
        // 通道
        List<CameraItem> cameraList = (List<CameraItem>) RestfulUtils.postData(
                new GetCameraListReq().buidParams(new BaseInfo()),
                "/api/camera/list", new GetCameraListResp());

        // 设备
        List<DeviceItem> deviceList = (List<DeviceItem>) RestfulUtils.postData(
                new GetDeviceListReq().buidParams(new BaseInfo()),
                "/api/device/list", new GetDeviceListResp());

        // Both requests finish before this check. If either one returns null, nothing is appended
        // and a SERVADDR error is thrown, so the caller's lists are never left half filled.
        if (cameraList == null || deviceList == null) {
            throw new VideoGoNetSDKException(
                    "serv addr exception",
                    VideoGoNetSDKException.VIDEOGONETSDK_SERVADDR_EEROR);
        }

        // All cameras are appended before any device; the caller's lists keep whatever they held
        // before.
        for (int i = 0; i < cameraList.size(); i++) {
            CameraItem item = cameraList.get(i);
            camreras.add(item.convToCameraInfo());
        }

        for (int i = 0; i < deviceList.size(); i++) {
            DeviceItem item = deviceList.get(i);
            devices.add(item.convToDeviceInfo());
        }
    }

    /**
     * 刷新设备状态
     */
    public static void refreshDeviceStatus(DeviceInfoEx deviceInfo)
            throws VideoGoNetSDKException {
        // A null device makes this a no-op, and so does a null status reply, in which case the
        // device keeps its old values.
        if (deviceInfo != null) {
            GetDevStatus req = new GetDevStatus();
            req.setDeviceSerial(deviceInfo.getDeviceSerial());
            DevStatus res = (DevStatus) RestfulUtils.postData(
                    new GetDevStatusReq().buidParams(req),
                    "/api/device/getStatus", new GetDevStatusResp());

            if (res != null) {
                deviceInfo.setDefence(res.getDefence());
                // 磁盘状态取首位字符
                deviceInfo.setFormatStatus(1, (String.valueOf(res.getDiskStatus()).charAt(0)));
                deviceInfo.setOnlineStatus(res.getOnlineStatus());
                deviceInfo.setPrivateStatus(res.getPrivateStatus());

                // 刷新设备升级状态和进度
                if (deviceInfo.isUpgrading()) {
                    deviceInfo.setUpgradeStatus(res.getUpgradeStatus());
                    deviceInfo.upgradeProgress = res.getUpgradeProgress();
                }
            }
        }
    }

    /**
     * 获取当前会话的 sessionId（LocalInfo 中保存的）
     */
    public static String getSessionId() {
        // Distinct from the instance field sessionId, which holds the separate statistics session.
        return LocalInfo.getInstance().getSessionId();
    }

    /**
     * 获取Server服务器信息
     *
     * @return
     */
    public final ServerInfo getServerInfo() throws VideoGoNetSDKException {
        try {
            return (ServerInfo) RestfulUtils.postData(
                    new GetServersInfoReq().buidParams(new BaseInfo()),
                    "/api/server/info/get", new GetServersInfoResp());
        } catch (VideoGoNetSDKException e) {
            // As in reportData, only a session error empties the statistics session before the
            // exception is rethrown.
            if (e.getErrorCode() == VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR) {
                this.sessionId = "";
            }
            throw e;
        }
    }

    /**
     * 获取单个设备信息
     *
     * @param deviceSerial
     * @throws VideoGoNetSDKException
     */
    public static DeviceInfoEx getDeviceInfo(String deviceSerial)
            throws VideoGoNetSDKException {
        GetDevInfo req = new GetDevInfo();
        req.setDeviceSerial(deviceSerial);
        DeviceItem item = (DeviceItem) RestfulUtils.postData(
                new GetDevInfoReq().buidParams(req),
                "/api/device/get", new GetDevInfoResp());

        // A null reply gives null rather than an empty DeviceInfoEx, so callers must check for it.
        if (item == null)
            return null;

        return item.convToDeviceInfo();
    }

    /**
     * 获取设备升级信息
     *
     * @param deviceSerial
     * @throws VideoGoNetSDKException
     */
    public static UpgradeData getUpgradeInfo(String deviceSerial)
            throws VideoGoNetSDKException {
        // Reuses the GetDevInfo bean just to carry the serial; the upgrade data is returned
        // exactly as GetUpradeInfoResp parsed it.
        GetDevInfo req = new GetDevInfo();
        req.setDeviceSerial(deviceSerial);
        return (UpgradeData) RestfulUtils.postData(new GetUpradeInfoReq()
                        .buidParams(req), "/api/device/upgrade/info/get",
                new GetUpradeInfoResp());

    }

    /**
     * 升级加密或是密码
     *
     * @param deviceSerial
     * @param isEncryption
     * @param encryption
     * @param verifyCode
     * @throws VideoGoNetSDKException
     */
    public static void updateDeviceEncrypt(String deviceSerial,
                                           int isEncryption, String encryption, String verifyCode,
                                           String code) throws VideoGoNetSDKException {
        // verifyCode becomes featurCode and code becomes validateCode. The encryption string goes
        // out as password, unhashed here, unlike the MD5 step in modifyPassword.
        UpdateDevEncrypt req = new UpdateDevEncrypt();
        req.setDeviceSerial(deviceSerial);
        req.setFeaturCode(verifyCode);
        req.setIsEncrypt(isEncryption);
        req.setPassword(encryption);
        req.setValidateCode(code);
        RestfulUtils.postData(new UpdateDevEncryptReq().buidParams(req),
                "/api/device/updateEncrypt", new UpdateDevEncryptResp());
    }

    /**
     * 注册获取短信验证码
     *
     * @param phoneNumber
     * @throws VideoGoNetSDKException
     */
    public static boolean getSmsCodeForRegister(String phoneNumber,
                                                SmsRespInfo respInfo) throws VideoGoNetSDKException {
        GetSmsRegister req = new GetSmsRegister();
        // Identity code and image code are sent as null, so only the phone number identifies the
        // request.
        req.setIdentyCode(null);
        req.setPhoneNumber(phoneNumber);
        req.setImageCode(null);
        SmsRespInfo info = (SmsRespInfo) RestfulUtils.postData(new GetSmsCodeForRegisterReq()
                        .buidParams(req), "/api/other/smsCode/regist",
                new GetSmsCodeForRegisterResp());
        // fuzzyContact and type are copied into the caller's respInfo only when both objects are
        // non-null. Failures surface as exceptions, not as false.
        if (info != null && respInfo != null) {
            respInfo.setFuzzyContact(info.getFuzzyContact());
            respInfo.setType(info.getType());
        }
        return true;
    }

    /**
     * 获取邮箱校验码
     *
     * @return
     * @throws VideoGoNetSDKException
     */
    public static boolean getEmailCodeForRegister(String identyCode,
                                                  String emailAddr, String imageCode, SmsRespInfo respInfo)
            throws VideoGoNetSDKException {
        GetEmailRegister req = new GetEmailRegister();
        req.setIdentyCode(identyCode);
        req.setEmail(emailAddr);
        req.setImageCode(imageCode);
        // The email request is parsed with the same response parser as the SMS registration
        // request.
        SmsRespInfo info = (SmsRespInfo) RestfulUtils.postData(new GetEmailCodeForRegisterReq()
                        .buidParams(req), "/api/other/email/regist",
                new GetSmsCodeForRegisterResp());
        // The same copy rule as for SMS applies: respInfo is filled only when both it and the
        // reply exist, and true is returned whenever no exception was thrown.
        if (respInfo != null && info != null) {
            respInfo.setType(info.getType());
            respInfo.setFuzzyContact(info.getFuzzyContact());
        }
        return true;
    }

    /**
     * 验证短信验证码
     *
     * @param account
     * @param smsCode
     * @throws VideoGoNetSDKException
     */
    public static boolean checkSmsCode(String account, String smsCode)
            throws VideoGoNetSDKException {
        CheckSmsCode req = new CheckSmsCode();
        req.setAccount(account);
        req.setSmsCode(smsCode);
        // The parsed result is ignored, so true means only that postData did not throw.
        RestfulUtils.postData(new VerifySmsCodeReq().buidParams(req),
                "/api/user/sms/check", new VerifySmsCodeResp());
        return true;
    }

    /**
     * 绑定设备获取短信验证码
     */
    public static boolean getSmsCodeForBind(String deviceSerial,
                                            String password, int smsBindType, SmsRespInfo respInfo)
            throws VideoGoNetSDKException {
        GetSmsBind req = new GetSmsBind();
        // The account field carries the device serial, and the password is MD5-hashed with MD5Util
        // before it is sent.
        req.setAccount(deviceSerial);
        req.setPassword(MD5Util.getMD5String(password));
        req.setSmsType(smsBindType);
        SmsRespInfo info = (SmsRespInfo) RestfulUtils.postData(new GetSmsCodeForBindReq()
                        .buidParams(req), "/api/other/smsCode/bind",
                new GetSmsCodeForBindResp());
        if (info != null && respInfo != null) {
            respInfo.setFuzzyContact(info.getFuzzyContact());
            respInfo.setType(info.getType());
        }
        return true;
    }

    /**
     * 删除报警消息
     *
     * @param alarmIds
     * @throws VideoGoNetSDKException
     */
    public static boolean deleteAlarms(List<String> alarmIds)
            throws VideoGoNetSDKException {
        DelAlarms req = new DelAlarms();
        req.setAlarmIds(alarmIds);
        // The ids are sent in one request; the result is ignored and true returned unless an
        // exception is thrown.
        RestfulUtils.postData(new DelAlarmReq().buidParams(req),
                "/api/message/alarms/delete", new DelAlarmResp());
        return true;
    }

    /**
     * 登录获取Session
     */
    public static String loginAndGetSession(LoginInfo info) throws VideoGoNetSDKException {
        // A third-party account (oAuth set) signs in through the OAuth sign-in
        String sessionId = (TextUtils.isEmpty(info.getOAuth()) ? UserRepository.loginV3(info)
                : UserRepository.loginOAuthV3(info)).remote();
        // Success needs both a non-empty session from the remote sign-in and a non-empty value in
        // GlobalVariable.OBLATIX_SESSION. If either is empty, a VideoGoNetSDKException with code
        // 101069 is thrown.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(GlobalVariable.OBLATIX_SESSION.get(String.class))) {
            throw new VideoGoNetSDKException("session is null", 101069);
        }

        return sessionId;
    }

    /**
     * 获取认证类型
     */
    public final String getAuthType() {
        // Returns an empty string before any login reply, so callers never get null from here on
        // that path.
        if (loginRespData != null)
            return loginRespData.getAuthType();
        return "";
    }

    /**
     * 获取用户编号
     */
    public final String getUserCode() {
        // Same rule as getAuthType: an empty string while loginRespData is null.
        if (loginRespData != null)
            return loginRespData.getUserCode();
        return "";
    }

    /**
     * 修改密码
     *
     * @param oldPassword
     * @param newPassword
     * @throws VideoGoNetSDKException
     */
    public static boolean modifyPassword(String oldPassword, String newPassword)
            throws VideoGoNetSDKException {
        ModifyPwdInfo req = new ModifyPwdInfo();
        // Both the old and the new password are MD5-hashed before sending, so the server only ever
        // receives the hashes.
        req.setOldPassword(MD5Util.getMD5String(oldPassword));
        req.setNewPassword(MD5Util.getMD5String(newPassword));
        RestfulUtils.postData(new ModifyPwdReq().buidParams(req),
                "/api/user/password/modify", new ModifyPwdResp());
        return true;
    }

    /**
     * 用户注册
     */
    public static RegisterRespInfo registUser(SDKRegistInfo info) throws VideoGoNetSDKException {
        RegistInfo req = new RegistInfo();
        req.setCompanyAddress(info.companyAddress);
        req.setContact(info.getContact());
        req.setCuName(info.cuName);
        req.setDomicile(info.getDomicile());
        req.setEmail(info.email);
        req.setEnableFeatureCode(info.enableFeatureCode);
        req.setFeatureCode(info.featureCode);
        req.setFixedPhone(info.fixedPhone);
        // Only the password is hashed. Every other field, including the third-party account fields
        // and areaId, is copied as it is from SDKRegistInfo.
        req.setPassword(MD5Util.getMD5String(info.getPassword()));
        req.setPhoneNumber(info.getPhoneNumber());
        req.setSmsCode(info.getSmsCode());
        req.setUserName(info.getUserName());
        req.setUserType(info.getUserType());
        req.setOAuth(info.oAuth);
        req.setOAuthAccToken(info.oAuthAccToken);
        req.setOAuthId(info.oAuthId);
        req.setReferrals(info.referrals);
        req.setAreaId(info.areaId);
        req.setRegType(info.regType);
        return (RegisterRespInfo) RestfulUtils.postData(new RegisterReq().buidParams(req),
                "/api/user/regist", new RegisterResp());
    }

    /**
     * 修改个人信息
     *
     * @param info
     * @throws VideoGoNetSDKException
     */
    public static void updateUserInfo(UserInfo info)
            throws VideoGoNetSDKException {
        ModifyUserInfo req = new ModifyUserInfo();
        req.setCategory(info.getCategory());
        req.setContact(info.getContact());
        req.setEmail(info.getEmail());
        req.setLocation(info.getLocation());
        req.setPhone(info.getPhone());
        // The user's homeTitle is sent as the nickName param, while the other five fields keep
        // their own names.
        req.setNickName(info.getHomeTitle());
        RestfulUtils.postData(new ModifyUserInfoReq().buidParams(req),
                "/api/user/update", new ModifyUserInfoResp());
    }

    /**
     * 获取多个云文件详细信息
     *
     * @param cloudDetailInfo
     * @throws VideoGoNetSDKException
     */
    public static List<CloudFile> getCloudDetailFiles(CloudDetailInfo cloudDetailInfo)
            throws VideoGoNetSDKException {
        // Returns the list exactly as GetCloudDetailInfoResp parsed it, which may be null.
        return (List<CloudFile>) RestfulUtils.postData(
                new GetCloudDetailReq().buidParams(cloudDetailInfo),
                "/api/cloud/v2/files/searchByIds", new GetCloudDetailInfoResp());
    }

    /**
     * 获取留言列表
     *
     * @throws VideoGoNetSDKException
     */
    public static List<LeaveMessageItem> getLeaveMessages(String lastTime,
                                                          int pageSize, int senderType) throws VideoGoNetSDKException {
        GetLeaveList req = new GetLeaveList();
        req.setLastTime(lastTime);
        req.setPageSize(pageSize);
        // queryType is always 0; only lastTime, pageSize and senderType come from the caller.
        req.setQueryType(0);
        req.setSenderType(senderType);

        LeaveData leaveData = (LeaveData) RestfulUtils.postData(
                new GetLeaveMsgListReq().buidParams(req),
                "/api/message/leaves/get", new GetLeaveMsgListResp());

        // Always returns a list, never null; a null reply gives an empty list.
        List<LeaveMessageItem> messageItems = new ArrayList<LeaveMessageItem>();

        if (leaveData != null) {
            List<LeaveItem> leaveItems = leaveData.getLeaveItems();

            // Items keep the server's order, each converted by convToLeaveMessageItem.
            for (int i = 0; i < leaveItems.size(); i++) {
                messageItems.add(convToLeaveMessageItem(leaveItems.get(i)));
            }
        }
        return messageItems;
    }

    public static LeaveMessageItem convToLeaveMessageItem(LeaveItem item) {
        // Copies sixteen fields one by one, so a field added to LeaveItem reaches LeaveMessageItem
        // only if it is copied here too.
        LeaveMessageItem info = new LeaveMessageItem();
        info.setContentType(item.getContentType());
        info.setCreateTime(item.getCreateTime());
        info.setDeviceName(item.getDeviceName());
        info.setDeviceSerial(item.getDeviceSerial());
        info.setDuration(item.getDuration());
        info.setIntRev(item.getIntRev());
        info.setIsDeviceDel(item.getIsDeviceDel());
        info.setMessageId(item.getMessageId());
        info.setMsgDirection(item.getMsgDirection());
        info.setMsgPicUrl(item.getMsgPicUrl());
        info.setSenderName(item.getSenderName());
        info.setSenderType(item.getSenderType());
        info.setStatus(item.getStatus());
        info.setStrRev(item.getStrRev());
        info.setUpdateTime(item.getUpdateTime());
        info.setCloudServerUrl(item.getCloudServerUrl());
        return info;
    }

    /**
     * 留言置为已阅
     *
     * @param messageId
     * @throws VideoGoNetSDKException
     */
    public static void markLeaveRead(String messageId)
            throws VideoGoNetSDKException {
        MarkLeaveReadMsg info = new MarkLeaveReadMsg();
        info.setMessageId(messageId);
        // Marks one message read by its id; the result is ignored and only an exception signals
        // failure.
        RestfulUtils.postData(new MarkLeaveReadReq().buidParams(info),
                "/api/message/leave/read", new MarkLeaveReadResp());
    }

    /**
     * 保存留言回复
     *
     * @throws VideoGoNetSDKException
     */
    public static void saveLeaveReply(LeaveMessageItem item)
            throws VideoGoNetSDKException {
        SaveLeaveReply info = new SaveLeaveReply();
        // Only content type, device serial, duration, message id, sender name and sender type are
        // sent; the item's other fields are left out.
        info.setContentType(item.getContentType());
        info.setDeviceSerial(item.getDeviceSerial());
        info.setDuration(item.getDuration());
        info.setMessageId(item.getMessageId());
        info.setSenderName(item.getSenderName());
        info.setSenderType(item.getSenderType());

        RestfulUtils.postData(new SaveLeaveReplyReq().buidParams(info),
                "/api/message/leave/save", new SaveLeaveReplyResp());
    }

    /**
     * 删除留言
     *
     * @param messageIds
     * @throws VideoGoNetSDKException
     */
    public static void deleteLeaveMessages(List<String> messageIds)
            throws VideoGoNetSDKException {
        DelLeaveMsg info = new DelLeaveMsg();
        // The whole id list goes in one request through setMessageId.
        info.setMessageId(messageIds);
        RestfulUtils.postData(new DelLeaveMsgReq().buidParams(info),
                "/api/message/leave/delete", new DelLeaveMsgResp());
    }

    /**
     * 获取和重置错误码
     *
     * @return
     */
    public final int getAndResetErrorCode() {
        // A second call with no failed token fetch in between returns 0.
        int c = lastErrorCode;
        lastErrorCode = 0;
        return c;
    }

    /**
     * Token缓存
     *
     * @return
     */
    public final List<String> getTokens() {
        // A tokensTime of 0 skips the age check. For example, tokens fetched at T and read at T
        // plus 25 hours are cleared and fetched again. Because Math.abs is used, a clock moved
        // back by more than 24 hours also clears them.
        if (tokensTime > 0) {
            long fetchedAt = tokensTime;
            long now = System.currentTimeMillis();
            if (Math.abs(fetchedAt - now) > 24 * 3600 * 1000L) {
                clearTokens();
            }
        }

        // A fetch is made only when the cache is null or empty.
        if (tokens == null || tokens.size() <= 0) {
            try {
                // The time is set before the request, so a failed fetch still counts as an
                // attempt. The tokens stay empty, though, so the next call tries again.
                tokensTime = System.currentTimeMillis();
                BatchGetTokens req = new BatchGetTokens();
                req.setCount(50);
                tokens = (List<String>) RestfulUtils.postData(new BatchGetTokensReq().buidParams(req),
                        "/api/user/token/get", new BatchGetTokensResp());
                lastErrorCode = 0;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                // The error is printed and stored rather than thrown, and the method returns
                // whatever tokens holds, which may be null or an emptied list.
                lastErrorCode = e.getErrorCode();
            }
        }
        return tokens;
    }

    public final void clearTokens() {
        if (tokens != null) {
            // The list is emptied in place, so a caller still holding the list from getTokens sees
            // it empty too.
            tokens.clear();
        }
        tokensTime = 0;
    }

    /**
     * 获取统计专用SessionID
     *
     * @return
     */
    public final String getStatisticsSession() {
        // Reuses the session for up to 24 hours. For example, a session obtained at T is returned
        // at T plus 23 hours, while at T plus 25 hours the method signs in again.
        if (!TextUtils.isEmpty(sessionId) && (System.currentTimeMillis() - sessionTime) < 24 * 60 * 60 * 1000) {
            return sessionId;
        }
        // Signs in with a fixed statistics account, sending this phone's hardware code and cuName.
        LoginInfo info = new LoginInfo();
        info.setAccount("report_user");
        info.setPassword(MD5Util.getMD5String("PASSWORD_PLACEHOLDER"));
        info.setFeatureCode(localInfo.getHardwareCode());
        info.setCuName(localInfo.getCuName());

        LoginReq req = new LoginReq();

        LoginRespData respData = null;
        try {
            respData = (LoginRespData) RestfulUtils.postData(req.buidParams(info), "/api/user/login", new LoginResp());
        } catch (VideoGoNetSDKException e) {
            // A failed sign-in is only printed. The method then returns null and leaves the old
            // sessionId and sessionTime as they were.
            e.printStackTrace();
        }
        if (respData == null) {
            return null;
        }
        // The new session and its time are stored together, so the 24-hour window starts from this
        // sign-in.
        sessionId = respData.getSessionId();
        sessionTime = System.currentTimeMillis();
        return sessionId;
    }

    public static List<InviteInfo> getInviteInfos() throws VideoGoNetSDKException {
        // Sends a BaseInfo with no params of its own and returns the parsed list as it is.
        return (List<InviteInfo>) RestfulUtils.postData(new GetAllInviteInfoReq().buidParams(new BaseInfo()),
                "/api/invite/getInitInfo", new GetAllInviteInfoResp());
    }

    /**
     * 设备禁用/启用
     *
     * @param featureCode
     * @param enable
     * @throws VideoGoNetSDKException
     */
    public final boolean enableTerminal(String featureCode, int enable)
            throws VideoGoNetSDKException {
        OpenTerminalReq req = new OpenTerminalReq();
        // The int is sent as its decimal text, so enable 1 goes out as "1".
        req.setStatus(String.valueOf(enable));
        req.setFeatureCode(featureCode);
        Boolean enabled = (Boolean) RestfulUtils.post2(req,
                "/api/user/terminal/enable",
                new OpenTerminalResp(), false);
        // A null result counts as false.
        return enabled != null ? enabled.booleanValue() : false;

    }

    /**
     * 配置展示
     *
     * @param key
     * @return
     */
    public final String getConfigValue(String key) {
        // Returns the value of the first key that matches case-insensitively; for example, "Foo"
        // matches a key "foo". A null key matches nothing, so null is returned.
        if (configInfos != null) {
            for (int i = 0; i < configInfos.size(); i++) {
                ConfigInfo info = configInfos.get(i);
                if (info.getConfigKey().equalsIgnoreCase(key)) {
                    return info.getConfigValue();
                }
            }
        }
        return null;
    }

    /**
     * 添加IPC设备
     */
    public static boolean addIpc(AddIpc req) throws VideoGoNetSDKException {
        Boolean addIpc = (Boolean) RestfulUtils.postData(new AddIpcReq().buidParams(req),
                "/api/device/addIpc", new AddIpcResp());
        // A null result counts as false.
        return addIpc != null ? addIpc.booleanValue() : false;
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public final String getUserId() {
        // Returns an empty string before any login reply.
        if (loginRespData != null)
            return loginRespData.getUserId();
        return "";
    }

    /**
     * 获取绑定的终端
     *
     * @throws VideoGoNetSDKException
     */
    public final List<BindTerminal> getBindTerminals() throws VideoGoNetSDKException {
        List<BindTerminal> bindTerminals = (List<BindTerminal>) RestfulUtils.post2(new BaseInfo(),
                "/api/user/terminal/list",
                new GetUserTerminalListResp(), false);
        if (bindTerminals != null) {
            try {
                // First pass: terminals whose sign type is "Bind" move ahead of all others.
                // Collections.sort is stable, so the order within each group stays as received.
                Collections.sort(bindTerminals, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        BindTerminal o1 = (BindTerminal) lhs;
                        BindTerminal o2 = (BindTerminal) rhs;

                        boolean isO1Bind = TextUtils.equals(o1.getSignType(), "Bind");

                        return isO1Bind == TextUtils.equals(o2.getSignType(), "Bind") ? 0 : !isO1Bind ? 1 : -1;
                    }
                });
                // Second pass: terminals with the same sign type are ordered by
                // CameraUtil.compareTimes on their last-modify time, while pairs with different
                // sign types compare as equal.
                Collections.sort(bindTerminals, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        BindTerminal o1 = (BindTerminal) lhs;
                        BindTerminal o2 = (BindTerminal) rhs;
                        return TextUtils.equals(o1.getSignType(), o2.getSignType()) ? CameraUtil.compareTimes(o1.getLastModifytime(), o2.getLastModifytime()) : 0;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 本机终端移到最前
            String myFeatureCode = localInfo.getHardwareCode();
            // Only the first terminal whose sign equals this phone's code moves to index 0. The
            // loop breaks right after the remove and add, so the for-each iterator never advances
            // past that change. TextUtils.equals treats two nulls as equal.
            for (BindTerminal bindTerminal : bindTerminals) {
                if (TextUtils.equals(myFeatureCode, bindTerminal.getSign())) {
                    bindTerminals.remove(bindTerminal);
                    bindTerminals.add(0, bindTerminal);
                    break;
                }
            }
        }
        return bindTerminals;
    }

    /**
     * 配置语言
     *
     * @param deviceSerial 设备序列号
     * @param languageNo   语言编号
     * @return
     * @throws VideoGoNetSDKException
     */
    public final boolean configLanguage(String deviceSerial, final String languageNo)
            throws VideoGoNetSDKException {

        // The local class captures the arguments as field initializers, so each instance carries
        // the serial and language code under the deviceSerialNo and language names.
        class LanguageInfo extends BaseInfo {
            @HttpParam(paramName = "deviceSerialNo")
            private String deviceSerialNo = deviceSerial;

            @HttpParam(paramName = "language")
            private String languageCode = languageNo;

        }

        BooleanResponse resp = new BooleanResponse();
        Boolean info = (Boolean) RestfulUtils.post2(new LanguageInfo(),
                "/api/device/configLanguage", resp, false);
        // A null result counts as false.
        return info != null ? info.booleanValue() : false;

    }

    /**
     * 配置时区
     *
     * @throws VideoGoNetSDKException
     */
    public final boolean configTimeZone(String deviceSerial, final int timeZoneNo,
                                  final String timeZone, final int daylightSaving,
                                  final int timeFormat) throws VideoGoNetSDKException {
        // time is always sent as null; only the serial, zone number, zone text, daylight-saving
        // value and time format come from the caller.
        class TimeZoneInfo extends BaseInfo {
            @HttpParam(paramName = "deviceSerialNo")
            private String deviceSerialNo = deviceSerial;

            @HttpParam(paramName = "time")
            private String time = null;

            @HttpParam(paramName = "timeZoneNo")
            private int zoneNo = timeZoneNo;

            @HttpParam(paramName = "timeZone")
            private String timeZoneStr = timeZone;

            @HttpParam(paramName = "daylightSaving")
            private int daylight = daylightSaving;

            @HttpParam(paramName = "timeFormat")
            private int time_format = timeFormat;
        }

        BooleanResponse resp = new BooleanResponse();
        Boolean info = (Boolean) RestfulUtils.post2(new TimeZoneInfo(),
                "/api/device/configTimeZone", resp, false);
        // A null result counts as false.
        return info != null ? info.booleanValue() : false;

    }

    /**
     * 设置布撤防时间计划
     *
     * @param jsonObject 布撤防计划字符串
     * @return
     * @throws VideoGoNetSDKException
     */
    public final boolean setDefencePlan(final String jsonObject)
            throws VideoGoNetSDKException {

        // The whole plan goes in one devTimingPlan param, exactly as the caller's JSON text.
        class PlanRequestInfo extends BaseInfo {

            @HttpParam(paramName = "devTimingPlan")
            private String devTimingPlan = jsonObject;
        }

        BooleanResponse resp = new BooleanResponse();
        Boolean info = (Boolean) RestfulUtils.post2(new PlanRequestInfo(),
                "/api/device/defence/plan2", resp, false);

        // A null result counts as false.
        return info != null ? info.booleanValue() : false;

    }

    /**
     * 分页拉取通道和设备
     *
     * @param type
     * @param pageStart
     * @throws VideoGoNetSDKException
     */
    public final void getPagedCameraAndDevices(final String type, final int pageStart,
                                            List<CameraInfoEx> cs, List<DeviceInfoEx> ds) throws VideoGoNetSDKException {

        // Pages are fixed at 10 items; type is sent as filterType and pageStart as given.
        class FilterPageInfo extends BaseInfo {
            @HttpParam(paramName = "filterType")
            private String filterType = type;
            @HttpParam(paramName = "pageStart")
            private int start = pageStart;
            @HttpParam(paramName = "pageSize")
            private int pageSize = 10;
        }
        CamerasAndDevices response = (CamerasAndDevices) RestfulUtils.post2(new FilterPageInfo(),
                "/api/device/pagelist",
                new GetCamerasAndDevicesResp(), false);
        // A null response, or a null camera or device list, throws before anything is appended, so
        // the caller's lists stay unchanged on error.
        if (response == null)
            throw new VideoGoNetSDKException(
                    "Server Exception",
                    VideoGoNetSDKException.VIDEOGONETSDK_SERVADDR_EEROR);

        List<CameraItem> cameraItemList = response.getCameraItemList();
        List<DeviceItem> deviceItemList = response.getDeviceItemList();

        if (cameraItemList == null || deviceItemList == null)
            throw new VideoGoNetSDKException(
                    "Server Exception",
                    VideoGoNetSDKException.VIDEOGONETSDK_SERVADDR_EEROR);

        // All cameras are appended first, then the devices, in server order.
        for (int i = 0; i < cameraItemList.size(); i++)
            cs.add(cameraItemList.get(i).convToCameraInfo());

        for (int i = 0; i < deviceItemList.size(); i++)
            ds.add(deviceItemList.get(i).convToDeviceInfo());

    }

    /**
     * 分页拉取分享给我的通道和设备
     *
     * @param pageStart
     * @throws VideoGoNetSDKException
     */
    public final void getShareCameraAndDevices(final int pageStart,
                                            List<CameraInfoEx> cs, List<DeviceInfoEx> ds) throws VideoGoNetSDKException {

        // Same paging as getPagedCameraAndDevices, with 10 items per page and no filter, but sent
        // to the share endpoint.
        class SharePageInfo extends BaseInfo {

            @HttpParam(paramName = "pageStart")
            private int start = pageStart;

            @HttpParam(paramName = "pageSize")
            private int pageSize = 10;
        }
        CamerasAndDevices response = (CamerasAndDevices) RestfulUtils.post2(new SharePageInfo(),
                "/api/camera/share",
                new GetCamerasAndDevicesResp(), false);
        // The same rules apply: no appending unless the response and both lists are present.
        if (response == null)
            throw new VideoGoNetSDKException(
                    "Server Exception",
                    VideoGoNetSDKException.VIDEOGONETSDK_SERVADDR_EEROR);

        List<CameraItem> cameraItemList = response.getCameraItemList();
        List<DeviceItem> deviceItemList = response.getDeviceItemList();

        if (cameraItemList == null || deviceItemList == null)
            throw new VideoGoNetSDKException(
                    "Server Exception",
                    VideoGoNetSDKException.VIDEOGONETSDK_SERVADDR_EEROR);

        for (int i = 0; i < cameraItemList.size(); i++)
            cs.add(cameraItemList.get(i).convToCameraInfo());

        for (int i = 0; i < deviceItemList.size(); i++)
            ds.add(deviceItemList.get(i).convToDeviceInfo());

    }

    /**
     * 查询指定serialno的通道列表（不带设备）
     *
     * @param serialNo
     */
    public final List<CameraInfoEx> getCamerasBySerials(final String serialNo)
            throws VideoGoNetSDKException {
        // Passing STATUS_CANCELLED selects the request without a groupId, and every returned
        // camera is tagged with that status.
        return getCameraInfos(serialNo, CameraGroupEx.STATUS_CANCELLED);
    }

    /**
     * 获取通道信息
     *
     * @param serialNos
     * @throws VideoGoNetSDKException
     */
    public final List<CameraInfoEx> getCameraInfos(final String serialNos, final int groupId)
            throws VideoGoNetSDKException {
        CamerasAndDevices response = null;
        // For STATUS_CANCELLED only the serials are sent; any other group id is sent with them as
        // groupId.
        if (groupId == CameraGroupEx.STATUS_CANCELLED) {
            class CameraInfosRequest extends BaseInfo {

                @HttpParam(paramName = "serials")
                private String serials = serialNos;

            }
            response = (CamerasAndDevices) RestfulUtils.post2(
                    new CameraInfosRequest(), "/api/camera/infos",
                    new GetCamerasAndDevicesResp(), false);
        } else {
            class GroupCameraInfosRequest extends BaseInfo {

                @HttpParam(paramName = "serials")
                private String serials = serialNos;
                @HttpParam(paramName = "groupId")
                private int group = groupId;

            }
            response = (CamerasAndDevices) RestfulUtils.post2(
                    new GroupCameraInfosRequest(), "/api/camera/infos",
                    new GetCamerasAndDevicesResp(), false);
        }
        // A new list is built on each call, so the result never shares state with earlier calls.
        List<CameraInfoEx> cs = new ArrayList<CameraInfoEx>();
        List<CameraItem> cameraItemList = response.getCameraItemList();
        // A null camera list throws a SERVADDR error instead of returning an empty list.
        if (cameraItemList == null)
            throw new VideoGoNetSDKException(
                    "Server Exception",
                    VideoGoNetSDKException.VIDEOGONETSDK_SERVADDR_EEROR);

        for (int i = 0; i < cameraItemList.size(); i++) {
            CameraInfoEx tmp = cameraItemList.get(i).convToCameraInfo();
            // groupId is overwritten with the argument, replacing whatever convToCameraInfo set.
            tmp.groupId = groupId;
            cs.add(tmp);
        }
        return cs;

    }

    /**
     * 获取设备的算法分析配置
     */
    public final List<AlgorithmInfo> getAlgorithmConfig(final String subSerial)
            throws VideoGoNetSDKException {
        // An anonymous BaseInfo subclass carries the single subSerial param, and the list comes
        // back as QueryAlgorithmConfigResp parsed it.
        return (List<AlgorithmInfo>) RestfulUtils.post2(new BaseInfo() {
                    @HttpParam(paramName = "subSerial")
                    private String serial = subSerial;
                },
                "/api/device/queryAlgorithmConfig",
                new QueryAlgorithmConfigResp(), false);
    }

    /**
     * 设置算法分析配置
     */
    public final boolean configAlgorithm(final String subSerial,
                                   final int channelNo, final String value) throws VideoGoNetSDKException {

        // The type param is always "0"; the serial, channel number and value come from the caller.
        return (Boolean) RestfulUtils.post2(new BaseInfo() {
                    @HttpParam(paramName = "subSerial")
                    private String serial = subSerial;

                    @HttpParam(paramName = "channelNo")
                    private int channel = channelNo;

                    @HttpParam(paramName = "type")
                    private String type = "0";

                    @HttpParam(paramName = "value")
                    private String configValue = value;
                }, "/api/device/configAlgorithm",
                new BooleanResponse(), false);

    }

    /**
     * 获取设备扩展属性
     */
    public final DeviceStatus getExtStatus(final String deviceSerial)
            throws VideoGoNetSDKException {
        BaseInfo req = new BaseInfo();
        // The serial is placed in the path, not sent as a param. For example, serial ABC gives
        // /api/device/ABC/ext/status with an empty BaseInfo body.
        String url = "/api/device/" + deviceSerial + "/ext/status";
        return (DeviceStatus) RestfulUtils.post2(req, url,
                new DeviceStatusResp(), false);
    }

    /**
     * 查询区域列表
     *
     * @throws VideoGoNetSDKException
     */
    public final List<AreaInfo> getAreaList() throws VideoGoNetSDKException {

        // A subclass with no fields, so the request carries only what BaseInfo itself provides.
        class AreaInfoRequestInfo extends BaseInfo {

        }
        AreaInfoRequestInfo req = new AreaInfoRequestInfo();
        AreaInfoResp res = new AreaInfoResp();
        return (List<AreaInfo>) RestfulUtils.post2(req, "/api/area/list", res, false);
    }

    /**
     * 设备配置信息
     *
     * @param locale     语言
     * @param deviceType 设备型号
     * @param version    设备软件版本号
     * @throws VideoGoNetSDKException
     */
    public final DeviceConfigInfo getDeviceConfiguration(final String locale,
                                                      final String deviceType, final String version)
            throws VideoGoNetSDKException {
        // Sends locale as lang, deviceType as deviceType and version as deviceVersion.
        class DeviceConfigInfoInfo extends BaseInfo {

            @HttpParam(paramName = "lang")
            private String lang = locale;

            @HttpParam(paramName = "deviceType")
            private String type = deviceType;

            @HttpParam(paramName = "deviceVersion")
            private String deviceVersion = version;
        }

        return (DeviceConfigInfo) RestfulUtils.post2(new DeviceConfigInfoInfo(),
                "/api/device/configuration", new DeviceSupportRep(),
                false);
    }

    /**
     * 获取移动侦测报警区域
     *
     * @param subSerial
     * @param channelNo
     * @throws VideoGoNetSDKException
     */
    public final AlarmMotionDetectAreaInfo getMotionDetectArea(
            final String subSerial, final int channelNo) throws VideoGoNetSDKException {
        // Sends the sub-device serial and the channel number; the area comes back as
        // AlarmMotionDetectAreaResp parsed it.
        class MotionDetectAreaRequest extends BaseInfo {

            @HttpParam(paramName = "subSerial")
            private String serial = subSerial;

            @HttpParam(paramName = "channelNo")
            private int channel = channelNo;
        }
        return (AlarmMotionDetectAreaInfo) RestfulUtils.post2(new MotionDetectAreaRequest(),
                "/api/device/queryMotionDetectArea",
                new AlarmMotionDetectAreaResp(), false);
    }

    /**
     * 检查策略
     *
     * @throws VideoGoNetSDKException
     */
    public final boolean checkPolicy() throws VideoGoNetSDKException {
        // Sends a BaseInfo with no params of its own, and PolicyResponse yields the Boolean that
        // is returned.
        BaseInfo req = new BaseInfo();
        PolicyResponse resp = new PolicyResponse();
        return (Boolean) RestfulUtils
                .post2(req, "/api/policy/check", resp, false);
    }

    /**
     * 获取分享消息数量
     *
     * @throws VideoGoNetSDKException
     */
    public final int getShareNewsCount() throws VideoGoNetSDKException {
        // A local class with no fields; NewsShareCountResponse yields the Integer that is returned
        // as an int.
        class ShareNewsCountRequest extends BaseInfo {
        }
        ShareNewsCountRequest req = new ShareNewsCountRequest();
        NewsShareCountResponse resp = new NewsShareCountResponse();
        return (Integer) RestfulUtils.post2(req,
                "/api/device/share/news/count", resp, false);
    }


    /**
     * 查询设备是否可以免密码开通（云存储）
     */
    public final boolean checkFreeOpen(final String deviceSerial) throws VideoGoNetSDKException {
        class FreeOpenInfo extends BaseInfo {
            @HttpParam(paramName = "deviceSerial")
            private String serial = deviceSerial;
        }
        // A null result counts as false.
        Boolean result = RestfulUtils.post2(new FreeOpenInfo(), "/api/device/freeOpen/check",
                new CheckFreeopenResp(), false);
        return result != null && result.booleanValue();
    }

    /**
     * 查询设备的加密密钥
     *
     * @param smsCode 短信验证码
     */
    public final String queryDeviceEncryptKey(final String smsCode, final String deviceSerial)
            throws VideoGoNetSDKException {
        // Sends the SMS code and device serial, and returns the key exactly as parsed.
        class EncryptKeyInfo extends BaseInfo {
            @HttpParam(paramName = "smsCode")
            private String code = smsCode;
            @HttpParam(paramName = "deviceSerial")
            private String serial = deviceSerial;
        }
        return RestfulUtils.post2(new EncryptKeyInfo(), "/api/device/encryptKey/query",
                new QueryDeviceEncryptKeyResp(), false);
    }

    /**
     * 删除绑定的终端
     *
     * @param smsCode      短信验证码（已做硬件验证时可为空）
     * @param featureCodes 要删除的终端特征码，逗号分隔
     * @return 是否成功
     */
    public final Boolean userTerminalDelete(final String smsCode, final String featureCodes)
            throws VideoGoNetSDKException {
        class TerminalDeleteInfo extends BaseInfo {
            @HttpParam(paramName = "smsCode")
            private String code = smsCode;
            @HttpParam(paramName = "featureCodes")
            private String codes = featureCodes;
        }
        // The parsed Boolean is returned as it is, without mapping null to false as sendAlarm
        // does, so callers must handle null.
        return RestfulUtils.post2(new TerminalDeleteInfo(), "/api/user/terminal/delete",
                new DeleteUserTerminalResp(), false);
    }

    /**
     * 设备报警（警笛）开关
     *
     * @param type 2 开启，1 关闭
     */
    public final boolean sendAlarm(final String deviceSerial, final int type)
            throws VideoGoNetSDKException {
        // Sends the device serial and the type number unchanged.
        class SendAlarmInfo extends BaseInfo {
            @HttpParam(paramName = "deviceSerial")
            private String serial = deviceSerial;
            @HttpParam(paramName = "type")
            private int alarmType = type;
        }
        Boolean result = RestfulUtils.post2(new SendAlarmInfo(), "/api/device/alarm/send",
                new BooleanResponse(), false);
        // A null result counts as false.
        return result != null && result.booleanValue();
    }

    /**
     * 让设备开始采集全景图
     */
    public final boolean collectPanoramicPics(final String deviceSerial) throws VideoGoNetSDKException {
        class CollectInfo extends BaseInfo {
            @HttpParam(paramName = "deviceSerial")
            private String serial = deviceSerial;
        }
        Boolean result = RestfulUtils.post2(new CollectInfo(), "/api/panoramic/devices/pics/collect",
                new BooleanResponse(), false);
        // A null result counts as false; true means only that collection was accepted, and
        // progress is read later through getPanoramicInfo.
        return result != null && result.booleanValue();
    }

    /**
     * 查询全景图采集进度，进度到 100 时带各层图片
     */
    public final PanoramicInfo getPanoramicInfo(final String deviceSerial) throws VideoGoNetSDKException {
        class PanoramicInfoRequest extends BaseInfo {
            @HttpParam(paramName = "deviceSerial")
            private String serial = deviceSerial;
        }
        // Returns the parsed PanoramicInfo as it is; callers poll this for progress.
        return RestfulUtils.post2(new PanoramicInfoRequest(), "/api/panoramic/devices/pics/info",
                new PanoramicInfoResp(), false);
    }

    /**
     * 同意隐私政策（/api/policy/set），只带公共参数
     */
    public class UploadPrivacyPolicyReq extends BaseInfo {
    }

}
