/*
 * Reacts to connectivity-change broadcasts by restarting or stopping the streaming services and
 * recording the current network type. When the network is up and enterprise mode is on, it
 * compares the current Wi-Fi MAC with the one AppManager stored. A different MAC counts as a new
 * network: the refresh pool refreshes network info and uploads logs, and the play pool rebuilds
 * previews and the reverse-direct server between cancelling and restarting P2P port tasks. An
 * unchanged MAC only restarts the server and previews. When the network is lost, the enterprise
 * services are stopped on the play pool, and Utils.onNetworkDisconnected runs in either mode.
 */
package com.oblatix.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.log.xlog.LogFileUtil;
import com.videogo.main.AppManager;
import com.videogo.player.PreRealPlayHelper;
import com.videogo.player.StreamClientManager;
import com.videogo.restful.RestfulBaseInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

public class NetworkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only the connectivity-change action is handled; a null intent or any other action does
        // nothing.
        if (intent != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // The state and singletons are captured in final locals so that the anonymous
            // Runnables below can use them on pool threads after onReceive returns.
            final boolean isNetConnected = ConnectionDetector.isNetworkAvailable(context);
            final LocalInfo localInfo = LocalInfo.getInstance();
            // Enterprise handling needs both the global enterprise flag and the per-user switch
            // not being off; otherwise only the network-type or disconnect steps below run.
            final boolean isEnterpriseSet = LocalInfo.isEnterprise() && !localInfo.enterpriseSetOff;
            final AppManager mAppManager = AppManager.getInstance();
            final StreamClientManager mStreamClientManager = StreamClientManager.getInstance();
            final DeviceManager mDeviceManager = DeviceManager.getInstance();
            final PreRealPlayHelper mPreRealPlayHelper = PreRealPlayHelper.getInstance();

            if (isNetConnected) {
                if (isEnterpriseSet) {
                    LogUtil.debugLog(TAG,"网络状态改变");
                    String wifiMac = ConnectionDetector.getWifiMacAddress(context);
                    // TextUtils.equals treats two nulls as equal, so a MAC missing both before and
                    // now is no change, while a null against a value is a change.
                    final boolean isMacChange = !TextUtils.equals(wifiMac, mAppManager.getWifiMacAddress());
                    if (isMacChange) {
                        // The new MAC is stored before the background work starts, so a second
                        // broadcast on the same network takes the unchanged branch.
                        Utils.saveWiredDeviceList();
                        mAppManager.setWifiMacAddress(wifiMac);
                        // The refresh and log upload run on the refresh pool rather than the play
                        // pool, so they don't delay the stream restart; a failed refresh is only
                        // printed and the upload still runs.
                        ThreadManager.getRefreshPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.debugLog(TAG,"onReceive start refreshNetInfo");
                                try {
                                    mAppManager.refreshNetInfo();
                                } catch (VideoGoNetSDKException e) {
                                    e.printStackTrace();
                                }
                                LogFileUtil.uploadLogFiles();
                            }
                        });
                        // P2P port tasks are cancelled here on the receiver thread, and the
                        // play-pool task starts them again only after previews and the
                        // reverse-direct server are rebuilt.
                        mDeviceManager.cancelAllP2PPortTasks();
                        ThreadManager.getPlayPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                mPreRealPlayHelper.stopAllPreRealPlay();// 停止所有预览和预连接
                                // Previews are stopped and preconnections cleared before the
                                // server restart, so startAllPreRealPlay below begins with none
                                // left over.
                                mPreRealPlayHelper.clearAllPreconnect();
                                LogUtil.debugLog(TAG,"onReceive startServerOfReverseDirect");
                                mStreamClientManager.startReverseDirectServer();
                                LogUtil.debugLog(TAG,"onReceive restart startAllPreRealPlay");
                                mPreRealPlayHelper.startAllPreRealPlay();// 重新启动所有预览
                                mDeviceManager.startAllP2PPortTasks();
                            }
                        });
                    } else {
                        // Same network: nothing is torn down; the server is started, and previews
                        // are started and then updated in place.
                        ThreadManager.getPlayPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.debugLog(TAG,"onReceive startServerOfReverseDirect");
                                mStreamClientManager.startReverseDirectServer();
                                LogUtil.debugLog(TAG,"onReceive startAllPreRealPlay");
                                mPreRealPlayHelper.startAllPreRealPlay();
                                mPreRealPlayHelper.updateAllPreRealPlay();
                            }
                        });
                    }


                }
                // Set on every connected broadcast, enterprise or not, so RestfulBaseInfo holds
                // the current network type name.
                RestfulBaseInfo.getInstance().netType = ConnectionDetector.getNetworkTypeName(context);
            } else {
                if (isEnterpriseSet) {
                    // Stops run in the reverse of the start order: P2P tasks first, then the
                    // reverse-direct server, then previews and preconnections.
                    ThreadManager.getPlayPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            mDeviceManager.stopAllP2PPortTasks();
                            LogUtil.debugLog(TAG,"onReceive stopServerOfReverseDirect");
                            mStreamClientManager.stopReverseDirectServer();
                            LogUtil.debugLog(TAG,"onReceive stopAllPreRealPlay");
                            mPreRealPlayHelper.stopAllPreRealPlay();
                            mPreRealPlayHelper.clearAllPreconnect();
                            mDeviceManager.startAllP2PPortTasks();
                        }
                    });
                }
                // Runs on every disconnect, whether or not enterprise mode is set.
                Utils.onNetworkDisconnected(context);
            }
        }
    }
}
