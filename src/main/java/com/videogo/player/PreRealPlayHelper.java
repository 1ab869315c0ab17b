/*
 * Singleton that manages per-device preconnect: stream setup done ahead of real play. It keeps a
 * map from serial to a stored EZMediaPlayer and a map from serial to an enabled flag, each locked
 * on the map itself. Starting, stopping and querying preconnect go through the router's real-play
 * service. startPreRealPlay2 and stopPreRealPlay2 are synchronized on the helper. Update tasks run
 * on the preconnect pool and clear tasks on the background pool. resetDevicePreconnect is the
 * common teardown step: it stops preconnect, may clear stream-client info, releases the stored
 * player and resets the device's preconnect fields.
 */
package com.videogo.player;

import android.text.TextUtils;

import com.oblatix.player.EZMediaPlayer;
import com.oblatix.stream.EZStreamClientManager;
import com.oblatix.xrouter.XRouter;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.AppManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.xrouter.navigator.PlayerManagerNavigator;

import java.util.HashMap;
import java.util.List;

/**
 * 预连接辅助类
 */
public class PreRealPlayHelper {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static PreRealPlayHelper instance = null;

    /**
     * The helper owns every stored player and releases it when it is replaced or removed.
     */
    private HashMap<String, EZMediaPlayer> playerMap = null;
    /**
     * A serial with no entry counts as enabled. PlayUtils.buildInitParam writes the flag.
     */
    private HashMap<String, Boolean> preconnectFlags = null;

    public static synchronized PreRealPlayHelper getInstance() {
        if (instance == null) {
            instance = new PreRealPlayHelper();
        }
        return instance;
    }

    private PreRealPlayHelper() {
        playerMap = new HashMap<>();
        preconnectFlags = new HashMap<>();
    }

