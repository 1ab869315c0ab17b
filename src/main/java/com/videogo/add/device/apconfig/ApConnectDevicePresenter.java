/*
 * Drives the two network steps of adding a device through the device's own access point.
 * verifyCode polls a device login in a background task for up to 20 seconds and tells the view
 * whether the device answered. startConfig logs in again, reads the device's wireless settings,
 * overwrites the SSID, security and password with the router's, writes them back and logs out,
 * then reports success or the SDK error to the view. Each step has its own busy flag so repeat
 * calls are ignored while it runs, and both steps record results in the shared report singletons
 * and the scene error log.
 */
package com.videogo.add.device.apconfig;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_WIFI_CFG;
import com.videogo.add.device.HCNETUtil;
import com.videogo.add.log.AddOblatixSceneLog;
import com.videogo.add.log.DeviceAddReport;
import com.videogo.add.log.DeviceApLog;
import com.videogo.add.logScene.AddOpt;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.BaseException;
import com.videogo.log.scene.SceneErrorLogInfo;
import com.videogo.ui.BasePresenter;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * 该界面的中间件类，其对应的契约类为 {@link ApConnectDeviceContract}
 */
public class ApConnectDevicePresenter extends BasePresenter implements ApConnectDeviceContract.Presenter {
	private static final String logTag = ApConnectDevicePresenter.class.getName();

	/**
	 * Set while startConfig's login-and-write sequence runs and cleared in both onNext and
	 * onError, so startConfig ignores calls until the previous attempt has finished.
	 */
	private boolean connectingDevice = false;
	/**
	 * Set by verifyCode and cleared at the end of onPostExecute; verifyCode ignores calls while it
	 * is true.
	 */
	private boolean checkingRouter = false;
	private final ApConnectDeviceContract.View view;
	private final Context context;

	public ApConnectDevicePresenter(ApConnectDeviceContract.View view, Context context) {
		this.view = view;
		this.context = context;
	}

	/**
	 * Parses colon-separated hex groups into a six-byte array, so group "0A" becomes byte 10 and
	 * group "FF" becomes byte -1. Fewer than six groups leave the remaining bytes zero. More than
	 * six throw ArrayIndexOutOfBoundsException, and a group that is not hex throws
	 * NumberFormatException.
	 */
	static public byte[] macToBytes(String s) {
		byte[] bytes = new byte[6];
        String[] strarr = s.split(":");
        for (int i = 0; i < strarr.length; i++) {
            bytes[i] = (byte) Integer.parseInt(strarr[i], 16);
        }
        return bytes;
	}

	@Override
	public final void verifyCode(String verifyCode){
		if (checkingRouter) {
			return;
		}
		checkingRouter = true;
		// The waiting dialog is dismissed in CheckRouterConnected.onPostExecute on both success
		// and failure.
		view.showWaitingDialog("");
		// The code is upper-cased before probing, so verifyCode must not be null.
		new CheckRouterConnected(verifyCode.toUpperCase()).execute();
	}

