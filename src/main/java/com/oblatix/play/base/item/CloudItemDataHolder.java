/*
 * Wraps the device and camera records that DeviceManager and CameraManager hold for one serial and
 * channel into player-item data for a cloud device. Status and capability queries read those
 * records and fall back to defaults when a record is absent. The operation-bar list is built once,
 * from capability values for owned devices or numbered camera permissions for shared ones, and
 * cached with a map keyed by type. Each entry's status is refreshed from online state, play status
 * and privacy masking whenever the list or a single entry is read. Fisheye correction changes
 * raise a flag that callers read and reset, and savePlayData publishes the public FEC maps to
 * global variables.
 */
package com.oblatix.play.base.item;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.util.ArrayMap;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.util.GlobalVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * {@link CloudItemDataHolder} 通过 {@link DeviceManager} 和 {@link CameraManager} 获取设备数据，又将其包装成一个适合 UI 显示的数据对象
 */

public class CloudItemDataHolder extends BasePlayerItemDataHolder {
    /**
     * Set by initData; either may stay null when the managers have no record, and the getters that
     * read them then return a default.
     */
    private DeviceInfoEx deviceInfoEx;
    private CameraInfoEx cameraInfoEx;
    /**
     * Built lazily on the first getOperationInfoList call and reused after that; operationInfoMap
     * indexes the same OperationInfo objects by type, so a change made through the map is visible
     * in the list too.
     */
    private List<OperationInfo> operationInfoList;
    private Map<OperationType, OperationInfo> operationInfoMap;
    private String deviceSerial;
    /**
     * -1 marks an unset channel and makes initData skip both lookups.
     */
    private int channelNo;

    /**
     * Published to GlobalVariable by savePlayData when non-null; no code in this class assigns
     * either map, so they stay null unless set from outside.
     */
    public HashMap<String, String> fecModeMap = null; //汇总的Fec的模式
    public HashMap<String, String> fecPtzLocMap = null; //汇总的Fec的当前PtzLoc

    /**
     * Set by updateFecMode and cleared only by resetCorrectModeChangeFlag.
     */
    private boolean fecCorrectChangeFlag = false; //Fec校正模式改变标志
    /**
     * When this is false and the device is shared, getOperationInfoList empties the cached list
     * and map.
     */
    private boolean sharePermissionCheck = true;

    /**
     * Only stored and returned; no other method here reads it.
     */
    private boolean supportPtzExtraInfo = false; // 是否支持云台扩展信息 默认不支持

    /**
     * initData runs right away, so the manager lookups happen during construction.
     */
    public CloudItemDataHolder(String deviceSerial,int channelNo){
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        initData();
    }


    @Override
    @Nullable
    public DeviceInfoEx getDeviceInfoEx() {
        return deviceInfoEx;
    }

    @Override
    public void saveDeviceCameraInfo() {
        // 不存在本地存储，暂无逻辑
    }

    /**
     * Always true for this holder, whatever the records contain.
     */
    @Override
    public boolean supportCloud() {
        return true;
    }

    /**
     * 是否是云可视门口机
     */
    @Override
    public boolean isDoorVideo() {
        return false;
    }

    @Override
    @Nullable
    public CameraInfoEx getCameraInfoEx() {
        return cameraInfoEx;
    }

    @Override
    public boolean isValid() {
        // Both records must be present; initOperationInfoList checks this once and then
        // dereferences both records without further null checks.
        return deviceInfoEx != null && cameraInfoEx != null;
    }

    @Override
    public void updateData(boolean updateDeviceData, boolean updateCameraData) {

    }

    @Override
    @WorkerThread
    public void getDataFromServerSync() {

    }

    @Override
    public void initData() {
        // With no serial or with channel -1, both records stay null and isValid reports false.
        if (deviceSerial == null || channelNo == -1) {
            return;
        }

        deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
        cameraInfoEx = CameraManager.getInstance().getCamera(deviceSerial, channelNo);
        // Cloud items are set to the NORMAL player type here; initOperationInfoList compares this
        // with EXPERIENCE when deciding whether to add the video-quality entry.
        playerDataType = PlayerDataType.NORMAL;

        //本地数据无效时更新数据
        if (!isValid()) {
            // Requests a refresh of both records when either lookup returned nothing.
            updateData(true, true);
        }
    }

