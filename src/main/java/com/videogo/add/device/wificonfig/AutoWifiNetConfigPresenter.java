package com.videogo.add.device.wificonfig;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_WIFI_CFG;
import com.videogo.add.device.HCNETUtil;
import com.videogo.add.device.apconfig.ApConnectDevicePresenter;
import com.videogo.add.device.apconfig.ApReportUtil;
import com.videogo.add.device.wificonnecter.WiFiConnecter;
import com.videogo.add.log.DeviceAddReport;
import com.videogo.exception.BaseException;
import com.videogo.ui.BasePresenter;
import com.videogo.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Presenter of {@link AutoWifiNetConfigActivity} for hotspot setup. Device calls run off the main
 * thread; results come back to the view on the main thread.
 */
public class AutoWifiNetConfigPresenter extends BasePresenter implements AutoWifiNetConfigContract.Presenter {

    private static final String TAG = AutoWifiNetConfigPresenter.class.getName();

    /**
     * How long the device is probed after joining its hotspot.
     */
    private static final long CHECK_TIMEOUT = 20000;

    /**
     * SDK errors are reported with this offset, as elsewhere in device adding.
     */
    private static final int SDK_ERROR_BASE = 330000;

    private final AutoWifiNetConfigContract.View view;
    private final Context context;
    private WiFiConnecter wifiConnecter;
    private boolean checkingRouter = false;
    private boolean sendingConfig = false;

