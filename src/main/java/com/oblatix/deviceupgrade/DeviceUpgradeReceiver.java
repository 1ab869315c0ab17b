/*
 * Turns three broadcast actions into service commands. The download-stop action always reaches
 * DeviceUpgradeAutoDownloadService, the download-start action reaches it only when auto-upgrade is
 * on and at least one device is known, and the auto-start action starts DeviceUpgradeService
 * whenever devices exist. The command number travels as the Intent flags, which the service reads
 * back with getFlags.
 */
package com.oblatix.deviceupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.videogo.device.DeviceManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

/**
 * 设备升级广播接收器
 */
public class DeviceUpgradeReceiver extends BroadcastReceiver {
    private static final String TAG = "DeviceUpgradeReceiver";
    public static final String DEVICE_UPGRADE_AUTO_START = "com.videogo.action.DEVICE_UPGRADE_AUTO_START";
    public static final String DEVICE_UPGRADE_AUTO_DOWNLOAD_STOP = "com.videogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_STOP";
    public static final String DEVICE_UPGRADE_AUTO_DOWNLOAD_START = "com.videogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_START";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.debugLog(TAG, "onReceive " + action);
        
        // the auto-download switch turns off only the automatic download; the upgrade the user
        // starts runs whatever it is set to
        if (action.equals(DEVICE_UPGRADE_AUTO_DOWNLOAD_STOP)) {
            sendUpgradeMessage(context, DeviceUpgradeAutoDownloadService.class, DeviceUpgradeAutoDownloadService.DEVICE_DOWNLOAD_STOP);
            return;
        }
        if (action.equals(DEVICE_UPGRADE_AUTO_DOWNLOAD_START) && !LocalInfo.getInstance().isAutoUpgrade())
            return;
        
        // Stop is handled before this check, so it still goes out when the device list is empty.
        if (DeviceManager.getInstance().getDeviceList().size() == 0)
            return;

        if (action.equals(DEVICE_UPGRADE_AUTO_START)) {
            sendUpgradeMessage(context, DeviceUpgradeService.class, DeviceUpgradeService.DEVICE_UPGRADE_START);
        } else if (action.equals(DEVICE_UPGRADE_AUTO_DOWNLOAD_START)) {
            sendUpgradeMessage(context, DeviceUpgradeAutoDownloadService.class, DeviceUpgradeAutoDownloadService.DEVICE_DOWNLOAD_START);
        }
    }

    private void sendUpgradeMessage(Context context, Class<?> service, int flag) {
        Intent intent = new Intent(context, service);
        intent.addFlags(flag);
        // From API 26 a background start must use startForegroundService, and the auto-download
        // service answers that by calling startForeground in onCreate.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
