/*
 * Starts, stops and reports preconnect playback sessions, keyed by device serial and exposed
 * through the router as RealPlayService. All three methods share the preRealPlayMgrMap of the
 * RealPlayerHelper singleton. Start adds a manager to the map only when none exists for the serial
 * and then begins playback. Stop ends playback and then removes the entry. Query simply checks
 * whether a manager is present.
 */
package com.videogo.realplay;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.player.PreRealPlayHelper;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.xrouter.service.RealPlayService;

@Route(path = "/playerManager/RealPlayService", name = "实时预览",extras = 9)
public class RealPlayServiceImpl implements RealPlayService {
    /**
     * No setup is needed; every method fetches the RealPlayerHelper singleton on each call.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void startPreRealPlay(String serial) {
        DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(serial);
        if (deviceInfo != null) {
            // An unknown serial or no suitable camera from PreRealPlayHelper ends the call without
            // any change.
            CameraInfoEx cameraInfo = PreRealPlayHelper.pickCameraForPreconnect(deviceInfo);
            if(cameraInfo != null){
                LogUtil.debugLog("RealPlayServiceImpl","startPreRealPlay:"+deviceInfo.getDeviceSerial()+"/"+cameraInfo.getChannelNo());
                RealPlayerHelper helper = RealPlayerHelper.getInstance(LocalInfo.getInstance().context);
                String deviceSerial = deviceInfo.getDeviceSerial();
                IRealPlayerManager realPlayerManager;
                // 已存在预连接播放管理器时不再创建
                if (helper.preRealPlayMgrMap.get(deviceSerial) != null) {
                    // A second start for the same serial leaves the running session alone and only
                    // logs the existing manager.
                    realPlayerManager = null;
                } else {
                    realPlayerManager = new RealPlayerManager(helper.context);
                    // The manager goes into the map before playback starts, so isPreRealPlaying
                    // already returns true while the connection is still being set up.
                    helper.preRealPlayMgrMap.put(deviceSerial, realPlayerManager);
                    LogUtil.debugLog("RealPlayerHelper", deviceSerial + " createPreRealPlayMgr:" + helper.preRealPlayMgrMap.size());
                }
                if(realPlayerManager == null){
                    LogUtil.debugLog("RealPlayerHelper", "startPreRealPlay realPlayerManager is exist:" + helper.getPreRealPlayMgr(deviceInfo.getDeviceSerial()) );
                }else{
                    realPlayerManager.setDeviceInfo(cameraInfo, deviceInfo);
                    LogUtil.debugLog("RealPlayerHelper", "startPreRealPlay realPlayerManager:" + realPlayerManager);
                    // Device and camera must be set on the manager before startRealPlay, since the
                    // manager takes what to play from them.
                    helper.startRealPlay(realPlayerManager, null, true);
                }
            }
        }
    }

    @Override
    public void stopPreRealPlay(String serial) {
        LogUtil.debugLog("RealPlayServiceImpl", "stopPreRealPlay:" + serial);
        RealPlayerHelper helper = RealPlayerHelper.getInstance(LocalInfo.getInstance().context);
        IRealPlayerManager realPlayerManager = helper.getPreRealPlayMgr(serial);
        if(realPlayerManager != null){
            String log = "预操作报告：" + realPlayerManager.getPlayInfo();
            Utils.isDebug();
            LogUtil.debugLog("RealPlayerHelper", log);

            LogUtil.debugLog("RealPlayerHelper", "stopPreRealPlay:" + serial + " realPlayerManager:" + realPlayerManager );
            // Playback is stopped before the map entry is removed; if stopRealPlay throws, the
            // entry stays and isPreRealPlaying keeps returning true.
            helper.stopRealPlay(realPlayerManager, true, 0);
            helper.preRealPlayMgrMap.remove(serial);
            LogUtil.debugLog("RealPlayerHelper", serial + " removePreRealPlayMgr:" + helper.preRealPlayMgrMap.size());
        }
    }

    @Override
    public boolean isPreRealPlaying(String serial) {
        LogUtil.debugLog("RealPlayServiceImpl", "isPreRealPlaying:" + serial);
        RealPlayerHelper helper = RealPlayerHelper.getInstance(LocalInfo.getInstance().context);
        IRealPlayerManager realPlayerManager = helper.getPreRealPlayMgr(serial);
        // Reports only whether a manager is registered for the serial, not whether its stream is
        // actually playing.
        return realPlayerManager != null;
    }
}