    /**
     * 选取适合做预连接的通道
     */
    public static CameraInfoEx pickCameraForPreconnect(DeviceInfoEx device) {
        // Returns null for a null or empty list, or when every channel is forced to VTDU. For a
        // device of any category except 1, the first channel not forced to VTDU is returned.
        List<CameraInfoEx> cameraList = device.getCameraList();
        if (cameraList == null) return null;

        CameraInfoEx ret = null;
        for (CameraInfoEx item : cameraList) {
            if (!item.isForceStreamTypeVtdu()) {
                ret = item;
                // For category 1, the first eligible channel whose number equals some related
                // device's related channel number wins. With no match, ret holds the last eligible
                // channel, because each one overwrites it.
                if (device.getDeviceCategory() == 1) {
                    int channelNo = item.getChannelNo();
                    CameraInfoEx info = null;

                    if (device.relatedDevices != null){
                        for (int i = 0; i < device.relatedDevices.size(); i++){
                            DeviceInfoEx deviceInfoEx = device.relatedDevices.get(i);
                            if (deviceInfoEx != null && deviceInfoEx.getRelatedChannelNo() == channelNo){
                                info = item;
                                break;
                            }
                        }
                    }

                    if (info != null){
                        ret = item;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return ret;
    }

    public final void clearDeviceListConnect(final List<DeviceInfoEx> deviceList){
        LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "clearDeviceListConnect");
        // On the background pool, each device's preconnect is reset before all of them are logged
        // out.
        ThreadManager.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "clearP2PPreRealPlay");
                clearPreconnectList(deviceList);
                LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "logoutAllOldDevice");
                DeviceManager.getInstance();
                DeviceManager.logoutAllOldDevice(deviceList);
            }
        });
    }

    /**
     * A null list is ignored; each device is reset with play type 0 and a stream-client clean.
     */
    public final void clearPreconnectList(List<DeviceInfoEx> deviceList){
        if (deviceList == null) return;
        LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "clearPreconnectList:" + deviceList.size());
        for (DeviceInfoEx item : deviceList) {
            resetDevicePreconnect(item, 0, true);
        }
    }

    /**
     * Clears preconnect on every device the DeviceManager knows.
     */
    public final void clearAllPreconnect() {
        LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "clearPreconnectList all");
        List<DeviceInfoEx> deviceInfoList = DeviceManager.getInstance().getDeviceList();
        clearPreconnectList(deviceInfoList);
    }

    public final void updatePreRealPlay(final DeviceInfoEx device) {
        // Null devices and devices with no channels are skipped. The decision below is made later,
        // on the preconnect pool.
        if (device != null && device.getChannelCount() != 0) {
            ThreadManager.getPreconnectPool().execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), device.getDeviceSerial() + " updatePreRealPlay isPreRealPlayed:" + device.isPreRealPlayed + ",isOnline:" + device.isOnline());
                    // An offline device that was preconnected or is still preconnecting is torn
                    // down.
                    if (!device.isOnline() && (device.isPreRealPlayed || PreRealPlayHelper.isPreRealPlaying2(device.getDeviceSerial()))) {
                        resetDevicePreconnect(device, 0, true);
                    } else {
                        // A device already marked pre-real-played and still valid is passed on
                        // only when its flag is enabled and its picked camera passes
                        // checkPreP2PRealPlay. The failed flag is cleared first, and
                        // startPreRealPlay2 then applies its own checks.
                        if (device.isPreRealPlayed && !device.isPreconnectInvalid()) {
                            if (isPreconnectEnabled(device.getDeviceSerial())) {
                                CameraInfoEx camera = pickCameraForPreconnect(device);
                                if (camera != null && device.checkPreP2PRealPlay(camera)) {
                                    LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), device.getDeviceSerial() + "/" + camera.getChannelNo() + " checkPreP2PRealPlay true");
                                    device.setPreconnectFailed(false);
                                    startPreRealPlay2(device, true);
                                } else {
                                    LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), device.getDeviceSerial() + " checkPreP2PRealPlay false");
                                }
                            }
                        } else {
                            // Otherwise an active preconnect is left alone; if none is running,
                            // the device is reset and then started.
                            if (isPreRealPlaying2(device.getDeviceSerial())) {
                                LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), device.getDeviceSerial() + " updatePreRealPlay isPreRealPlaying");
                            } else {
                                resetDevicePreconnect(device, 0, true);
                                startPreRealPlay2(device, true);
                            }
                        }
                    }
                }
            });
        }
    }

    public final void setPreMediaPlayer(String deviceSerial, EZMediaPlayer mediaPlayer) {
        // Any previous player for the serial is released before the new one is stored. Passing
        // null just releases and removes it.
        synchronized (playerMap) {
            EZMediaPlayer player = null;
            player = playerMap.remove(deviceSerial);
            if (player != null) {
                player.release();
                LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), deviceSerial + " setPreMediaPlayer remove:" + playerMap.size());
            }

            if (mediaPlayer != null) {
                playerMap.put(deviceSerial, mediaPlayer);
                LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), deviceSerial + " setPreMediaPlayer put:" + playerMap.size());
            }
        }
    }

    public final boolean isPreconnectEnabled(String deviceSerial) {
        synchronized (preconnectFlags) {
            Boolean item = preconnectFlags.get(deviceSerial);
            // Unknown serials default to enabled.
            return item == null ? true : item.booleanValue();
        }
    }

    public final void setPreconnectEnabled(String deviceSerial, boolean enable) {
        synchronized (preconnectFlags) {
            // Overwrites any earlier value for the serial.
            preconnectFlags.remove(deviceSerial);
            preconnectFlags.put(deviceSerial, enable);
        }
    }

    /**
     * 开始预连接
     * @param deviceInfo 传入的设备的deviceInfo
     * @param start 是否需要先关闭在开启
     */
    public final synchronized void startPreRealPlay2(DeviceInfoEx deviceInfo, boolean start) {
        if (deviceInfo != null) {
            LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "startPreRealPlay:" + deviceInfo.getDeviceSerial() + " isPreRealPlayed:" + deviceInfo.isPreRealPlayed + ", isOnline:" + deviceInfo.isOnline() +
                    ", isStopPreconnect:" + LocalInfo.getInstance().stopPreconnect);

            // Starts only for an online device with channels that is not already marked
            // pre-real-played, and only while the global stopPreconnect flag is off.
            if (deviceInfo.isOnline() && deviceInfo.getChannelCount() != 0 && !deviceInfo.isPreRealPlayed && !LocalInfo.getInstance().stopPreconnect) {
                //start为true时 先stop预连接
                if (start) {
                    stopPreRealPlay2(deviceInfo);
                }
                LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(),"startPreRealPlay:" + deviceInfo.getDeviceSerial());
                // Router or service failures are printed and otherwise ignored.
                try{
                    XRouter.getRouter()
                            .create(PlayerManagerNavigator.class)
                            .getRealPlayService()
                            .startPreRealPlay(deviceInfo.getDeviceSerial());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 查询是否开启了预连接
     */
    public static boolean isPreRealPlaying2(String deviceSerial) {
        boolean isPreRealPlay = false;
        // A null or empty serial, or any router failure, gives false.
        if (TextUtils.isEmpty(deviceSerial)) {
            return false;
        } else {
            try {
                isPreRealPlay = XRouter.getRouter()
                        .create(PlayerManagerNavigator.class)
                        .getRealPlayService()
                        .isPreRealPlaying(deviceSerial);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isPreRealPlay;
    }

    /**
     * 停止预连接
     */
    public final synchronized void stopPreRealPlay2(DeviceInfoEx device) {
        // A device with no channels is skipped, even when resetDevicePreconnect calls this for a
        // category-1 device.
        if (device != null && device.getChannelCount() != 0) {
            LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(),"stopPreRealPlay:" + device.getDeviceSerial());
            try{
                XRouter.getRouter().create(PlayerManagerNavigator.class).getRealPlayService().stopPreRealPlay(device.getDeviceSerial());
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启所有设备的预连接
     */
    public final void startAllPreRealPlay(){
        LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "startAllPreRealPlay");
        List<DeviceInfoEx> deviceInfoList = DeviceManager.getInstance().getDeviceList();
        // Uses start = false, so no stop is sent before each start.
        for (DeviceInfoEx item : deviceInfoList) {
            startPreRealPlay2(item, false);
        }
    }

    /**
     * 停止所有设备的预连接
     */
    public final void stopAllPreRealPlay(){
        LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "stopAllPreRealPlay");
        // Cancels work on the preconnect pool, where updatePreRealPlay queues its tasks, before
        // stopping each device.
        ThreadManager.getPreconnectPool().cancelAll();
        List<DeviceInfoEx> deviceInfoList = DeviceManager.getInstance().getDeviceList();
        for (DeviceInfoEx item : deviceInfoList) {
            stopPreRealPlay2(item);
        }
    }

    /**
     * 更新所有预连接
     */
    public final void updateAllPreRealPlay(){
        LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "updateAllPreRealPlay");
        PreRealPlayHelper helper = PreRealPlayHelper.getInstance();
        List<DeviceInfoEx> deviceInfoList = DeviceManager.getInstance().getDeviceList();
        for (DeviceInfoEx item : deviceInfoList) {
            LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "updateAllPreRealPlay:" + item.getDeviceSerial() + " isPreRealPlayed:" + item.isPreRealPlayed + ", isOnline:" + item.isOnline());
            // This is the restart path of updatePreRealPlay, run synchronously for all devices. It
            // also requires the device to be online with more than zero channels, and it does not
            // check isPreconnectInvalid.
            if (item.isOnline() && item.getChannelCount() > 0 && item.isPreRealPlayed &&
                    helper.isPreconnectEnabled(item.getDeviceSerial())) {
                CameraInfoEx info = PreRealPlayHelper.pickCameraForPreconnect(item);
                if (info != null && item.checkPreP2PRealPlay(info)) {
                    LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), item.getDeviceSerial() + "/" + info.getChannelNo() + " checkPreP2PRealPlay true");
                    item.setPreconnectFailed(false);
                    startPreRealPlay2(item, true);
                } else {
                    LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), item.getDeviceSerial() + " checkPreP2PRealPlay false");
                }
            }
        }
    }

    public final void clearDeviceConnect(final DeviceInfoEx deviceInfo) {
        LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "clearDeviceConnect");
        // On the background pool the device is logged out first, with errors only printed, and
        // then reset even if the logout failed.
        ThreadManager.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                if (deviceInfo != null) {
                    try {
                        deviceInfo.logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    resetDevicePreconnect(deviceInfo, 0, true);
                }
            }
        });
    }

    public final void resetDevicePreconnect(DeviceInfoEx deviceInfo, int streamPlayType, boolean needClean) {
        if (deviceInfo != null) {
            // Set even when the rest of the reset is skipped.
            deviceInfo.streamPlayType = streamPlayType;
            // Teardown runs for devices with channels, and for category-1 devices even with none.
            if (deviceInfo.getChannelCount() > 0 || deviceInfo.getDeviceCategory() == 1) {
                stopPreRealPlay2(deviceInfo);
                if (needClean) {
                    EZStreamClientManager em = AppManager.getInstance().getEZStreamClientManager();
                    try {
                        // Stream-client info is kept while a live play is still using this
                        // serial's preconnect.
                        if (!em.isPlayingWithPreconnect(deviceInfo.getDeviceSerial())) {
                            LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "clearPreconnectInfo:" + deviceInfo.getDeviceSerial());
                            em.clearPreconnectInfo(deviceInfo.getDeviceSerial());
                        } else {
                            LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "isPlayingWithPreconnect:" + deviceInfo.getDeviceSerial());
                        }
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }

                // Releases and removes any stored player before the device's preconnect fields are
                // reset.
                setPreMediaPlayer(deviceInfo.getDeviceSerial(), null);
                deviceInfo.preconnecting = false;
                deviceInfo.setPreconnectStatus(0);
                deviceInfo.setPreconnectFailed(false);
            }
        }
    }

    public final void clearDeviceStreamPlayType() {
        List<DeviceInfoEx> deviceList = DeviceManager.getInstance().getDeviceList();
        LogUtil.debugLog(PreRealPlayHelper.class.getSimpleName(), "clearDeviceStreamPlayType:" + deviceList.size());
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfoEx device = deviceList.get(i);
            // Devices that are pre-real-played and still valid keep their state; all others get
            // play type 0 and a full reset.
            if (!device.isPreRealPlayed || device.isPreconnectInvalid()) {
                resetDevicePreconnect(device, 0, true);
            }
        }
    }
}