    /**
     * 当删除设备时候的回调
     */
    @Override
    public void handleDeviceNotExist() {

    }

    @Override
    public boolean isOnline() {
        // A missing device record counts as offline, which disables most entries in
        // updateOperationInfo.
        return getDeviceInfoEx() != null ? getDeviceInfoEx().isOnline() : false;
    }

    @Override
    public String getVersion() {
        // Returns an empty string, not null, when there is no device record.
        return getDeviceInfoEx() != null ? getDeviceInfoEx().getVersion() : "";
    }



    @Override
    public boolean isShared() {
        // The device record decides first; the camera's shared flag is used only without a device
        // record, and the result is false when both are missing.
        return getDeviceInfoEx() != null ? getDeviceInfoEx().isShared() : getCameraInfoEx() != null ? getCameraInfoEx().isShared() : false;
    }

    @Override
    public int getSupportRelatedDeviceType() {
        return super.getSupportRelatedDeviceType();
    }

    @Override
    public int getShareStatus() {
        return getCameraInfoEx() != null ? getCameraInfoEx().shareStatus : 0;
    }

    @Override
    public String getShareName() {
        return getCameraInfoEx() != null ? getCameraInfoEx().shareName : "";
    }

    @Override
    public int getDeviceStatus() {
        // Returns 0 when there is no device record.
        return getDeviceInfoEx() != null ? getDeviceInfoEx().getStatus() : 0;
    }

    /**
     * 设备电量状态 0--低电量, 1--正常电量.
     */
    @Override
    public int getDeviceBatteryStatus() {
        // Always reports normal battery under the encoding in the javadoc above.
        return 1;
    }

    @Override
    public boolean needToShowSdFormatDialog() {
        return false;
    }

    @Override
    public boolean isHardDisk() {
        return false;
    }

    @Override
    public String getDeviceSerial() {
        // Returns the serial passed to the constructor, even when no device record was found.
        return deviceSerial;
    }

    @Override
    public String getCameraId() {
        return getCameraInfoEx() != null ? getCameraInfoEx().getCameraId() : "";
    }

    @Override
    public int getChannelNo() {
        // Falls back to channel 1, not the constructor's channelNo, when the camera record is
        // missing.
        return getCameraInfoEx() != null ? getCameraInfoEx().getChannelNo() : 1;
    }

    @Override
    public int getVideoLevel() {
        // Returns 0 without a camera record; this value is copied into the VIDEO_LEVEL entry on
        // each refresh.
        return getCameraInfoEx() != null ? getCameraInfoEx().getVideoLevel() : 0;
    }

    @Override
    public String getDeviceName() {
        return getDeviceInfoEx() != null ? getDeviceInfoEx().getName() : "";
    }

    @Override
    public String getCameraName() {
        return getCameraInfoEx() != null ? getCameraInfoEx().getCameraName() : "";
    }

    /**
     * 获取所有的 控制信息
     */
    @Override
    @NonNull
    public List<OperationInfo> getOperationInfoList() {
        if (operationInfoList == null) {
            // The first call builds the list; the map is filled from it so single-type lookups and
            // updates find the same objects.
            operationInfoList = initOperationInfoList();
            // 缓存操作集合的映射表，方便后期快速定位某操作并更新该操作在不同状况下信息或状态
            operationInfoMap = new ArrayMap<>();
            for (OperationInfo operationInfo : operationInfoList) {
                operationInfoMap.put(operationInfo.getOperationType(), operationInfo);
            }
        }

        //一次性获取的接口，需要更新所有操作的状态和数据
        updateOperationInfo();

        // 分享设备且无分享权限时，清空所有操作
        if (isShared() && !sharePermissionCheck) {
            // Clearing in place keeps the list non-null, so it is not rebuilt later: subsequent
            // calls return the empty list, and getOperationInfo returns NOT_SUPPORT entries even
            // if the permission flag is later set back to true.
            operationInfoMap.clear();
            operationInfoList.clear();
        }

        // The same list instance is returned on every call, so callers see later status updates
        // and clears.
        return operationInfoList;
    }


