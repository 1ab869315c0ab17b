/*
 * Wraps the network SDK's login and configuration calls for a device reached over the phone's
 * Wi-Fi. loginDevice logs in with a fixed account and port. If that fails on API 23 or later, it
 * binds the process to each network of type 1 in turn, pings the device and retries.
 * loginWithAddress logs in to a given address directly. The user ID from either login feeds
 * switchDomainToRu, which reads the access config, rewrites its domain and writes it back, and
 * getDeviceApLog, which fetches a JSON log through an ISAPI request. getDeviceApLogAsync chains
 * loginWithAddress and getDeviceApLog on the io scheduler and hands the result to a listener on
 * the main thread.
 */
package com.videogo.add.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.wifi.configuration.BaseUtil;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.videogo.add.hcnetsdk.jna.HCNetSDKByJNA;
import com.videogo.add.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.videogo.add.log.DeviceApLog;
import com.videogo.exception.BaseException;
import com.videogo.util.ByteUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.concurrent.Callable;

public class HCNETUtil {

    public static boolean enabled = false;

    private static final String logTag = HCNETUtil.class.getName();

    /**
     * 设备登陆，默认账户：admin 端口：8000
     *
     * @param pwd     登陆密码
     * @return 返回值为 用户ID, -1登录失败
     */
    public static int loginDevice(String pwd) {
        LogUtil.debugLog(logTag,"HcnetLogin  start...........................");
        // Address, account and port are fixed, so only the password varies between calls.
        String ip = "192.168.8.1";
        String username = "admin";
        String password = pwd;
        int port = 8000;

        NET_DVR_DEVICEINFO_V30 DeviceInfo = new NET_DVR_DEVICEINFO_V30();

        // The SDK fills DeviceInfo on login, but only the returned user ID is passed on. A
        // negative value means this first attempt failed and leads into the network-binding retry
        // below.
        int returnValue = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, port, username, password, DeviceInfo);
        LogUtil.debugLog(logTag,"login end , result:" + returnValue + ",currentwifi:" + BaseUtil.getWifiSSID(LocalInfo.getInstance().context));

        if (returnValue < 0) {
            try {
                // The whole retry runs inside try, so any exception stops further attempts and the
                // method falls through to return -1.
                ConnectivityManager result = (ConnectivityManager) LocalInfo.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE);

                LogUtil.debugLog(logTag, "login start ,currentwifi:" + BaseUtil.getWifiSSID(LocalInfo.getInstance().context)+",info:"+result.getActiveNetworkInfo().toString());
                // The retry needs bindProcessToNetwork, which is only called on API 23 or later.
                // Below that, a failed first login returns -1 straight away.
                if (Build.VERSION.SDK_INT >= 23) {
                    Network ns[] = null;
                    ns = result.getAllNetworks();

                    // This first pass only logs every network and its type. The second pass does
                    // the binding and the login.
                    for (Network netInfo : ns) {
                        LogUtil.debugLog(logTag, "ConnectivityManager.getAllNetworks(): " + netInfo.toString()+",info:"+result.getNetworkInfo(netInfo).toString()+",netType="+result.getNetworkInfo(netInfo).getType());
                    }

                    // Networks are tried in the order getAllNetworks returns them, and the first
                    // successful login returns at once. Binding sends this process's sockets over
                    // that network, so the SDK login reaches the device through it and not through
                    // another connection.
                    for (Network netInfo : ns) {
                        LogUtil.debugLog(logTag, "ConnectivityManager.getAllNetworks(): " + netInfo.toString() + "," + BaseUtil.getWifiSSID(LocalInfo.getInstance().context));
                        NetworkInfo info = result.getNetworkInfo(netInfo);
                        if (info.getType() == 1) {
                            LogUtil.debugLog(logTag,"bindProcessToNetwork :"+info.toString());
                            // This method never unbinds, so the last binding stays in effect for
                            // the process after it returns, whether the login worked or not.
                            boolean bindSuc = result.bindProcessToNetwork(netInfo);
                            LogUtil.debugLog(logTag,"bindProcessToNetwork result:"+bindSuc);
                            // The local address and the ping result are only logged and do not
                            // decide anything. The ping runs over the newly bound network just
                            // before the retry.
                            String ip5 = getLocalIpAddress(LocalInfo.getInstance().context);
                            LogUtil.errorLog(logTag,"HCNETUtil.getIPAddress:"+ip5);
                            pingIp(ip);
                            LogUtil.debugLog(logTag, "login start ,currentwifi:" + BaseUtil.getWifiSSID(LocalInfo.getInstance().context));
                            returnValue = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, port, username, password, DeviceInfo);
                            LogUtil.debugLog(logTag,"HcnetLogin :iLogID"+ returnValue);
                            LogUtil.debugLog(logTag, "login end , result:" + returnValue + ",currentwifi:" + BaseUtil.getWifiSSID(LocalInfo.getInstance().context));

                            if (returnValue >= 0){
                                LogUtil.debugLog(logTag,"HcnetLogin success");
                                return returnValue;
                            } else {
                                // Failure codes are logged with an offset of 330000, so SDK error
                                // 7 shows as 330007. The BaseException is built only for logging
                                // and is never thrown, so the loop goes on to the next network.
                                int errCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                                INT_PTR err = new INT_PTR();
                                err.iValue = errCode;
                                String errorMsg = HCNetSDK.getInstance().NET_DVR_GetErrorMsg(err);
                                LogUtil.debugLog(logTag, "NET_DVR_Login is failed!Err:" + (330000 + errCode) + ",errorMsg:" + errorMsg);
                                LogUtil.debugLog("testCarrier", "NET_DVR_Login is failed!Err:" + (330000 + errCode) + ",errorMsg:" + errorMsg);
                                BaseException baseException =new BaseException(errorMsg,330000 + errCode);
                                LogUtil.debugLog(logTag, "HcnetLogin failed :" + baseException.getErrorCode() + "," + baseException.getResultDes());
                            }

                        } else {
                            LogUtil.debugLog(logTag,"不是wifi网络 不尝试连接..");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debugLog(logTag, e.getMessage());
            }
            LogUtil.debugLog(logTag,"HcnetLogin  end ..failed.........................");
            // Getting here means every attempt failed or an exception broke off the retry, so any
            // negative SDK value is reported as -1.
            returnValue = -1;
        }
        return returnValue;
    }