	@Override
	public final void startConfig(final String mac, final byte[] ssidBytes, final String wifiPwd, final String verifyCode){
		LogUtil.debugLog("testTmobile", "CheckRouterConnected ssidBytes :"+new String(ssidBytes));
        if(connectingDevice)
            return;
        connectingDevice = true;
        // Start time for connection reporting; sendWifiStartTime later marks the moment of the
        // config write.
        ApReportUtil.getInstance().connectStartTime = System.currentTimeMillis();
		view.showWaitingDialog("");
        final NET_DVR_DEVICEINFO_V30 deviceInfo = new NET_DVR_DEVICEINFO_V30();
		// defer postpones the whole login-and-write sequence until subscribeAsync subscribes. The
		// sequence emits either a single true value or a BaseException carrying the offset SDK
		// error code.
		Observable observable = Observable.defer(new Callable<ObservableSource<?>>() {
			@Override
			public ObservableSource<?> call() throws Exception {
				int login_id = HCNETUtil.loginDevice(verifyCode);
				if (login_id < 0) {
					// 异常处理
					int iLastErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
					INT_PTR ptr = new INT_PTR();
					ptr.iValue = iLastErr;
					String errorMsg = HCNetSDK.getInstance().NET_DVR_GetErrorMsg(ptr);
					// SDK error codes are offset by 330000 before they are logged, reported and
					// passed on, so SDK error 7 becomes 330007. The same offset is used at every
					// failure point and in probeRouter's stop-code checks.
					LogUtil.debugLog(logTag, "NET_DVR_Login is failed!Err:" + (iLastErr + 330000) +",errorMsg:" + errorMsg);
					LogUtil.debugLog("testTmobile", "NET_DVR_Login is failed!Err:" + (iLastErr + 330000) +",errorMsg:" + errorMsg);
					final BaseException exception = new BaseException(errorMsg,iLastErr + 330000);
					DeviceAddReport.getInstance().connectStep = exception.getErrorCode();
					//	手机连接设备的Ap热点登录设备
					SceneErrorLogInfo.SceneErrorBuilder builder = SceneErrorLogInfo.builder();
					builder.sceneInfo = AddOpt.AP_CONFIG_LOGIN_DEVICE;
					SceneErrorLogInfo.SceneErrorBuilder errorBuilder = builder.setErrorCode(exception.getErrorCode());
					errorBuilder.errorDesc = exception.getResultDes();
					AddOblatixSceneLog.reportError(errorBuilder.build());

					return Observable.error(exception);
				} else {
					// 登陆成功
					LogUtil.debugLog(logTag, "NET_DVR_Login is Successful!");
					// connectStep 1 marks a successful login; on failure it holds the offset error
					// code instead.
					DeviceAddReport.getInstance().connectStep = 1;
					SceneErrorLogInfo.SceneErrorBuilder builder = SceneErrorLogInfo.builder();
					builder.sceneInfo = AddOpt.AP_CONFIG_LOGIN_DEVICE;
					AddOblatixSceneLog.reportError(builder.setErrorCode(0).build());
					DeviceApLog deviceApLog = HCNETUtil.getDeviceApLog(login_id);
					if (deviceApLog != null && deviceApLog.oblatixLog != null && deviceApLog.oblatixLog.wifiLog != null) {
						DeviceAddReport.getInstance().wifiLog = deviceApLog.oblatixLog.wifiLog;
					}

					// 区域设置俄语
					if (LocalInfo.getInstance().isRussiaServer()) {
						HCNETUtil.switchDomainToRu(login_id);
					}

					// 获取设备无线配置信息
					NET_DVR_WIFI_CFG nvrWifi = new NET_DVR_WIFI_CFG();
					// The current wireless config is read first with command 307, so the write
					// below sends back the device's own values for every field not overwritten
					// here. On failure the code is stored in registerStep and getWifiCfgResult and
					// the sequence stops with that error.
					if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(login_id, 307, -1, nvrWifi)){
						int lastErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
						INT_PTR ptr1 = new INT_PTR();
						ptr1.iValue = lastErr;
						String errorMsg1 = HCNetSDK.getInstance().NET_DVR_GetErrorMsg(ptr1);
						LogUtil.debugLog(logTag, "NET_DVR_Login is failed!Err:" + (lastErr + 330000) + ",errorMsg:" + errorMsg1);
						LogUtil.debugLog("testTmobile", "NET_DVR_Login is failed!Err:" + (lastErr + 330000) + ",errorMsg:" + errorMsg1);
						final BaseException exception1 = new BaseException(errorMsg1, lastErr + 330000);
						DeviceAddReport.getInstance().registerStep = exception1.getErrorCode();
						ApReportUtil.getInstance().getWifiCfgResult = exception1.getErrorCode();
						return Observable.error(exception1);
					}else{
						ApReportUtil.getInstance().getWifiCfgResult = 0;
						DeviceAddReport.getInstance().registerStep = 1;
						LogUtil.debugLog(logTag, "NET_DVR_GetDVRConfig 获取网络配置信息 is Successful!");
					}
                    nvrWifi.dwMode=0;
                    // The SSID buffer is zeroed before copying so no bytes of the previous SSID
                    // remain after a shorter new one. The copy is cut to the buffer length, so
                    // with a 32-byte buffer a 40-byte SSID would keep only its first 32 bytes.
                    Arrays.fill(nvrWifi.sEssid, (byte) 0);
                    System.arraycopy(ssidBytes, 0, nvrWifi.sEssid, 0, ssidBytes.length > nvrWifi.sEssid.length ? nvrWifi.sEssid.length : ssidBytes.length);
					// An empty or null password sets security to 0. Otherwise security is set to
					// 4, the password bytes in the platform default charset go into a zeroed key
					// buffer, and dwKeyLength is set to their count.
					if (TextUtils.isEmpty(wifiPwd)) {
						nvrWifi.dwSecurity = 0;
					} else {
                        nvrWifi.dwSecurity=4;
                        byte[] wpaPwd = wifiPwd.getBytes();
                        Arrays.fill(nvrWifi.wpa_psk.sKeyInfo, (byte) 0);
                        System.arraycopy(wpaPwd, 0, nvrWifi.wpa_psk.sKeyInfo, 0, wpaPwd.length);
                        nvrWifi.wpa_psk.dwKeyLength = wpaPwd.length;
					}
					LogUtil.infoLog(logTag, "mac:"+mac);
					// The MAC is written only when one is given; macToBytes always returns six
					// bytes, which fill byMACAddr.
					if(!TextUtils.isEmpty(mac))
						System.arraycopy(macToBytes(mac),0,nvrWifi.struEtherNet.byMACAddr, 0, 6);

                    ApReportUtil.getInstance().sendWifiStartTime = System.currentTimeMillis();
                    // The modified config is written back with command 306, and the session is
                    // logged out whatever the write's result.
                    boolean isSetSuccess = HCNetSDK.getInstance().NET_DVR_SetDVRConfig(login_id, 306, -1, nvrWifi);
                    HCNetSDK.getInstance().NET_DVR_Logout_V30(login_id);
                    if(!isSetSuccess){
						int iLastErr1 = HCNetSDK.getInstance().NET_DVR_GetLastError();
						INT_PTR ptr1 = new INT_PTR();
						ptr1.iValue = iLastErr1;
						String errorMsg1 = HCNetSDK.getInstance().NET_DVR_GetErrorMsg(ptr1);
						LogUtil.debugLog(logTag, "NET_DVR_Login is failed!Err:" + (iLastErr1 + 330000) +",errorMsg:" + errorMsg1);
						LogUtil.debugLog("testTmobile", "NET_DVR_Login is failed!Err:" + (iLastErr1 + 330000) +",errorMsg:" + errorMsg1);
						final BaseException exception1 = new BaseException(errorMsg1,iLastErr1 + 330000);
						ApReportUtil.getInstance().sendWifiResult = exception1.getErrorCode();
						DeviceAddReport.getInstance().registerStep = exception1.getErrorCode();
						LogUtil.debugLog("testTmobile", "loginDevice send wifi info result:"+exception1.getErrorCode()+","+exception1.getResultDes());
						SceneErrorLogInfo.SceneErrorBuilder sendBuilder = SceneErrorLogInfo.builder();
						sendBuilder.sceneInfo = AddOpt.AP_CONFIG_SEND_WIFIINFO;
						SceneErrorLogInfo.SceneErrorBuilder sendErrorBuilder = sendBuilder.setErrorCode(exception1.getErrorCode());
						sendErrorBuilder.errorDesc = exception1.getResultDes();
						AddOblatixSceneLog.reportError(sendErrorBuilder.build());
						return Observable.error(exception1);
					}else{
						LogUtil.debugLog("testTmobile", "loginDevice send wifi info result: success");
						ApReportUtil.getInstance().sendWifiResult = 0;
						DeviceAddReport.getInstance().registerStep = 1;
						SceneErrorLogInfo.SceneErrorBuilder sendBuilder = SceneErrorLogInfo.builder();
						sendBuilder.sceneInfo = AddOpt.AP_CONFIG_SEND_WIFIINFO;
						AddOblatixSceneLog.reportError(sendBuilder.setErrorCode(0).build());
					}
					// isSetSuccess is always true here, because the false case has already
					// returned an error above.
					return Observable.just(isSetSuccess);
				}
			}
		});
		subscribeAsync(observable, new Observer() {
					@Override
					public void onSubscribe(Disposable d) {
					}
					@Override
					public void onNext(Object o) {
			// On API 23 and later this clears any process-wide network binding, so the app's later
			// traffic uses the default network again. onError and the router probe's onPostExecute
			// do the same.
			if(Build.VERSION.SDK_INT >=23) {
				ConnectivityManager connMgr = (ConnectivityManager)LocalInfo.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (null != connMgr )
					connMgr.bindProcessToNetwork(null);
			}
                        LogUtil.debugLog("testTmobile", "loginDevice : susccess");
						// The flag is cleared before the view is notified, so the view may call
						// startConfig again from onConfigSucceeded.
						connectingDevice = false;
						view.dismissWaitingDialog();
                        view.onConfigSucceeded();
					}

					@Override
					public void onError(Throwable e) {
			if(Build.VERSION.SDK_INT >=23){
				ConnectivityManager connMgr = (ConnectivityManager)LocalInfo.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (null != connMgr )
				connMgr.bindProcessToNetwork(null);
			}
						connectingDevice = false;
						view.dismissWaitingDialog();
						// Only a BaseException reaches handleError; any other throwable just
						// closes the dialog and frees the flag without telling the view.
						if(e instanceof BaseException) {
							BaseException exception = (BaseException) e;
							LogUtil.debugLog("testTmobile", "loginDevice :"+exception.getErrorCode()+","+e.getMessage());
							view.handleError(exception.getErrorCode());
						}
					}
					@Override
					public void onComplete() {
					}
				}
		);
	}

	/**
	 * Background task behind verifyCode that keeps trying a device login with the code it was
	 * given, held in the field ssid. It then reports on the main thread whether the device
	 * answered.
	 */
	class CheckRouterConnected extends HikAsyncTask {
		private String ssid;
        /**
         * The error from the latest failed login, read by onPostExecute to report a timeout.
         */
        BaseException lastException;
        /**
         * Set when the task is constructed, so the 20-second window also counts any delay before
         * the task starts running.
         */
        private long startTime = System.currentTimeMillis();

        public CheckRouterConnected(String ssid) {
            this.ssid = ssid;
        }

		@Override
		public Object doInBackground(Object[] params) {
			return probeRouter();
		}

		private Boolean probeRouter(){
            // An empty code is replaced with a fixed default string before the first attempt.
            if(TextUtils.isEmpty(ssid))
                ssid = "smile";
            // Each failed attempt waits one second, so about 20 attempts fit in the window, fewer
            // if logins are slow. The loop returns false only when the window runs out.
            while ((System.currentTimeMillis() - startTime) < 20000) {
                int loginId = HCNETUtil.loginDevice(ssid);
                if (loginId >= 0) {
                    // A successful login only proves the device is reachable, so the session is
                    // closed at once.
                    HCNetSDK.getInstance().NET_DVR_Logout_V30(loginId);
                    return true;
                } else {
                    // failed
                    int iLastErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    INT_PTR ptr = new INT_PTR();
                    ptr.iValue = iLastErr;
                    String errorMsg = HCNetSDK.getInstance().NET_DVR_GetErrorMsg(ptr);
                    LogUtil.debugLog(logTag, "NET_DVR_Login is failed!Err:" + (iLastErr + 330000) + ",errorMsg:" + errorMsg);
                    lastException = new BaseException(errorMsg, iLastErr + 330000);
                    DeviceAddReport.getInstance().connectStep = lastException.getErrorCode();
                    LogUtil.debugLog(logTag, "HcnetLogin:" + lastException.getErrorCode() + "," + lastException.getResultDes());
                    // 遇到这两个错误码时结束检查
                    if (lastException.getErrorCode() == 330001 || lastException.getErrorCode() == 330017) {
                        return true;
                    }
                    // An interrupt during the pause is logged and ignored, and the loop carries on
                    // until the time limit.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    LogUtil.debugLog(logTag, "NET_DVR_Login is failed!");
                    LogUtil.debugLog("testTmobile", "NET_DVR_Login is failed!");
                }
            }
            return false;
        }

		@Override
		public void onPostExecute(Object result){
			super.onPostExecute(result);

			if(Build.VERSION.SDK_INT >=23){
				ConnectivityManager connMgr = (ConnectivityManager)LocalInfo.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE);
						if (null != connMgr )
						connMgr.bindProcessToNetwork(null);
			}

			view.dismissWaitingDialog();
			// true covers both a successful login and the two stop codes. false means the 20
			// seconds passed, and the last error code is reported, or 0 if none was recorded.
			if((Boolean)result){
				view.onWifiConfigRequested();
				DeviceAddReport.getInstance().connectStep = 1;
				SceneErrorLogInfo.SceneErrorBuilder builder = SceneErrorLogInfo.builder();
				builder.sceneInfo = AddOpt.AP_CONFIG_LOGIN_DEVICE;
				AddOblatixSceneLog.reportError(builder.setErrorCode(0).build());
			}else{
				LogUtil.debugLog("testTmobile", "CheckRouterConnected :"+lastException.getErrorCode()+","+lastException.getResultDes());
				DeviceAddReport.getInstance().connectStep = lastException != null ? lastException.getErrorCode() : 0;
				SceneErrorLogInfo.SceneErrorBuilder builder = SceneErrorLogInfo.builder();
				builder.sceneInfo = AddOpt.AP_CONFIG_LOGIN_DEVICE;
				SceneErrorLogInfo.SceneErrorBuilder errorBuilder = builder.setErrorCode(lastException != null ? lastException.getErrorCode() : 0);
				errorBuilder.errorDesc = lastException != null ? lastException.getResultDes() : "";
				AddOblatixSceneLog.reportError(errorBuilder.build());

				view.showError(lastException != null ? lastException.getErrorCode() : 0);
			}
			// Cleared last, so verifyCode can start a new probe only after the view has been told
			// the result.
			checkingRouter = false;
		}
	}
}
