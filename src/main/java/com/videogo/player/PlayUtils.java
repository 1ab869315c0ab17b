/*
 * Builds the stream-client start parameters for one device channel and fits one rectangle inside
 * another. buildInitParam gathers session, user gray-config, device, camera, server and network
 * data into a new InitParam. It has side effects: it sets the per-device preconnect flag in
 * PreRealPlayHelper and may start the reverse-direct server. It may also refresh the device's VTM
 * info, either on the calling thread or on the background pool, and it caches the VTM DNS result
 * on the DeviceInfoEx. fitRectInside changes its second argument in place.
 */
package com.videogo.player;

import android.text.TextUtils;

import com.oblatix.stream.InitParam;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.main.AppManager;
import com.videogo.pre.http.api.CameraApi;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.device.VTMInfo;
import com.videogo.pre.model.user.GrayConfigType;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.bean.resp.UserConfig;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.IPAddressUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import org.MediaPlayer.PlayM4.Player;

/**
 * 播放相关工具类
 */
public class PlayUtils {
    /**
     * Returns null unless both device and camera info are given. Otherwise it fills the parameter
     * fields in a fixed order. The stream-inhibit mask comes first, then addresses and the stream
     * type, then the STUN, VTM and proxy settings, and the network type last. It can block on the
     * network: a synchronous VTM fetch and DNS lookups for the VTM host both run on the calling
     * thread.
     */
    public static InitParam buildInitParam(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx, int iStreamSource, int NETStreamTimeOut) {
        if( deviceInfoEx != null && cameraInfoEx != null) {
            AppManager appManager = AppManager.getInstance();
            StreamClientManager streamClientManager = StreamClientManager.getInstance();
            VideoGoNetSDK.getInstance();
            String sessionId = VideoGoNetSDK.getSessionId();
            // An empty or null session id is sent as the literal text "NULL", never as an empty
            // field.
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = "NULL";
            }
            AccountMgtCtrl accountMgtCtrl = AccountMgtCtrl.getInstance();
            UserConfig userConfig = accountMgtCtrl.userConfig;
            if (userConfig.getP2pEnable() == -1) {
                GrayConfigType grayConfigType = GrayConfigType.GRAY_ENABLE;
            }
            if (userConfig.getYibingProxyEnable() == -1) {
                GrayConfigType grayConfigType = GrayConfigType.YIBING_PROXY;
            }
            if (userConfig.getYibingUnencryptEnable() == -1) {
                GrayConfigType grayConfigType = GrayConfigType.YIBING_FOR_UNENCRYPTED;
            }
            if (userConfig.getYibingNewUnencryptEnable() == -1) {
                GrayConfigType grayConfigType = GrayConfigType.NEW_YIBING_FOR_UNENCRYPTED;
            }
            if (userConfig.getReverseDirectEnable() == -1) {
                GrayConfigType grayConfigType = GrayConfigType.REVERSE_DIRECT;
            }
            InitParam initParam = new InitParam();
            // P2P禁用
            if (cameraInfoEx.isForceStreamTypeVtdu() || ((iStreamSource == 2 && deviceInfoEx.getDeviceModel() == DeviceModel.R1) || deviceInfoEx.getSupportValue("support_battery_manage") == 1)) {
                initParam.iStreamInhibit = 15;
                LogUtil.debugLog(PlayUtils.class.getSimpleName(), deviceInfoEx.getDeviceSerial() + " getStreamInitParm isForceStreamTypeVtdu");
            } else {
                if (iStreamSource == 0) {
                    PreRealPlayHelper preRealPlayHelper = PreRealPlayHelper.getInstance();
                    // When pre-P2P real play is allowed, P2P is not inhibited and preconnect is
                    // switched off for this serial. When it is refused, P2P is inhibited (4) and
                    // preconnect is switched on. PreRealPlayHelper.isPreconnectEnabled reads this
                    // flag later.
                    if (deviceInfoEx.checkPreP2PRealPlay(cameraInfoEx)) {
                        initParam.iStreamInhibit = 0; // 允许
                        preRealPlayHelper.setPreconnectEnabled(deviceInfoEx.getDeviceSerial(), false);
                    } else {
                        LogUtil.debugLog(PlayUtils.class.getSimpleName(), deviceInfoEx.getDeviceSerial() + "/" + cameraInfoEx.getChannelNo() + " getStreamInitParm EZ_STREAM_DISABLE_P2P");
                        initParam.iStreamInhibit = 4;
                        preRealPlayHelper.setPreconnectEnabled(deviceInfoEx.getDeviceSerial(), true);
                    }

                    // Reverse direct is used only when the user config value is 1, the device's
                    // support_reverse_direct is 1 and the connection type is 3. The server is
                    // started once and guarded by reverseDirectStarted.
                    boolean isDeviceReverseDirectEnabled = AccountMgtCtrl.getInstance().userConfig.getReverseDirectEnable() == 1 ? deviceInfoEx.getSupportValue("support_reverse_direct") == 1 : false;
                    if (isDeviceReverseDirectEnabled && (ConnectionDetector.getConnectionType(LocalInfo.getInstance().context) == 3)) {
                        if (!streamClientManager.reverseDirectStarted) {
                            streamClientManager.startReverseDirectServer();
                        }
                    } else {
                        // Adds the reverse-direct bit to the value set above, so a refused P2P
                        // check with no reverse direct gives 4 | 8 = 12.
                        initParam.iStreamInhibit |= 8;
                        LogUtil.debugLog(PlayUtils.class.getSimpleName(), deviceInfoEx.getDeviceSerial() + " getStreamInitParm EZ_STREAM_DISABLE_DIRECT_REVERSE");
                    }
                } else {
                    // Sources other than 0 inhibit nothing unless one of the forced cases above
                    // applied.
                    initParam.iStreamInhibit = 0;
                }
            }

            // The timeout is given in seconds and stored in milliseconds, so 30 becomes 30000.
            initParam.iStreamTimeOut = NETStreamTimeOut * 1000;
            initParam.szHardwareCode = LocalInfo.getInstance().getHardwareCode();
            initParam.iStreamSource = iStreamSource;
            initParam.szDevIP = deviceInfoEx.getDeviceIP();
            initParam.szDevLocalIP = deviceInfoEx.getLocalIp();
            initParam.iDevCmdPort = deviceInfoEx.getCmdPort();
            initParam.iDevCmdLocalPort = deviceInfoEx.getLocalPort();
            initParam.iDevStreamPort = deviceInfoEx.getStreamPort();
            initParam.iDevStreamLocalPort = deviceInfoEx.getLocalStreamPort();
            int iStreamType;
            // Source 0 gives 1 by default and 2 when the chosen profile part is exactly 2. For
            // example, profile "1-2-1" at video level 1 reads "2", so the value goes 1 then 2.
            // Every other source gives 1.
            if (iStreamSource == 0) {
                iStreamType = 0;
                // getVideoLevel is used as an index into the dash-separated profile; a level above
                // 2 or past the last part is skipped, and a non-numeric part throws
                // NumberFormatException.
                int channelNo = cameraInfoEx.getVideoLevel();
                String profile = cameraInfoEx.getStreamProfile();
                String[] profileArray = profile.split("-");
                if (profileArray.length >= 2 && channelNo <= 2 && channelNo < profileArray.length) {
                    int value = Integer.parseInt(profileArray[channelNo]);
                    if (value == 2) {
                        iStreamType = 1;
                    }
                }
                // Shifts the 0/1 result into the 1/2 range sent to the stream client.
                iStreamType++;
            } else {
                iStreamType = 1;
            }
            initParam.iStreamType = iStreamType;
            initParam.iChannelNumber = cameraInfoEx.getChannelNo();
            initParam.szDevSerial = deviceInfoEx.getDeviceSerial();
            initParam.szChnlSerial = cameraInfoEx.getDeviceSerial();
            initParam.iVoiceChannelNumber = 0;
            initParam.szTtsIP = deviceInfoEx.getTtsIp();
            initParam.iTtsPort = deviceInfoEx.ttsPort;
            initParam.szClientSession = sessionId;
            initParam.szPermanetkey = deviceInfoEx.getPermanentKey() != null ? deviceInfoEx.getPermanentKey() : "12345";
            initParam.szCasServerIP = deviceInfoEx.getCasIp();
            initParam.iCasServerPort = deviceInfoEx.getCasPort();
            initParam.szTicketToken = cameraInfoEx.getTicketToken();
            initParam.support_new_talk = false;

            // Any exception from getServerInfo is swallowed. A null result then falls back to a
            // fixed STUN address and port 6002.
            ServerInfo serverInfo = null;
            try {
                serverInfo = appManager.getServerInfo();
            } catch (Exception e) {
            }
            if (serverInfo != null) {
                initParam.szStunIP = serverInfo.getStun1Addr();
                initParam.iStunPort = serverInfo.getStun1Port();
            } else {
                initParam.szStunIP = "203.0.113.10";
                initParam.iStunPort = 6002;
            }

            initParam.iClnType = 337;
            initParam.iClnIspType = appManager.getPlayISPType(0);

            // This runs only when the device's refresh flag is 1, measured against
            // vtmInfoUpdateTime. Past 30 minutes (1800000 ms) the VTM info is fetched
            // synchronously, so this call can see the new value; errors are only printed.
            if (cameraInfoEx != null && deviceInfoEx.vtmInfoRefreshFlag == 1) {
                long lastTime = deviceInfoEx.vtmInfoUpdateTime;
                long curTime = System.currentTimeMillis();
                if (curTime - lastTime > 1800000) {
                    try {
                        VTMInfo vtmInfo = RetrofitFactory.createV3().create(CameraApi.class).getVTMInfo(cameraInfoEx.getDeviceSerial(), cameraInfoEx.getChannelNo()).execute().streamServerConfig;
                        if (vtmInfo != null) {
                            deviceInfoEx.setVtmInfo(vtmInfo);
                            cameraInfoEx.forceStreamType = vtmInfo.getForceStreamType();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (curTime - lastTime > 600000){
                    final CameraInfoEx finalCameraInfoEx = cameraInfoEx;
                    final DeviceInfoEx finalDeviceInfoEx = deviceInfoEx;
                    ThreadManager.getBackgroundPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                VTMInfo vtmInfo = RetrofitFactory.createV3().create(CameraApi.class).getVTMInfo(finalCameraInfoEx.getDeviceSerial(), finalCameraInfoEx.getChannelNo()).execute().streamServerConfig;
                                if (vtmInfo != null) {
                                    finalDeviceInfoEx.setVtmInfo(vtmInfo);
                                    finalCameraInfoEx.forceStreamType = vtmInfo.getForceStreamType();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            initParam.iVtmPort = deviceInfoEx.vtmPort;
            // A cached resolved IP skips DNS entirely; it is used only when vtmResolved is also
            // true.
            if (deviceInfoEx.vtmResolved && deviceInfoEx.vtmResolvedIp != null) {
                initParam.szVtmIP = deviceInfoEx.vtmResolvedIp;
            } else {
                long lgtime = System.currentTimeMillis();
                // The domain is tried first. A failed lookup keeps any earlier IP but clears
                // vtmResolved, so the next build resolves again.
                if (!Utils.isEmpty(deviceInfoEx.vtmDomain)) {
                    String ip = AppManager.getInetAddress(deviceInfoEx.vtmDomain);
                    deviceInfoEx.vtmResolvedIp = ip != null ? ip : deviceInfoEx.vtmResolvedIp;
                    deviceInfoEx.vtmResolved = ip != null;
                }

                // The raw address is looked up only when no IP is known yet, from this call or an
                // earlier one.
                if (deviceInfoEx.vtmResolvedIp == null && !Utils.isEmpty(deviceInfoEx.vtmAddress)) {
                    String ip = AppManager.getInetAddress(deviceInfoEx.vtmAddress);
                    deviceInfoEx.vtmResolvedIp = ip != null ? ip : deviceInfoEx.vtmResolvedIp;
                    deviceInfoEx.vtmResolved = ip != null;
                }
                deviceInfoEx.vtmResolveDuration = System.currentTimeMillis() - lgtime;
                // When every lookup fails, the unresolved vtmAddress is sent as-is.
                initParam.szVtmIP = deviceInfoEx.vtmResolvedIp != null ? deviceInfoEx.vtmResolvedIp : deviceInfoEx.vtmAddress;
            }

            // The IPv6 flag follows whichever VTM host string was finally chosen.
            initParam.iIPV6 = IPAddressUtil.isIPv6Address(initParam.szVtmIP) ? 1 : 0;
            initParam.szExtensionParas = cameraInfoEx.extensionParas;
            AccountMgtCtrl instance = AccountMgtCtrl.getInstance();
            // Needs the Yibing proxy config to be 1 and a camera not forced to VTDU. An encrypted
            // device (status not 0) then always qualifies. An unencrypted device qualifies in two
            // ways: if it supports support_noencript_via_antproxy and isYibingUnencryptEnabled()
            // is true, or if it lacks that support and the user config's unencrypt value is 1.
            initParam.iNeedProxy = instance.userConfig.getYibingProxyEnable() == 1 && deviceInfoEx != null
                    && !cameraInfoEx.isForceStreamTypeVtdu()
                    && (deviceInfoEx.getEncryptStatus() == 0 ? ((deviceInfoEx
                    .getSupportValue("support_noencript_via_antproxy") == 1) && instance
                    .isYibingUnencryptEnabled()) ? true
                    : ((instance.userConfig.getYibingUnencryptEnable() == 1) && deviceInfoEx.getSupportValue("support_noencript_via_antproxy") == 0 ? true
                    : false)
                    : true) ? 1 : 0;
            // Type 2 applies only to the first unencrypted route above. Encrypted devices and the
            // unsupported-device route get 0.
            initParam.iProxyType = ((initParam.iNeedProxy == 1)
                    && (deviceInfoEx.getEncryptStatus() == 0)
                    && (deviceInfoEx.getSupportValue("support_noencript_via_antproxy") == 1)
                    && accountMgtCtrl.isYibingUnencryptEnabled()) ? 2 : 0;

            initParam.iSupportNAT34 = deviceInfoEx.getSupportValue("support_nat_pass");
            initParam.iChannelCount = deviceInfoEx.getChannelCount();

            // Connection type 3 gives 1 and -1 gives 0. Any other type is mapped from the ISP
            // type: 0, 1 and 2 give 5, 4 and 3, and anything else gives 2.
            int netType = ConnectionDetector.getConnectionType(LocalInfo.getInstance().context);
            if (netType == 3) {
                initParam.iInternetType = 1;
            } else if (netType == -1) {
                initParam.iInternetType = 0;
            } else {
                switch (AppManager.getInstance().getISPType(true)) {
                    case 0:
                        initParam.iInternetType = 5;
                        break;
                    case 1:
                        initParam.iInternetType = 4;
                        break;
                    case 2:
                        initParam.iInternetType = 3;
                        break;
                    default:
                        initParam.iInternetType = 2;
                        break;
                }
            }
            initParam.iCheckInterval = 5;
            initParam.iP2PVersion = 2;
            initParam.szUserID = VideoGoNetSDK.getInstance().getUserId();

            // Pushes the current Wi-Fi MAC and network type into the stream client manager on
            // every build, not only the first.
            streamClientManager.setupP2PParam(appManager.getWifiMacAddress(), appManager.getNetType());
            return initParam;
        }

        // Reached only when device or camera info is missing.
        return null;
    }

    /**
     * Fit rect inside.
     *
     * @param container the container
     * @param rect      the rect
     */
    public static void fitRectInside(Player.MPRect container, Player.MPRect rect) {
        // Both widths and heights come from the original edges before any change.
        int rcOutW = container.right - container.left;
        int rcOutH = container.bottom - container.top;

        int rcInW = rect.right - rect.left;
        int rcInH = rect.bottom - rect.top;

        // A rect that fits is moved, never resized. For example, container 0,0,100,100 with rect
        // left 80, right 130 (width 50) becomes left 50, right 100.
        if (rcInW <= rcOutW && rcInH <= rcOutH) {
            if (rect.left < container.left) {
                rect.left = container.left;
            }

            rect.right = rect.left + rcInW;

            if (rect.top < container.top) {
                rect.top = container.top;
            }

            rect.bottom = rect.top + rcInH;

            // Checked after the left/top clamp; since the rect fits, moving it back cannot cross
            // the container's left or top again.
            if (rect.right > container.right) {
                rect.right = container.right;
                rect.left = rect.right - rcInW;
            }

            if (rect.bottom > container.bottom) {
                rect.bottom = container.bottom;
                rect.top = rect.bottom - rcInH;
            }
        } else {
            // If the rect is wider or taller than the container, in either dimension, it becomes
            // the container.
            rect.left = container.left;
            rect.right = container.right;
            rect.top = container.top;
            rect.bottom = container.bottom;
        }
    }
}