    /**
     * A single login attempt with the fixed account name at an address the caller gives. It
     * returns the SDK's user ID, which is negative on failure, and does no retry or network
     * binding.
     */
    public static int loginWithAddress(String ip, int port, String pwd) {

        NET_DVR_DEVICEINFO_V30 DeviceInfo = new NET_DVR_DEVICEINFO_V30();

        return HCNetSDK.getInstance().NET_DVR_Login_V30(ip, port, "admin", pwd, DeviceInfo);
    }
    /**
     * Returns this phone's IPv4 address as dotted text. It returns null with no connection, with a
     * network type other than mobile or Wi-Fi, or on any exception. On mobile data it takes the
     * first non-loopback IPv4 address found on any interface.
     */
    private static String getLocalIpAddress(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {//当前无网络连接
                LogUtil.debugLog(logTag,"当前无网络连接,请在设置中打开网络");
                return null;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {//当前使用2G/3G/4G网络
                try {
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface nif = en.nextElement();
                        Enumeration<InetAddress> inet = nif.getInetAddresses();
                        while (inet.hasMoreElements()) {
                            InetAddress ip = inet.nextElement();
                            if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                                return ip.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {//当前使用无线网络
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                // The Wi-Fi address int keeps the first octet in its low byte. So an int whose
                // bytes from low to high are a, b, c and d is printed as a.b.c.d.
                return (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff);
            } else {
                LogUtil.debugLog(logTag,"网络类型：info.getType()："+info.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the system ping twice, each time with one packet and a deadline of 3. Results are only
     * logged and exceptions are swallowed, so the caller never learns whether the device answered.
     */
    private static void pingIp(String ip) {
        try {
            LogUtil.debugLog(logTag, "ping start ip:" + ip);
            for (int h = 0; h < 2; h++) {
                Process p = Runtime.getRuntime().exec("ping -c 1 -w 3 " + ip);
                int status = p.waitFor();
                if (status == 0) {
                    LogUtil.debugLog(logTag, "ping success ip:" + ip);
                } else {
                    LogUtil.debugLog(logTag, "ping failed status:" + status + ", ip:" + ip);
                }
            }

            LogUtil.debugLog(logTag, "ping end ip:" + ip);
        } catch (Exception e) {
            LogUtil.infoLog(logTag, e.getLocalizedMessage());
        }
    }

    /**
     * 修改设备的接入域名
     *
     * @param userID 登录返回的用户ID
     */
    public static boolean switchDomainToRu(int userID) {
        // Returns true only when the ability query, the config read and the config write all
        // succeed. Any exception returns false.
        try {
            // This 64 KiB buffer receives the ability reply, which is only logged. The query acts
            // as a gate: if it fails, nothing is read or written.
            int bufferSize = 64 * 1024;//64k字节
            byte[] savePath = new byte[bufferSize];

            int channelNum = 0xff;
            String tempDeviceAbilityText = new StringBuilder()
                    .append("<AccessProtocolAbility version=\"2.0\"><channelNO>")
                    .append(String.format("0x%02x", channelNum))
                    .append("</channelNO></AccessProtocolAbility>")
                    .toString();
            byte[] input = tempDeviceAbilityText.getBytes();

            boolean getLbsInfo = HCNetSDK.getInstance().NET_DVR_GetDeviceAbility(userID,
                    17,
                    input, input.length,
                    savePath, bufferSize);
            boolean isSuccess;
            if (getLbsInfo) {
                LogUtil.infoLog(logTag, "获取能力集成功！！！" + userID + new String(ByteUtil.trimZero(savePath)));

                // A JNA structure passed to the SDK by pointer. read() after the get call copies
                // the native bytes into the Java fields. write() before the set call copies the
                // edited fields back to native memory, so neither call can be dropped.
                HCNetSDKByJNA.NET_DVR_OBLATIX_ACCESS_CFG info = new HCNetSDKByJNA.NET_DVR_OBLATIX_ACCESS_CFG();

                Pointer dwoffset = info.getPointer();
                IntByReference returnedSize = new IntByReference(0);
                LogUtil.infoLog(logTag, "数字转换是否正确:" + -1);

                boolean getLbsInfo2 = HCNetSDKJNAInstance.getInstance().
                        NET_DVR_GetDVRConfig(
                                userID,
                                3398,
                                1,
                                dwoffset, info.size(), returnedSize);
                // If the read fails, nothing is written back and the method returns false.
                if (getLbsInfo2) {
                    info.read();
                    LogUtil.infoLog(logTag, "获取的设置：" + info.toString());
                } else {
                    int err = HCNetSDKJNAInstance.getInstance().NET_DVR_GetLastError();
                    LogUtil.infoLog(logTag, "获取设置失败：" + err);
                    return false;
                }
                LogUtil.infoLog(logTag, "原来的域名的地址为：" + new String(ByteUtil.trimZero(info.byDomainName)));
                // Example: a stored name "a.globalhost.b" becomes "a.regionhost.b". A name without
                // "globalhost" is written back unchanged, and an empty one is replaced by the
                // fixed default.
                String domainName = new String(ByteUtil.trimZero(info.byDomainName));
                byte[] bb;
                if (!TextUtils.isEmpty(domainName)) {
                    domainName = domainName.replace("globalhost", "regionhost");
                } else {
                    domainName = "dev.regionhost.example";
                }
                bb = domainName.getBytes("utf-8");
                // The field is zeroed first so that leftover bytes from a longer old name do not
                // trail the new one. If the new name is longer than the field, arraycopy throws,
                // and the catch turns that into false.
                Arrays.fill(info.byDomainName, (byte) 0);
                System.arraycopy(bb, 0, info.byDomainName, 0, bb.length);
                info.write();
                LogUtil.infoLog(logTag, "修改后的域名的地址为：" + new String(ByteUtil.trimZero(info.byDomainName)));

                // Writes the edited structure back with a different command number than the read
                // used. Only this call's result decides the return value.
                boolean setSuccess = HCNetSDKJNAInstance.getInstance().NET_DVR_SetDVRConfig(userID, 3399, 1, info.getPointer(), info.size());
                if (setSuccess) {
                    isSuccess = true;
                    LogUtil.infoLog(logTag, "是否设置域名成功：" + setSuccess);
                } else {
                    isSuccess = false;
                    LogUtil.infoLog(logTag, "设置域名失败，errorCode:" + HCNetSDKJNAInstance.getInstance().NET_DVR_GetLastError());
                }
            } else {
                isSuccess = false;
                LogUtil.infoLog(logTag, "获取LBS切换能力失败！！！错误码：" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            }
            return isSuccess;
        } catch (Exception e) {
            LogUtil.errorLog(logTag, e.getMessage());
        }
        return false;
    }

    /**
     * Sends a GET request line through the SDK's XML config call and parses the reply as JSON into
     * a DeviceApLog. It returns null if the call fails, the reply is empty, or parsing or anything
     * else throws.
     */
    public static DeviceApLog getDeviceApLog(int userId) {
        try {
            //请求参数
            HCNetSDKByJNA.NET_DVR_XML_CONFIG_INPUT httpInput = new HCNetSDKByJNA.NET_DVR_XML_CONFIG_INPUT();
            // dwSize must hold the structure's own size before write() copies the fields to native
            // memory. The same holds for the output structure below.
            httpInput.dwSize = httpInput.size();

            HCNetSDKByJNA.BYTE_ARRAY lpRequestUrl = new HCNetSDKByJNA.BYTE_ARRAY(1024);
            String inbuff = "";
            String httpGetEzs = "GET /ISAPI/OBLATIX/IPC/System/Log/oblatixLog?format=json\r\n";

            // Copies the request into a 1024-byte native buffer. The length taken from the
            // string's char count matches its byte count because the request is plain ASCII.
            System.arraycopy(httpGetEzs.getBytes(), 0, lpRequestUrl.byValue, 0, httpGetEzs.length());
            lpRequestUrl.write();
            httpInput.lpRequestUrl = lpRequestUrl.getPointer();
            httpInput.dwRequestUrlLen = httpGetEzs.length();

            if (!TextUtils.isEmpty(inbuff)) {
                HCNetSDKByJNA.BYTE_ARRAY httpInbuffer = new HCNetSDKByJNA.BYTE_ARRAY(10240);
                httpInbuffer.byValue = inbuff.getBytes();
                httpInbuffer.write();
                httpInput.lpInBuffer = httpInbuffer.getPointer();
                httpInput.dwInBufferSize = inbuff.length();
            } else {
                httpInput.lpInBuffer = null;
                httpInput.dwInBufferSize = 0;
            }
            httpInput.write();

            String httpXmlOut = null;
            //接口出参
            HCNetSDKByJNA.NET_DVR_XML_CONFIG_OUTPUT httpOutput = new HCNetSDKByJNA.NET_DVR_XML_CONFIG_OUTPUT();
            httpOutput.dwSize = httpOutput.size();

            // Reserves 10485760 bytes (10 MiB) of native memory for the reply and 16384 bytes for
            // the status. The SDK is told both sizes.
            HCNetSDKByJNA.BYTE_ARRAY ptrXml = new HCNetSDKByJNA.BYTE_ARRAY(10485760);
            httpOutput.lpOutBuffer = ptrXml.getPointer();
            httpOutput.dwOutBufferSize = 10485760;

            HCNetSDKByJNA.BYTE_ARRAY ptrStatusXml = new HCNetSDKByJNA.BYTE_ARRAY(16384);
            httpOutput.lpStatusBuffer = ptrStatusXml.getPointer();
            httpOutput.dwStatusSize = 16384;
            httpOutput.write();

            byte[] httpXmlOutArrary = null;
            if (!HCNetSDKJNAInstance.getInstance().NET_DVR_STDXMLConfig(userId, httpInput, httpOutput)) {
                LogUtil.debugLog(logTag, "lpRequestUrl:" + httpGetEzs);
                LogUtil.debugLog(logTag, "NET_DVR_STDXMLConfig POST failed with:" + HCNetSDKJNAInstance.getInstance().NET_DVR_GetLastError() );

            } else {
                // Copies exactly dwReturnedXMLSize bytes, the reply length the SDK reports, out of
                // the native reply buffer.
                httpXmlOutArrary = new byte[httpOutput.dwReturnedXMLSize];
                System.arraycopy(httpOutput.lpOutBuffer.getByteArray(0, httpOutput.dwReturnedXMLSize), 0, httpXmlOutArrary, 0, httpOutput.dwReturnedXMLSize);
            }

            if (httpXmlOutArrary != null) {
                httpXmlOut = new String(httpXmlOutArrary);
            }

            LogUtil.debugLog(logTag, httpXmlOut);

            LogUtil.debugLog(logTag, "lpRequestUrl:" + httpGetEzs);
            LogUtil.debugLog(logTag, "NET_DVR_STDXMLConfig POST Succ!!!!!!!!!!!!!!!");
            if (!TextUtils.isEmpty(httpXmlOut)) {
                return new Gson().fromJson(httpXmlOut, DeviceApLog.class);
            }
        } catch (Exception e) {
            LogUtil.debugLog(logTag,e.getMessage());
        }

        return null;
    }
    /**
     * Nothing runs until subscribe. The login and fetch then run on an io thread, and the listener
     * is called on the main thread.
     */
    public static void getDeviceApLogAsync(final String ip,
                                            final int port,
                                            final String pwd,
                                            final OnGetDevceApLogListener listener){

        Observable.defer(new Callable<ObservableSource<DeviceApLog>>() {
            @Override
            public ObservableSource<DeviceApLog> call() throws Exception {
                // The login result goes on without a check, so a failed login shows up only
                // through getDeviceApLog's own failure path.
                int userId = loginWithAddress(ip, port, pwd);
                // Observable.just rejects null, so a null log from getDeviceApLog surfaces as an
                // error, and onError turns that into a null result for the listener.
                return Observable.just(HCNETUtil.getDeviceApLog(userId));
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<DeviceApLog>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DeviceApLog apLog) {
                // The source emits at most one item, so either onNext or onError calls the
                // listener once. The subscription is never disposed.
                listener.onApLogResult(apLog);
            }

            @Override
            public void onError(Throwable e) {
                listener.onApLogResult(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Callback for getDeviceApLogAsync. It receives null on any failure, whether in login, the
     * request or parsing.
     */
    public interface OnGetDevceApLogListener {
        public void onApLogResult(DeviceApLog log);
    }
}
