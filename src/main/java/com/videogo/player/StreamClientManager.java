/*
 * Holds one process-wide EZStreamClientManager, created by init, and routes the SDK's global
 * callbacks into app state. The listener installed in init retries failed preconnects on a
 * background pool, turns statistics strings into report text for OblatixLog, records preconnect
 * results on DeviceInfoEx, and ends the process after a long network outage seen through onData.
 * startReverseDirectServer and stopReverseDirectServer toggle the reverse-direct server, and
 * reverseDirectStarted keeps their calls paired. setupP2PParam sends the P2P type once per
 * process. init must run before the other calls have any effect, and before setupP2PParam, which
 * uses the client without a null check.
 */
package com.videogo.player;

import android.app.Application;
import android.os.Process;

import com.oblatix.ezvizlog.OblatixLog;
import com.oblatix.jna.EZStreamSDKJNA;
import com.oblatix.stream.EZStreamClientManager;
import com.oblatix.stream.SystemTransform;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.pre.model.user.GrayConfigType;
import com.videogo.report.DirectPreConnectInfo;
import com.videogo.report.NetCheckPingInfo;
import com.videogo.report.P2PPreConnectInfo;
import com.videogo.restful.bean.resp.UserConfig;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

public class StreamClientManager {
    /**
     * Set by init and read by the listener's network checks and by the connection-type checks;
     * null until init runs.
     */
    private Application application = null;
    public EZStreamClientManager ezStreamClientManager = null;

    private EZStreamClientManager.OnGlobalListener globalListener = null;

    /**
     * Whether the P2P public param has been set.
     */
    public boolean p2pParamSet = false;

    public boolean reverseDirectRequested = false;

    /**
     * Whether the reverse direct server is already started.
     */
    boolean reverseDirectStarted = false;

    /**
     * Time in milliseconds when onData first saw the network down; 0 means no outage is being
     * tracked.
     */
    private long disconnectTime = 0;

    private static StreamClientManager instance;