    @Override
    @NonNull
    public OperationInfo getOperationInfo(OperationType type) {
        // Builds the list and map on first use; only the requested entry is then refreshed, not
        // the whole list.
        if (operationInfoList == null) {
            //调用下 getOperationInfoList() 触发初始化数据
            getOperationInfoList();
        }
        //单独获取操作信息的接口，需要单独更新
        updateOperationInfo(type);
        //根据类别获取操作信息
        OperationInfo targetInfo = null;
        if (operationInfoMap != null) {
            targetInfo = operationInfoMap.get(type);
        }
        //防止返回的为空造成不必要的空指针异常，这里创建一个该种类的操作信息对象，操作状态为不支持，并返回
        if (targetInfo == null) {
            // The type is not in the list: a new NOT_SUPPORT entry is returned but not cached, so
            // changes made to it are not kept, and updateAlarmTime checks that status to skip it.
            targetInfo = new OperationInfo(type);
            targetInfo.setOperationStatus(OperationStatus.NOT_SUPPORT);
        }
        return targetInfo;
    }

    /**
     * 初始化操作栏需要展示的信息或按钮队列
     */
    @Override
    public List<OperationInfo> initOperationInfoList() {
        {
            List<OperationInfo> operationInfoList = new ArrayList<>();
            // Returns an empty list when either record is missing.
            if (isValid()) {
                // ENLARGE is added for owned and shared devices alike; every other entry depends
                // on ownership and on device capabilities or camera permissions.
                OperationInfo operationInfo = new OperationInfo(OperationType.ENLARGE);
                operationInfoList.add(operationInfo);
                // Owned devices: entries follow the capability values on the device record.
                if (!isShared()) {
                    OperationInfo captureInfo = new OperationInfo(OperationType.CAPTURE);
                    OperationInfo recordInfo = new OperationInfo(OperationType.RECORD);
                    operationInfoList.add(captureInfo);
                    operationInfoList.add(recordInfo);

                    //视频画质
                    if (getPlayerDataType() == PlayerDataType.EXPERIENCE || getChannelNo() == 0) {
                    } else {
                        // Skipped for experience playback or channel 0.
                        operationInfo = new OperationInfo(OperationType.VIDEO_LEVEL);
                        operationInfoList.add(operationInfo);
                    }

                    //回放功能
                    if (getChannelNo() == 0) {
                    } else {
                        operationInfo = new OperationInfo(OperationType.PLAY_BACK);
                        operationInfoList.add(operationInfo);
                    }
                    //流量统计功能
                    if (getDeviceInfoEx().getSupportByIndex(53) == 1) {
                        // 能力 53 用于控制是否显示流量统计入口
                        operationInfo = new OperationInfo(OperationType.FLOW_STATISTIC);
                        operationInfoList.add(operationInfo);
                    }
                    //显微镜功能
                    if (getDeviceInfoEx().getSupportByIndex(60) == 1) {
                        operationInfo = new OperationInfo(OperationType.MICROSCOPE);
                        operationInfoList.add(operationInfo);
                    }
                    //音乐列表
                    if (getDeviceInfoEx().getSupportByIndex(67) == 1) {
                        operationInfo = new OperationInfo(OperationType.MUSIC);
                        // MUSIC is the only entry in this branch, apart from PTZ, that carries the
                        // device serial.
                        operationInfo.setDeviceSerial(deviceSerial);
                        operationInfoList.add(operationInfo);
                    }

                    //对讲 && 喊话功能
                    if (getDeviceInfoEx().getSupportValue("support_talk") == 3 || getDeviceInfoEx().getSupportValue("support_talk") == 1) {
                        // TALK keeps references to the capture and record entries created above;
                        // support_talk values 1 and 3 both add it, and getSupportTalk reads that
                        // same value, so for example 3 adds the entry with duplex set to false.
                        operationInfo = new OperationInfo(OperationType.TALK);
                        operationInfo.setExtendOperationInfo1(captureInfo);
                        operationInfo.setExtendOperationInfo2(recordInfo);
                        //support_talk 为 1 时为全双工对讲
                        boolean signalMode = getSupportTalk() == 1;
                        operationInfo.setDuplexTalk(signalMode);
                        operationInfoList.add(operationInfo);
                    }

                    //是否支持隐私屏蔽
                    if (getDeviceInfoEx().getSupportByIndex(40) == 1) {
                        operationInfo = new OperationInfo(OperationType.PRIVACY);
                        operationInfoList.add(operationInfo);
                    }
                    // 云台能力集
                    if (getDeviceInfoEx().getSupportValue("ptz_left_right") == 1
                            || getDeviceInfoEx().getSupportValue("ptz_top_bottom") == 1
                            || getDeviceInfoEx().getSupportValue("ptz_preset") == 1
                            || getDeviceInfoEx().getSupportValue("support_ssl") == 1) {
                        // Any one of the pan, tilt, preset or ssl values equal to 1 adds PTZ,
                        // which carries the serial, channel and player type plus links to the
                        // capture and record entries.
                        operationInfo = new OperationInfo(OperationType.PTZ);
                        operationInfo.setExtendOperationInfo1(captureInfo);
                        operationInfo.setExtendOperationInfo2(recordInfo);
                        operationInfo.setDeviceSerial(deviceSerial);
                        operationInfo.setChannelNo(channelNo);
                        operationInfo.setPlayerDataType(getPlayerDataType());

                        operationInfoList.add(operationInfo);

                        if (getDeviceInfoEx().getSupportValue("ptz_zoom") == 1) {
                            // Zoom is enabled only when ptz_zoom is exactly 1.
                            operationInfo.setZoomable(true);
                        } else {
                            operationInfo.setZoomable(false);
                        }
                        //云台收藏点
                        if (getDeviceInfoEx().getSupportValue("ptz_preset") == 1 && getDeviceInfoEx().getSupportValue("support_fullscreen_ptz_12") != 1) {
                            // Preset collection needs ptz_preset 1 and support_fullscreen_ptz_12
                            // other than 1; for example, preset 1 with fullscreen 1 gives false.
                            operationInfo.setPtzCollect(true);
                        } else {
                            operationInfo.setPtzCollect(false);
                        }
                    }
                    // Fisheye and panoramic are added after PTZ, so they come last in the owned
                    // list order.
                    if (getDeviceInfoEx().getSupportValue("support_fisheye_mode") == 1) {
                        operationInfo = new OperationInfo(OperationType.FISH_EYE);
                        operationInfoList.add(operationInfo);
                    }
                    if (getDeviceInfoEx().getSupportValue("support_horizontal_panoramic") == 1) {
                        operationInfo = new OperationInfo(OperationType.HORIZONTAL_PANORAMIC);
                        operationInfoList.add(operationInfo);
                    }
                } else {
                    // Shared devices: fisheye and panoramic still follow device capabilities,
                    // while every other entry needs its numbered camera permission equal to 1 and
                    // shareStatus other than 4.
                    if (getDeviceInfoEx().getSupportValue("support_fisheye_mode") == 1) {
                        operationInfo = new OperationInfo(OperationType.FISH_EYE);
                        operationInfoList.add(operationInfo);
                    }
                    if (getDeviceInfoEx().getSupportValue("support_horizontal_panoramic") == 1) {
                        operationInfo = new OperationInfo(OperationType.HORIZONTAL_PANORAMIC);
                        operationInfoList.add(operationInfo);
                    }

                    //回放功能
                    if (getCameraInfoEx().getPermission(1) == 1 && getCameraInfoEx().shareStatus != 4) {
                        operationInfo = new OperationInfo(OperationType.PLAY_BACK);
                        operationInfoList.add(operationInfo);
                    }

                    //截屏功能
                    OperationInfo captureInfo = null;
                    // captureInfo and recordInfo stay null when their permission is missing, so
                    // the TALK and PTZ entries below may hold null links.
                    if (getCameraInfoEx().getPermission(5) == 1 && getCameraInfoEx().shareStatus != 4) {
                        captureInfo = new OperationInfo(OperationType.CAPTURE);
                        operationInfoList.add(captureInfo);
                    }

                    //录像功能
                    OperationInfo recordInfo = null;
                    if (getCameraInfoEx().getPermission(6) == 1 && getCameraInfoEx().shareStatus != 4) {
                        recordInfo = new OperationInfo(OperationType.RECORD);
                        operationInfoList.add(recordInfo);
                    }

                    //对讲功能
                    if (getCameraInfoEx().getPermission(3) == 1 && getCameraInfoEx().shareStatus != 4) {
                        operationInfo = new OperationInfo(OperationType.TALK);
                        operationInfo.setExtendOperationInfo1(captureInfo);
                        operationInfo.setExtendOperationInfo2(recordInfo);
                        //是否全双工对讲
                        boolean singleTalk = getSupportTalk() == 1;
                        operationInfo.setDuplexTalk(singleTalk);
                        operationInfoList.add(operationInfo);
                    }

                    getCameraInfoEx();
                    //视频画质
                    if (getCameraInfoEx().getPermission(4) == 1 && getCameraInfoEx().shareStatus != 4 && channelNo != 0) {
                        operationInfo = new OperationInfo(OperationType.VIDEO_LEVEL);
                        operationInfoList.add(operationInfo);
                    }

                    // 共享设备的云台能力
                    if (getCameraInfoEx().getPermission(8) == 1 && getCameraInfoEx().shareStatus != 4) {
                        // Unlike the owned branch, the shared PTZ entry sets zoom but never sets
                        // preset collection.
                        operationInfo = new OperationInfo(OperationType.PTZ);
                        operationInfo.setExtendOperationInfo1(captureInfo);
                        operationInfo.setExtendOperationInfo2(recordInfo);
                        operationInfo.setDeviceSerial(deviceSerial);
                        operationInfo.setChannelNo(channelNo);
                        operationInfo.setPlayerDataType(getPlayerDataType());
                        operationInfoList.add(operationInfo);

                        if (getDeviceInfoEx().getSupportValue("ptz_zoom") == 1) {
                            operationInfo.setZoomable(true);
                        } else {
                            operationInfo.setZoomable(false);
                        }
                    }

                    // 流量统计功能
                    if (getCameraInfoEx().getPermission(13) == 1 && getCameraInfoEx().shareStatus != 4) {
                        operationInfo = new OperationInfo(OperationType.FLOW_STATISTIC);
                        operationInfoList.add(operationInfo);
                    }
                }
            }
            return operationInfoList;
        }
    }