    public AutoWifiNetConfigPresenter(AutoWifiNetConfigContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void connectWifi(String ssid, String password) {
        if (wifiConnecter != null) {
            wifiConnecter.stop();
        }
        wifiConnecter = new WiFiConnecter(context);
        view.showWaitingDialog("");
        wifiConnecter.connect(ssid, password, new WiFiConnecter.ActionListener() {
            @Override
            public void onStarted(String ssid) {
                LogUtil.debugLog(TAG, "connect start:" + ssid);
            }

            @Override
            public void onSuccess(WifiInfo info) {
                view.dismissWaitingDialog();
                view.onWifiConnected();
            }

            @Override
            public void onFailure() {
                view.dismissWaitingDialog();
                view.onWifiConnectFailed();
            }

            @Override
            public void onFinished(boolean isSuccess) {
            }
        });
    }

    @Override
    public void checkRouterConnected(final String verifyCode) {
        if (checkingRouter) {
            return;
        }
        checkingRouter = true;
        view.showWaitingDialog("");
        subscribeAsync(Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() throws Exception {
                String password = verifyCode == null ? "" : verifyCode.toUpperCase();
                long start = System.currentTimeMillis();
                while (System.currentTimeMillis() - start < CHECK_TIMEOUT) {
                    int loginId = HCNETUtil.loginDevice(password);
                    if (loginId >= 0) {
                        HCNetSDK.getInstance().NET_DVR_Logout_V30(loginId);
                        DeviceAddReport.getInstance().connectStep = 1;
                        return Observable.just(true);
                    }
                    int code = lastError().getErrorCode();
                    DeviceAddReport.getInstance().connectStep = code;
                    // A wrong password (1) or a locked user (17) still means the device answers;
                    // the code itself is asked for when the Wi-Fi is sent.
                    if (code == SDK_ERROR_BASE + 1 || code == SDK_ERROR_BASE + 17) {
                        return Observable.just(true);
                    }
                    Thread.sleep(1000);
                }
                return Observable.just(false);
            }
        }), new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean connected) {
                unbindNetwork();
                checkingRouter = false;
                view.dismissWaitingDialog();
                if (connected) {
                    view.onRouterConnected();
                } else {
                    view.onRouterConnectFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                unbindNetwork();
                checkingRouter = false;
                view.dismissWaitingDialog();
                view.onRouterConnectFailed();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void sendWifiConfig(final String mac, final byte[] ssidBytes, final String wifiPwd, final String verifyCode) {
        if (sendingConfig) {
            return;
        }
        sendingConfig = true;
        ApReportUtil.getInstance().connectStartTime = System.currentTimeMillis();
        view.showWaitingDialog("");
        subscribeAsync(Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() throws Exception {
                int loginId = HCNETUtil.loginDevice(verifyCode == null ? null : verifyCode.toUpperCase());
                if (loginId < 0) {
                    BaseException exception = lastError();
                    DeviceAddReport.getInstance().connectStep = exception.getErrorCode();
                    return Observable.error(exception);
                }
                DeviceAddReport.getInstance().connectStep = 1;
                try {
                    NET_DVR_WIFI_CFG wifiCfg = new NET_DVR_WIFI_CFG();
                    // 307 reads the device's wireless settings; they are the template written back
                    // with 306.
                    if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(loginId, 307, -1, wifiCfg)) {
                        BaseException exception = lastError();
                        ApReportUtil.getInstance().getWifiCfgResult = exception.getErrorCode();
                        DeviceAddReport.getInstance().registerStep = exception.getErrorCode();
                        return Observable.error(exception);
                    }
                    ApReportUtil.getInstance().getWifiCfgResult = 0;

                    wifiCfg.dwMode = 0;
                    Arrays.fill(wifiCfg.sEssid, (byte) 0);
                    System.arraycopy(ssidBytes, 0, wifiCfg.sEssid, 0, Math.min(ssidBytes.length, wifiCfg.sEssid.length));
                    if (TextUtils.isEmpty(wifiPwd)) {
                        wifiCfg.dwSecurity = 0;
                    } else {
                        wifiCfg.dwSecurity = 4;
                        byte[] key = wifiPwd.getBytes();
                        Arrays.fill(wifiCfg.wpa_psk.sKeyInfo, (byte) 0);
                        int keyLength = Math.min(key.length, wifiCfg.wpa_psk.sKeyInfo.length);
                        System.arraycopy(key, 0, wifiCfg.wpa_psk.sKeyInfo, 0, keyLength);
                        wifiCfg.wpa_psk.dwKeyLength = keyLength;
                    }
                    if (!TextUtils.isEmpty(mac)) {
                        System.arraycopy(ApConnectDevicePresenter.macToBytes(mac), 0, wifiCfg.struEtherNet.byMACAddr, 0, 6);
                    }

                    ApReportUtil.getInstance().sendWifiStartTime = System.currentTimeMillis();
                    if (!HCNetSDK.getInstance().NET_DVR_SetDVRConfig(loginId, 306, -1, wifiCfg)) {
                        BaseException exception = lastError();
                        ApReportUtil.getInstance().sendWifiResult = exception.getErrorCode();
                        DeviceAddReport.getInstance().registerStep = exception.getErrorCode();
                        return Observable.error(exception);
                    }
                    ApReportUtil.getInstance().sendWifiResult = 0;
                    DeviceAddReport.getInstance().registerStep = 1;
                    return Observable.just(true);
                } finally {
                    HCNetSDK.getInstance().NET_DVR_Logout_V30(loginId);
                }
            }
        }), new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean result) {
                unbindNetwork();
                sendingConfig = false;
                view.dismissWaitingDialog();
                view.onConfigSuccess();
            }

            @Override
            public void onError(Throwable e) {
                unbindNetwork();
                sendingConfig = false;
                view.dismissWaitingDialog();
                view.showError(e instanceof BaseException ? ((BaseException) e).getErrorCode() : 0);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void release() {
        super.release();
        if (wifiConnecter != null) {
            wifiConnecter.stop();
            wifiConnecter = null;
        }
    }

    private static BaseException lastError() {
        int error = HCNetSDK.getInstance().NET_DVR_GetLastError();
        INT_PTR ptr = new INT_PTR();
        ptr.iValue = error;
        String message = HCNetSDK.getInstance().NET_DVR_GetErrorMsg(ptr);
        LogUtil.debugLog(TAG, "device login failed:" + (error + SDK_ERROR_BASE) + "," + message);
        return new BaseException(message, error + SDK_ERROR_BASE);
    }

    /**
     * The device login binds the process to the hotspot network; later traffic must use the
     * default network again.
     */
    private void unbindNetwork() {
        if (Build.VERSION.SDK_INT >= 23) {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                manager.bindProcessToNetwork(null);
            }
        }
    }
}
