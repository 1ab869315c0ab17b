/* Stand-in for the LAN net SDK (no vendor library is available). It answers from the device
 * records of standin.devices.DeviceRegistry: a login to a device's address (or serial) with its
 * admin password (set at activation, else its verify code) opens a session (a device that waits for its Wi-Fi answers on its hotspot address);
 * a wrong password or unknown device is refused and
 * NET_DVR_GetLastError() tells why. Wi-Fi settings, PTZ, abilities and upgrades act on the record.
 * Called members only. */
package com.hikvision.netsdk;

import standin.devices.DeviceRegistry;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class HCNetSDK {

    public static final int NET_DVR_NOERROR = 0;
    public static final int NET_DVR_PASSWORD_ERROR = 1;
    public static final int NET_DVR_NOINIT = 3;
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    public static final int NET_DVR_PARAMETER_ERROR = 17;
    public static final int NET_DVR_NOSUPPORT = 23;
    public static final int NET_DVR_USERNOTEXIST = 47;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static HCNetSDK instance;

    private boolean initialized;
    private int nextHandle = 1;
    private final Map<Integer, DeviceRegistry.Device> upgrades = new HashMap<Integer, DeviceRegistry.Device>();
    private final Map<Integer, Long> upgradeStarts = new HashMap<Integer, Long>();
    private final Map<Integer, String> upgradeVersions = new HashMap<Integer, String>();
    /** How long a device takes to write a firmware. */
    private static final long UPGRADE_MILLIS = 4000;
    private final ThreadLocal<Integer> lastError = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return 0;
        }
    };

    public static synchronized HCNetSDK getInstance() {
        if (instance == null) {
            instance = new HCNetSDK();
        }
        return instance;
    }

    private boolean fail(int error) {
        lastError.set(error);
        return false;
    }

    private boolean ok() {
        lastError.set(NET_DVR_NOERROR);
        return true;
    }

    public synchronized boolean NET_DVR_Init() {
        initialized = true;
        return ok();
    }

    public synchronized boolean NET_DVR_Cleanup() {
        DeviceRegistry.closeAllSessions();
        upgrades.clear();
        initialized = false;
        return ok();
    }

    /**
     * The timeout is ignored in this stub, which only reports success, unlike the SDK, where it
     * sets how long later calls wait for the device to answer.
     */
    public boolean NET_DVR_SetRecvTimeOut(int timeoutMs) {
        return ok();
    }

    public int NET_DVR_GetLastError() {
        return lastError.get();
    }

    public String NET_DVR_GetErrorMsg(INT_PTR error) {
        int code = NET_DVR_GetLastError();
        if (error != null) {
            error.iValue = code;
        }
        switch (code) {
            case NET_DVR_NOERROR: return "No error.";
            case NET_DVR_PASSWORD_ERROR: return "User name or password error.";
            case NET_DVR_NETWORK_FAIL_CONNECT: return "Connecting to the device failed.";
            case NET_DVR_PARAMETER_ERROR: return "Parameter error.";
            case NET_DVR_NOSUPPORT: return "Not supported.";
            case NET_DVR_USERNOTEXIST: return "User does not exist.";
            default: return "Error " + code + ".";
        }
    }

    private DeviceRegistry.Device session(int userId) {
        DeviceRegistry.Device device = DeviceRegistry.sessionDevice(userId);
        if (device == null) {
            fail(NET_DVR_USERNOTEXIST);
        }
        return device;
    }

    /**
     * Logs in to the device at an address (or named by its serial). Returns the session id, or -1.
     */
    public int NET_DVR_Login_V30(String address, int port, String user, String password,
                                 NET_DVR_DEVICEINFO_V30 info) {
        DeviceRegistry.Device device = DeviceRegistry.findByAddress(address);
        // of several devices at one address, the one whose password this is
        for (DeviceRegistry.Device candidate : DeviceRegistry.findAllByAddress(address)) {
            if (DeviceRegistry.adminPassword(candidate).equals(password) && (port == 0 || candidate.port == port)) {
                device = candidate;
            }
        }
        if (device == null) {
            device = DeviceRegistry.get(address);
        }
        DeviceRegistry.Device hotspot = device == null ? DeviceRegistry.findHotspot(address, password) : null;
        if (hotspot != null) {
            device = hotspot;
        } else if (device == null || !device.online || (device.port != 0 && port != 0 && port != device.port)) {
            fail(NET_DVR_NETWORK_FAIL_CONNECT);
            return -1;
        }
        if (!"admin".equals(user) || password == null || !password.equals(DeviceRegistry.adminPassword(device))) {
            fail(NET_DVR_PASSWORD_ERROR);
            return -1;
        }
        if (info != null) {
            byte[] serial = device.serial.getBytes(UTF8);
            System.arraycopy(serial, 0, info.sSerialNumber, 0, Math.min(serial.length, info.sSerialNumber.length));
            info.byChanNum = (byte) device.channels;
            info.byStartChan = 1;
            info.byStartDChan = 1;
            info.byIPChanNum = 0;
            info.byDiskNum = (byte) device.storages.size();
            info.byAudioChanNum = 1;
        }
        ok();
        return DeviceRegistry.openSession(device);
    }

    public boolean NET_DVR_Logout_V30(int userId) {
        return DeviceRegistry.closeSession(userId) ? ok() : fail(NET_DVR_USERNOTEXIST);
    }

    private static String cString(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, UTF8);
    }

    private static void putCString(byte[] target, String value) {
        java.util.Arrays.fill(target, (byte) 0);
        byte[] bytes = value.getBytes(UTF8);
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length));
    }

    /** 305: the Wi-Fi networks the device sees. */
    public boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, NET_DVR_AP_INFO_LIST list) {
        DeviceRegistry.Device device = session(userId);
        if (device == null) {
            return false;
        }
        if (command != 305) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        int count = 0;
        for (String ssid : device.apList) {
            if (count >= list.struApInfo.length) {
                break;
            }
            NET_DVR_AP_INFO ap = list.struApInfo[count];
            putCString(ap.sSsid, ssid);
            ap.dwSecurity = 4;
            ap.dwSignalStrength = 80 - count * 10;
            count++;
        }
        list.dwCount = count;
        return ok();
    }

    /** 307: the Wi-Fi the device is set to join. */
    public boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, NET_DVR_WIFI_CFG cfg) {
        DeviceRegistry.Device device = session(userId);
        if (device == null) {
            return false;
        }
        if (command != 307) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        putCString(cfg.sEssid, device.wifiSsid);
        cfg.dwSecurity = device.wifiSecurity;
        putCString(cfg.wpa_psk.sKeyInfo, device.wifiPassword);
        cfg.wpa_psk.dwKeyLength = device.wifiPassword.getBytes(UTF8).length;
        return ok();
    }

    /** 310: whether the device is on its Wi-Fi. */
    public boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, NET_DVR_WIFI_CONNECT_STATUS status) {
        DeviceRegistry.Device device = session(userId);
        if (device == null) {
            return false;
        }
        if (command != 310) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        status.byCurStatus = (byte) device.wifiStatus;
        status.dwErrorCode = 0;
        return ok();
    }

    /** 306: sets the Wi-Fi the device joins; it is connected at once. */
    public boolean NET_DVR_SetDVRConfig(int userId, int command, int channel, NET_DVR_WIFI_CFG cfg) {
        DeviceRegistry.Device device = session(userId);
        if (device == null) {
            return false;
        }
        if (command != 306) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        String ssid = cString(cfg.sEssid);
        if (ssid.isEmpty()) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        device.wifiSsid = ssid;
        device.wifiSecurity = cfg.dwSecurity;
        device.wifiPassword = cfg.dwSecurity == 0 ? "" : cString(cfg.wpa_psk.sKeyInfo);
        device.wifiStatus = 1;
        // A device that waited on its hotspot joins this Wi-Fi and registers with the platform.
        device.online = true;
        return ok();
    }

    /** Ability documents; the PTZ ability names the channel when the device has PTZ. */
    public boolean NET_DVR_GetDeviceAbility(int userId, int abilityType, byte[] in, int inLength, byte[] out,
                                            int outLength) {
        DeviceRegistry.Device device = session(userId);
        if (device == null) {
            return false;
        }
        String xml = device.ptz ? "<PTZAbility><channelNO>1</channelNO><pan/><tilt/></PTZAbility>" : "<PTZAbility/>";
        byte[] bytes = xml.getBytes(UTF8);
        if (out == null || bytes.length > Math.min(outLength, out.length)) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        System.arraycopy(bytes, 0, out, 0, bytes.length);
        return ok();
    }

    /**
     * Command, stop and speed are ignored here: a PTZ device only reports success and nothing on
     * its record changes, whereas the SDK sends the move to the camera.
     */
    public boolean NET_DVR_PTZControlWithSpeed_Other(int userId, int channel, int command, int stop, int speed) {
        DeviceRegistry.Device device = session(userId);
        if (device == null) {
            return false;
        }
        return device.ptz ? ok() : fail(NET_DVR_NOSUPPORT);
    }

    public boolean NET_DVR_PTZPreset_Other(int userId, int channel, int command, int presetIndex) {
        DeviceRegistry.Device device = session(userId);
        if (device == null) {
            return false;
        }
        return device.ptz ? ok() : fail(NET_DVR_NOSUPPORT);
    }

    /**
     * No key frame is asked for in this stub, which only checks the session, unlike the SDK, which
     * asks the device for an immediate key frame on that channel.
     */
    public boolean NET_DVR_MakeKeyFrame(int userId, int channel) {
        return session(userId) != null && ok();
    }

    public boolean NET_DVR_MakeKeyFrameSub(int userId, int channel) {
        return session(userId) != null && ok();
    }

    public boolean NET_DVR_RebootDVR(int userId) {
        DeviceRegistry.Device device = session(userId);
        if (device == null) {
            return false;
        }
        DeviceRegistry.closeSessions(device);
        return ok();
    }

    /** Starts a firmware upgrade from a file; returns the upgrade handle or -1. */
    public synchronized int NET_DVR_Upgrade(int userId, String file) {
        DeviceRegistry.Device device = DeviceRegistry.sessionDevice(userId);
        if (device == null) {
            fail(NET_DVR_USERNOTEXIST);
            return -1;
        }
        if (file == null || file.isEmpty()) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        // a firmware file names its model and version on its first line: "FIRMWARE model version"
        String[] firmware = firmwareHeader(file);
        if (firmware == null || !firmware[0].equalsIgnoreCase(device.model)) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        device.upgradeProgress = 0;
        int handle = nextHandle++;
        upgrades.put(handle, device);
        upgradeStarts.put(handle, System.currentTimeMillis());
        upgradeVersions.put(handle, firmware[1]);
        ok();
        return handle;
    }

    /** Progress in percent; each query moves the upgrade on. */
    public synchronized int NET_DVR_GetUpgradeProgress(int handle) {
        DeviceRegistry.Device device = upgrades.get(handle);
        if (device == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        // the device takes UPGRADE_MILLIS to write the firmware, then runs the new version
        device.upgradeProgress = (int) Math.min(100, (System.currentTimeMillis() - upgradeStarts.get(handle)) * 100 / UPGRADE_MILLIS);
        if (device.upgradeProgress >= 100) {
            device.version = upgradeVersions.get(handle);
        }
        ok();
        return device.upgradeProgress;
    }

    public int NET_DVR_GetUpgradeStepProgress(int handle, byte step) {
        return NET_DVR_GetUpgradeProgress(handle);
    }

    /** 1 done, 2 upgrading, -1 unknown handle. */
    public synchronized int NET_DVR_GetUpgradeState(int handle) {
        DeviceRegistry.Device device = upgrades.get(handle);
        if (device == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        ok();
        return NET_DVR_GetUpgradeProgress(handle) >= 100 ? 1 : 2;
    }

    /** {model, version} of a firmware file, or null when it is not one. */
    private static String[] firmwareHeader(String file) {
        try {
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(
                    new java.io.FileInputStream(file), "UTF-8"));
            try {
                String line = reader.readLine();
                if (line == null || !line.startsWith("FIRMWARE ")) {
                    return null;
                }
                String[] parts = line.substring(9).split(" ", 2);
                return parts.length == 2 ? parts : null;
            } finally {
                reader.close();
            }
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public synchronized boolean NET_DVR_CloseUpgradeHandle(int handle) {
        return upgrades.remove(handle) != null ? ok() : fail(NET_DVR_PARAMETER_ERROR);
    }
}