    /**
     * 更新某一具体操作信息的数据（一般是单一状态的改变或者状态相关数据的操作）
     */
    @Override
    public void updateOperationInfo(OperationType type) {
        // Does nothing until the list has been built, or for a type that is not in the list.
        if (operationInfoMap == null) {
            return;
        }
        OperationInfo operationInfo = operationInfoMap.get(type);
        if (operationInfo == null) {
            return;
        }

        if (type == OperationType.VIDEO_LEVEL) {
            // The map lookup returns the same object as operationInfo, so these setters update the
            // cached entry.
            operationInfoMap.get(OperationType.VIDEO_LEVEL).setVideoLevel(getVideoLevel());
        } else if (type == OperationType.PRIVACY) {
            operationInfoMap.get(OperationType.PRIVACY).setOnPrivacy(getPrivacyStatus() == 1);
        } else if (type == OperationType.HORIZONTAL_PANORAMIC) {
            // Both fisheye types take their values from getLastFecCorrectMode and
            // getLastFecPlaceMode, fixed at 0 and 3, so each refresh replaces whatever
            // updateFecMode stored.
            operationInfoMap.get(OperationType.HORIZONTAL_PANORAMIC).setFecCorrect(getLastFecCorrectMode());
            operationInfoMap.get(OperationType.HORIZONTAL_PANORAMIC).setFecPlace(getLastFecPlaceMode());
        } else if (type == OperationType.FISH_EYE) {
            operationInfoMap.get(OperationType.FISH_EYE).setFecCorrect(getLastFecCorrectMode());
            operationInfoMap.get(OperationType.FISH_EYE).setFecPlace(getLastFecPlaceMode());
        } else if (type == OperationType.ALARM) {
            // An alarm still OPERATING more than 60 * 1000 ms after its last operation time
            // becomes STOPPED: last time t read at t + 60001 stops it, while t + 60000 leaves it
            // running.
            if (System.currentTimeMillis() - operationInfo.getLastOperationTime() > 60 * 1000 && operationInfo.getOperationStatus() == OperationStatus.OPERATING) {
                operationInfo.setOperationStatus(OperationStatus.STOPPED);
            }
        }

        //处理按钮的功能可用状态
        if (!isOnline()) {
            // Offline: every entry except playback and flow statistics is disabled.
            if (operationInfo.getOperationType() == OperationType.PLAY_BACK || operationInfo.getOperationType() == OperationType.FLOW_STATISTIC) {
            } else {
                operationInfo.setOperationStatus(OperationStatus.DISABLE);
            }
        } else if (playStatus == PlayStatus.STATUS_PLAY) {
            // While playing with privacy masking on, every entry except the privacy toggle is
            // disabled.
            if (getPrivacyStatus() == 1 && (operationInfo.getOperationType() != OperationType.PRIVACY)) {
                operationInfo.setOperationStatus(OperationStatus.DISABLE);
            }
        } else if (playStatus == PlayStatus.STATUS_ENCRYPT) {
            // Encrypted stream: only playback keeps its status.
            if (operationInfo.getOperationType() != OperationType.PLAY_BACK)
                operationInfo.setOperationStatus(OperationStatus.DISABLE);
        } else if (operationInfo.getOperationType() == OperationType.PRIVACY
                || operationInfo.getOperationType() == OperationType.PLAY_BACK
                || operationInfo.getOperationType() == OperationType.VIDEO_LEVEL
                || operationInfo.getOperationType() == OperationType.FLOW_STATISTIC) {
        } else if (operationInfo.getOperationStatus() != OperationStatus.OPERATING) {
            // In any other play status, privacy, playback, video level and flow statistics keep
            // their status, and the rest are disabled unless OPERATING.
            operationInfo.setOperationStatus(OperationStatus.DISABLE);
        }

        // This runs after the block above, so while playing any entry disabled earlier is restored
        // to INIT, except entries kept disabled by privacy masking.
        if (playStatus == PlayStatus.STATUS_PLAY) {
            // Only DISABLE is reset; OPERATING, STOPPED and NOT_SUPPORT keep their status while
            // playing.
            if (operationInfo.getOperationStatus() == OperationStatus.DISABLE
                    && !(getPrivacyStatus() == 1 && operationInfo.getOperationType() != OperationType.PRIVACY)) {
                operationInfo.setOperationStatus(OperationStatus.INIT);
            }
        }

    }

