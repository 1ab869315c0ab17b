/*
 * Snapshot of client and network state that buildReport merges into JSON for a connection attempt
 * to one device, taken once in the constructor. The constructor reads the app-wide LocalInfo and
 * AppManager singletons and the ConnectionDetector helper, then looks the serial up in
 * DeviceManager. Nothing is refreshed afterwards, so a report built later still carries the state
 * from construction time.
 */
package com.videogo.report;

import android.app.Application;
import android.os.Build;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.AppManager;
import com.videogo.restful.annotation.Serializable;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;

public class P2PPreConnectInfo extends ReportInfo {
    private static final String TAG = P2PPreConnectInfo.class.getSimpleName();
    /**
     * clientType 手机端类型  *
     */
    @Serializable(serializedName = "clientType")
    public int clientType = 337;

    /**
     * 客户端版本号	*
     */
    @Serializable(serializedName = "clnver")
    public String clientVersion;

    /**
     * 客户端唯一标识号	*
     */
    @Serializable(serializedName = "clnid")
    public String clientId;

    /**
     * 系统版本   android.os.Build.VERSION.RELEASE	*
     */
    @Serializable(serializedName = "sysver")
    public String systemVersion;


    /**
     * 网络状态  1：有网络  0：没网络	*
     */
    @Serializable(serializedName = "net")
    public int networkFlag;

    /**
     * 网络类型	*
     */
    @Serializable(serializedName = "netType")
    public String networkType = "0";


    /**
     * 运营商类型	*
     */
    @Serializable(serializedName = "operatorsType")
    public int operatorsType;

    /**
     * 网络连接类型	*
     */
    @Serializable(serializedName = "cnt")
    public int count;


    /**
     * 设备网络探测状态，无设备信息时为 -1	*
     */
    @Serializable(serializedName = "dnt0")
    public int deviceNetType0 = -1;

    /**
     * @param deviceSerial 设备序列号
     */
    public P2PPreConnectInfo(String deviceSerial) {
        LocalInfo localInfo = LocalInfo.getInstance();
        Application context = localInfo.context;
        AppManager appManager = AppManager.getInstance();
        this.count = appManager.getNetType();
        this.clientVersion = localInfo.versionName;
        this.clientId = localInfo.getClientId();
        this.systemVersion = Build.VERSION.RELEASE;
        // A Wi-Fi connection yields 0 and any other connection type yields 1, and the next line
        // keys on that flag: Wi-Fi reports networkType "0", otherwise the detector's type name.
        this.networkFlag = (ConnectionDetector.getConnectionType(context) == ConnectionDetector.NETWORK_WIFI) ? 0 : 1;
        this.networkType = (networkFlag == 0 ? "0" : ConnectionDetector.getNetworkTypeName(context));
        this.operatorsType = AppManager.getInstance().getISPType(true);

        // 探测状态
        DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
        // An unknown serial returns null here, which leaves dnt0 at its -1 default so the report
        // still builds.
        if (deviceInfoEx != null) {
            deviceNetType0 = deviceInfoEx.getNetType();
        }
    }
}
