/* Stand-in for the LAN discovery (SADP) SDK (no vendor library is available). Discovery reports
 * the devices of standin.devices.DeviceRegistry that have a LAN address (the cloud code and activation
 * of each as its record says); activation sets the password of a known, not yet activated device,
 * which then comes online. Called members only. */
package com.hikvision.sadp;

import standin.devices.DeviceRegistry;

import java.nio.charset.Charset;

public class Sadp {

    public static final int SADP_NOERROR = 0;
    public static final int SADP_NOT_START = 2001;
    public static final int SADP_DEVICE_NOT_EXIST = 2004;
    public static final int SADP_ALREADY_ACTIVATED = 2005;
    public static final int SADP_WEAK_PASSWORD = 2006;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private volatile DeviceFindCallBack callBack;
    private volatile int lastError;

    /** Starts discovery and reports the devices found now. */
    public boolean SADP_Start_V30(DeviceFindCallBack callBack) {
        this.callBack = callBack;
        lastError = SADP_NOERROR;
        SADP_SendInquiry();
        return true;
    }

    /** Asks the LAN again; each device found is reported to the callback. */
    public boolean SADP_SendInquiry() {
        DeviceFindCallBack cb = callBack;
        if (cb == null) {
            lastError = SADP_NOT_START;
            return false;
        }
        for (DeviceRegistry.Device device : DeviceRegistry.all()) {
            if (device.ip == null || device.ip.isEmpty()) {
                continue;
            }
            SADP_DEVICE_INFO info = new SADP_DEVICE_INFO();
            put(info.szSerialNO, device.serial);
            put(info.szMAC, device.mac);
            put(info.szIPv4Address, device.ip);
            put(info.szIPv4SubnetMask, "255.255.255.0");
            put(info.szDeviceSoftwareVersion, device.version);
            put(info.szDevDesc, device.model);
            info.dwPort = device.port;
            info.dwNumberOfEncoders = device.channels;
            info.dwNumberOfHardDisk = device.storages.size();
            info.byActivated = (byte) (device.activated ? 0 : 1);
            info.byOBLATIXCode = (byte) device.oblatixCode;
            info.wHttpPort = 80;
            cb.fDeviceFindCallBack(info);
        }
        lastError = SADP_NOERROR;
        return true;
    }

    private static void put(byte[] target, String value) {
        if (value == null) {
            return;
        }
        byte[] bytes = value.getBytes(UTF8);
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length));
    }

    /** Activates a device: its admin password becomes the new one (its label's code stays). */
    public boolean SADP_ActivateDevice(String serial, String password) {
        DeviceRegistry.Device device = DeviceRegistry.get(serial);
        if (device == null) {
            lastError = SADP_DEVICE_NOT_EXIST;
            return false;
        }
        if (device.activated) {
            lastError = SADP_ALREADY_ACTIVATED;
            return false;
        }
        if (password == null || password.length() < 8) {
            lastError = SADP_WEAK_PASSWORD;
            return false;
        }
        device.password = password;
        device.activated = true;
        // a device wired to the LAN registers with the platform once it is activated
        if (!device.ip.isEmpty()) {
            device.online = true;
        }
        lastError = SADP_NOERROR;
        return true;
    }

    public boolean SADP_Stop() {
        callBack = null;
        return true;
    }

    /** Forgets the devices found so far; discovery goes on (the stand-in keeps no list). */
    public boolean SADP_Clearup() {
        return true;
    }

    public int SADP_GetLastError() {
        return lastError;
    }

    /** Debug logging of the SDK: nothing to write in the stand-in. */
    public boolean SADP_SetLogToFile(int level, String path, boolean autoDelete) {
        return true;
    }
}