    /**
     * 更新所有操作信息
     */
    @Override
    public void updateOperationInfo() {
        // Refreshes each entry in list order through the single-type version; does nothing before
        // the list is built.
        if (operationInfoMap == null || operationInfoList == null) {
            return;
        }
        for (OperationInfo operationInfo : operationInfoList) {
            updateOperationInfo(operationInfo.getOperationType());
        }
    }

    @Override
    public void saveDeviceInfo(boolean deviceStatus, boolean cameraStatus) {
        // 该方法是用来做本地缓存的，暂无逻辑
    }

    /**
     * 获取隐私遮蔽开关，目前协议字段为数字 0  关闭  1   打开
     */
    @Override
    public int getPrivacyStatus() {
        // 0 without a device record, which counts as masking off in updateOperationInfo.
        return getDeviceInfoEx() != null ? getDeviceInfoEx().privacyStatus : 0;
    }


    @Override
    public void updatePrivacyStatus(int status) {
        if (getDeviceInfoEx() != null) {
            // Writes into the device record this item holds, which getPrivacyStatus reads back, so
            // the next refresh applies the new masking rule; without a record the call does
            // nothing.
            getDeviceInfoEx().privacyStatus = status;
        }
    }


    @Override
    public int getSoundLocalizationStatus() {
        return getDeviceInfoEx() != null ? getDeviceInfoEx().soundLocalizationStatus : 0;
    }