    private StreamClientManager() {
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each making a manager.
     */
    public static StreamClientManager getInstance() {
        if (instance == null) {
            synchronized (StreamClientManager.class) {
                if (instance == null) {
                    instance = new StreamClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized and guarded by the null check, so only the first call creates the SDK client
     * and installs the listener; later calls change nothing, even when given another Application.
     */
    public final synchronized void init(Application application) {
        if (ezStreamClientManager == null) {
            this.application = application;
            ezStreamClientManager = EZStreamClientManager.create(this.application);
            ezStreamClientManager.setOptimizeTimeout(true);
            ezStreamClientManager.setLogPrintEnable(false);
            LogUtil.debugLog("StreamClientManager", "EZStreamClientManager version:" + this.ezStreamClientManager.getVersion());
            LogUtil.debugLog("StreamClientManager", "SystemTransform version:" + SystemTransform.getVersion());

            globalListener = new EZStreamClientManager.OnGlobalListener() {

                @Override
                public void onEvent(final String devSerial, int eventType, String strEventValue) {
                    LogUtil.debugLog("StreamClientManager", devSerial + " onP2PPreconnectStatus eventType:" + eventType);
                    switch (eventType) {
                        case 11: {
                            DevPwdUtil.handleEncryptPwdEvent(devSerial, strEventValue);
                            break;
                        }
                        case 19002:
                        case 19003:
                        case 19004:
                            //reset preflag and restart the prerealplay
                            ThreadManager.getBackgroundPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    final DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(devSerial);
                                    if (deviceInfoEx != null) {
                                        // Example: a device at retry count 8 is reset with count 9
                                        // and restarted; at count 9 it is reset with count 10 and
                                        // not restarted, so restarts stop once the count reaches
                                        // 10.
                                        int nextRetryCount = deviceInfoEx.preconnectRetryCount + 1;
                                        PreRealPlayHelper.getInstance().resetDevicePreconnect(deviceInfoEx, nextRetryCount, false);
                                        if (nextRetryCount < 10) {
                                            PreRealPlayHelper.getInstance().startPreRealPlay2(deviceInfoEx, true);
                                        }
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onGlobalEventStatistics(int eventType, String strStatisticsParam) {
                    LogUtil.debugLog("StreamClientManager", eventType + " onGlobalEventStatistics:" + strStatisticsParam);
                    switch (eventType) {
                        case 1: {
                            // Only statistics event 1 produces a report; every other type is
                            // logged to debug and dropped.
                            NetCheckPingInfo netCheckPingInfo = new NetCheckPingInfo();
                            String info = netCheckPingInfo.buildReport(strStatisticsParam);
                            LogUtil.debugLog("StreamClientManager", "网络检测信息:" + info);
                            OblatixLog.log(info);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }

                @Override
                public void onP2PPreConnectStatistics(String serial, String strStatisticsParam) {
                    // Null statistics are skipped here, while onDirectPreConnectStatistics passes
                    // its value straight to buildReport.
                    if (strStatisticsParam != null) {
                        LogUtil.debugLog("StreamClientManager", "onP2PPreConnectStatistics:" + strStatisticsParam);
                        P2PPreConnectInfo p2PPreConnectInfo = new P2PPreConnectInfo(serial);
                        String info = p2PPreConnectInfo.buildReport(strStatisticsParam);
                        LogUtil.debugLog("StreamClientManager", "P2P预连接信息:" + info);
                        OblatixLog.log(info);
                    }
                }

                @Override
                public void onDirectPreConnectStatistics(String serial, String strStasticsParam) {
                    LogUtil.debugLog("StreamClientManager", "onDirectPreConnectStatistics:" + strStasticsParam);

                    DirectPreConnectInfo directPreConnectInfo = new DirectPreConnectInfo();
                    String info = directPreConnectInfo.buildReport(strStasticsParam);

                    LogUtil.debugLog("StreamClientManager", "直连检测信息:" + info);
                    OblatixLog.log(info);
                }

                @Override
                public void onDevInfoUpdated(String devSerial, EZStreamSDKJNA.EZ_DEV_INFO devInfo) {

                }

                @Override
                public void onData(int nUDPPort) {
                    //如果曾经断开过，现在连上了，则清0时间
                    if (disconnectTime != 0 &&
                            Utils.isNetworkAvailable(application)) {
                        disconnectTime = 0;
                    }
                    //如果之前没有断开过，但现在断开连接了，则保存连接断开时间
                    else if (disconnectTime == 0 &&
                            !Utils.isNetworkAvailable(application)) {
                        disconnectTime = System
                                .currentTimeMillis();
                    }
                    //断开连接已经很久了，直接杀进程
                    else if (disconnectTime > 0 &&
                            System.currentTimeMillis() - disconnectTime > 300000L &&
                            !Utils.isNetworkAvailable(application)) {
                        Process.killProcess(Process.myPid());
                    }
                }

                @Override
                public void onReverseDirectUpnpStatistics(String strStatisticsParam) {
                }

                @Override
                public void onPreconnectResult(String szDevSerial, int clientType, boolean isSuccess) {
                    // The SDK's clientType is mapped to the internal stream type before it is
                    // checked, logged or stored.
                    int realPlayType = RealPlayConstant.toInternalStreamType(clientType);
                    LogUtil.debugLog("StreamClientManager", "onPreconnectResult szDevSerial:" + szDevSerial + "clientType:" + clientType + "/" + RealPlayConstant.describeStreamType(realPlayType) + ", isSuccess:" + isSuccess);
                    // A success marks the device preconnected; stream type 5 is marked as well
                    // even when isSuccess is false.
                    if (isSuccess || realPlayType == 5) {
                        DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(szDevSerial);
                        if (deviceInfoEx != null) {
                            LogUtil.infoLog("StreamClientManager",szDevSerial + " onPreconnectResult realPlayType:" + realPlayType + "/" + RealPlayConstant.describeStreamType(realPlayType));
                            // Type 7 additionally flags reverseDirectPreconnect before the type
                            // itself is stored.
                            if (realPlayType == 7) {
                                deviceInfoEx.reverseDirectPreconnect = true;
                            }
                            deviceInfoEx.setPreconnectType(realPlayType);
                            deviceInfoEx.setPreconnected(true);

                            // Once the result is recorded, the pre-real-play for that device is
                            // stopped.
                            PreRealPlayHelper.getInstance().stopPreRealPlay2(deviceInfoEx);
                        }
                    }
                }
            };
            ezStreamClientManager.setGlobalListener(globalListener);
        }
    }

    /**
     * Frees the SDK client but leaves the field set, so a later init does nothing, and the
     * reverse-direct and P2P flags keep their values.
     */
    public final synchronized void release() {
        if (ezStreamClientManager != null) {
            ezStreamClientManager.release();
        }
    }

    /**
     * Starts the server only when init has run, the connection type is 3, the server is not
     * already running, and the user config's reverse-direct value is 1; any other value leaves
     * reverseDirectStarted false.
     */
    public final synchronized void startReverseDirectServer() {
        if (ezStreamClientManager != null && ConnectionDetector.getConnectionType(application) == 3
                && !reverseDirectStarted) {
            UserConfig userConfig = AccountMgtCtrl.getInstance().userConfig;

            if (userConfig.getReverseDirectEnable() == -1) {
                GrayConfigType type = GrayConfigType.REVERSE_DIRECT;
            }
            if (userConfig.getReverseDirectEnable() == 1) {
                LogUtil.infoLog("StreamClientManager","startServerOfReverseDirect");
                ezStreamClientManager.startServerOfReverseDirect(null, 0, 0);
                reverseDirectStarted = true;
            }
        }
    }

    /**
     * Stops only a server this manager started, and clears the flag so a later start call can run
     * again.
     */
    public final synchronized void stopReverseDirectServer() {
        if (ezStreamClientManager != null && reverseDirectStarted) {
            LogUtil.infoLog("StreamClientManager","stopServerOfReverseDirect");
            ezStreamClientManager.stopServerOfReverseDirect();
            reverseDirectStarted = false;
        }
    }

    /**
     * Not synchronized, unlike the start and stop calls; the flag is set before the SDK call, so
     * only the first caller's device decides the P2P type for the process.
     */
    public final void setupP2PParam(String devSerial, int probeType) {
        if (!p2pParamSet) {
            p2pParamSet = true;

            int p2pType = ConnectionDetector.detectP2PType(application, devSerial);
            // A detected type of 0 falls back to the caller's probeType; for example, detection 0
            // with probeType 2 sends 2.
            if (p2pType == 0) {
                p2pType = probeType;
            }

            ezStreamClientManager.setP2PPublicParam(p2pType);
        }
    }
}