    @Override
    public int getSupportTalk() {
        // Uses the base-class value when there is no device record.
        return getDeviceInfoEx() != null ? getDeviceInfoEx().getSupportValue("support_talk") : super.getSupportTalk();
    }


    /**
     * 通过能力 support_fisheye_mode 判断是否支持鱼眼
     */
    @Override
    public boolean supportFishEyeMode() {
        return getDeviceInfoEx() != null && getDeviceInfoEx().getSupportValue("support_fisheye_mode") == 1;
    }


    /**
     * 通过能力 support_horizontal_panoramic 判断是否支持水平全景
     */
    @Override
    public boolean supportHorizontalPanoramic() {
        return getDeviceInfoEx() != null && getDeviceInfoEx().getSupportValue("support_horizontal_panoramic") == 1;
    }


    /**
     * 通过能力 support_vertical_panoramic 判断是否支持垂直全景
     */
    @Override
    public boolean supportVerticalPanoramic() {
        // No entry in the operation list depends on this capability; only this query reads it.
        return getDeviceInfoEx() != null && getDeviceInfoEx().getSupportValue("support_vertical_panoramic") == 1;
    }


    /**
     * Reads the same capability index that decides whether initOperationInfoList adds the MUSIC
     * entry, and uses the base-class value without a device record.
     */
    @Override
    public int supportChildSong() {
        // 由能力 67 控制是否支持儿歌
        // 0 不支持 1 支持
        return getDeviceInfoEx() != null ? getDeviceInfoEx().getSupportByIndex(67) : super.supportChildSong();
    }


    /**
     * @return 当前云端Item是否支持V1.7版本功能
     */
    @Override
    public boolean supportV17() {
        return getDeviceInfoEx() != null && getDeviceInfoEx().isSupportV17();
    }


    @Override
    public boolean supportRemoteAuthRandCode() {
        // Counts as 0 without a device record, so only an explicit 1 turns the feature on.
        int support = getDeviceInfoEx() != null ? getDeviceInfoEx().getSupportValue("support_remote_auth_randcode") : 0;
        return support == 1;
    }


    @Override
    public boolean supportRateLimit() {
        return getDeviceInfoEx() != null && getDeviceInfoEx().getSupportValue("support_rate_limit") == 1;
    }



    @Override
    public String getOfflineTime() {
        return super.getOfflineTime();
    }


    /**
     * 获取最后一次Fec摆放方式
     */
    @Override
    public int getLastFecPlaceMode() {
        // Constant; updateOperationInfo copies it into the fisheye and panoramic entries on every
        // refresh.
        return 3;
    }

    /**
     * 获取最后一次Fec校正模式
     */
    @Override
    public int getLastFecCorrectMode() {
        return 0;
    }

    /**
     * 更新Fec的 locs
     */
    @Override
    public void updateFecLoc(PointF[] locs) {

    }

    /**
     * 获取最后一次Fec的loc坐标集
     */
    @Override
    public PointF[] getLastFecPtzLoc() {
        // Always null, so callers must handle a missing coordinate set.
        return null;
    }


    /**
     * 更新 Fec 摆放方式和校正模式，并记录校正模式是否改变
     */
    @Override
    public void updateFecMode(int place, int correctMode) {
        OperationInfo fishEyeOperationInfo = getOperationInfo(OperationType.FISH_EYE);
        if (fishEyeOperationInfo == null) {
            fishEyeOperationInfo = getOperationInfo(OperationType.HORIZONTAL_PANORAMIC);
        }
        if (fishEyeOperationInfo != null) {
            // The flag is set when switching to -1 from anything but 0, or to 0 from anything but
            // -1: stored 2 to -1 sets it, stored 0 to -1 does not, stored -1 to 0 does not, and
            // stored 0 to 0 does.
            if ((fishEyeOperationInfo.getFecCorrect() != correctMode && correctMode == -1
                    && fishEyeOperationInfo.getFecCorrect() != 0)
                    || (correctMode == 0
                    && fishEyeOperationInfo.getFecCorrect() != -1)) {
                fecCorrectChangeFlag = true;
            }
            fishEyeOperationInfo.setFecPlace(place);
            fishEyeOperationInfo.setFecCorrect(correctMode);
        }
    }

    /**
     * 获取校正模式设定标志
     */
    @Override
    public boolean isCorrectModeChange() {
        return fecCorrectChangeFlag;
    }

    /**
     * 重置标志量
     */
    @Override
    public void resetCorrectModeChangeFlag() {
        fecCorrectChangeFlag = false;
    }

    /**
     * 页面退出时保存处理
     */
    @Override
    public void savePlayData() {
        // Called on page exit; only non-null maps overwrite the global values.
        if (fecModeMap != null) {
            GlobalVariable.FEC_PLAY_MODE.set(fecModeMap);
        }
        if (fecPtzLocMap != null) {
            GlobalVariable.FEC_PTZ_LOC.set(fecPtzLocMap);
        }
    }


    @Override
    public void updateAlarmTime(long currentTime) {
        // The alarm time goes on the device record and, when an ALARM entry exists in the list,
        // becomes its last operation time for the one-minute stop rule.
        if (deviceInfoEx != null) {
            deviceInfoEx.lastAlarmTime = currentTime;
        }
        OperationInfo alarmOperationInfo = getOperationInfo(OperationType.ALARM);
        // Skips the uncached NOT_SUPPORT entry that getOperationInfo returns when there is no
        // ALARM entry.
        if (alarmOperationInfo.getOperationStatus() != OperationStatus.NOT_SUPPORT) {
            alarmOperationInfo.setLastOperationTime(currentTime);
        }
    }



    @Override
    public int getOfflineNotifyStatus() {
        return super.getOfflineNotifyStatus();
    }


    @Override
    public void updateOfflineNotifyStatus(int offlineNotify) {

    }



    @Override
    public int getDeviceAliveTime() {
        return super.getDeviceAliveTime();
    }


    @Override
    public int getSupportDefence() {
        return getDeviceInfoEx() != null ? getDeviceInfoEx().getSupportValue("support_defence") : super.getSupportDefence();
    }


    @Override
    public int getSupportHumanService() {
        return super.getSupportHumanService();
    }


    @Override
    public String generatePtzUuid(int ptzControlType, int command, boolean doubleLens) {
        // Returns a new random UUID on each call; the arguments are not used.
        return UUID.randomUUID().toString();
    }

    @Override
    public void logPtzCommandEnd(String uuid) {}



    @Override
    public void clearPtzLog() {}



    @Override
    public void setSharePermission(boolean sharePermissionCheck) {
        // Takes effect on the next getOperationInfoList call for a shared device.
        this.sharePermissionCheck = sharePermissionCheck;
    }

    @Override
    public void setSupportPtzExtraInfo(boolean isSupport) {
        this.supportPtzExtraInfo = isSupport;
    }

    @Override
    public boolean supportPtzExtraInfo() {
        return supportPtzExtraInfo;
    }


    @Override
    public boolean isStreamTransmit() {
        return getDeviceInfoEx() != null ? getDeviceInfoEx().isStreamTransmit() : false;
    }

}
