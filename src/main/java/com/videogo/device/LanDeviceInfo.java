/*
 * Holds one device found on the local network through SADP discovery, copying its addresses,
 * versions, counts and flags out of a native SADP_DEVICE_INFO. It also carries login state and
 * credentials. getUserName and getPassword supply defaults when those fields are empty, the
 * password being derived from the serial number.
 */
package com.videogo.device;

import android.text.TextUtils;

import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.videogo.util.DevPwdUtil;

public class LanDeviceInfo {

    public String serialNumber;
    private String macAddress;
    public String ipv4Address;
    private String ipv4SubnetMask;
    private int deviceType;
    public int port;
    private int encoderCount;
    private int hardDiskCount;
    public String softwareVersion;
    private String dspVersion;
    private String bootTime;
    private int scanResult;
    public String deviceDesc;
    private String oemInfo;
    private String ipv4Gateway;
    private String subnetMaskSecondary;
    private String subnetMaskTertiary;
    private int ipv6MaskLen;
    private int supportFlags;
    private int dhcpEnabled;
    private int deviceAbility;
    private int httpPort;
    private int digitalChannelNum;
    private String cmsIpv4;
    private int cmsPort;
    private int oemCode;
    public int activated;
    private String baseDesc;
    public int oblatixCode;
    public int sensorCount;
    public int alarmInputCount;
    public int alarmOutputCount;
    public int audioChannelCount;
    public int streamCount;
    public int signalLevel;
    public int upgradeState;
    public int portMappingState;
    public int pairingState;
    public int rebootFlag;

    /**
     * Leaves every string null and every number 0, except loginHandle, which starts at -1.
     */
    public LanDeviceInfo() {}

    /**
     * Each text buffer becomes a String and is then trimmed. trim drops every leading and trailing
     * character at or below U+0020, NUL included, so padded fixed-width buffers come out at their
     * used length.
     */
    public LanDeviceInfo(SADP_DEVICE_INFO sadp_device_info) {
        this.serialNumber = new String(sadp_device_info.szSerialNO).trim();
        this.macAddress = new String(sadp_device_info.szMAC).trim();
        this.ipv4Address = new String(sadp_device_info.szIPv4Address).trim();
        this.ipv4SubnetMask = new String(sadp_device_info.szIPv4SubnetMask).trim();
        this.deviceType = sadp_device_info.dwDeviceType;
        this.port = sadp_device_info.dwPort;
        this.encoderCount = sadp_device_info.dwNumberOfEncoders;
        this.hardDiskCount = sadp_device_info.dwNumberOfHardDisk;
        this.softwareVersion = new String(sadp_device_info.szDeviceSoftwareVersion).trim();
        this.dspVersion = new String(sadp_device_info.szDSPVersion).trim();
        this.bootTime = new String(sadp_device_info.szBootTime).trim();
        this.scanResult = sadp_device_info.iResult;
        this.deviceDesc = new String(sadp_device_info.szDevDesc).trim();
        this.oemInfo = new String(sadp_device_info.szOEMinfo).trim();
        this.ipv4Gateway = new String(sadp_device_info.szIPv4Gateway).trim();
        this.subnetMaskSecondary = new String(sadp_device_info.szIPv4SubnetMask).trim();
        this.subnetMaskTertiary = new String(sadp_device_info.szIPv4SubnetMask).trim();
        this.ipv6MaskLen = sadp_device_info.byIPv6MaskLen;
        this.supportFlags = sadp_device_info.bySupport;
        this.dhcpEnabled = sadp_device_info.byDhcpEnabled;
        this.deviceAbility = sadp_device_info.byDeviceAbility;
        this.httpPort = sadp_device_info.wHttpPort;
        this.digitalChannelNum = sadp_device_info.wDigitalChannelNum;
        this.cmsIpv4 = new String(sadp_device_info.szCmsIPv4).trim();
        this.cmsPort = sadp_device_info.wCmsPort;
        this.oemCode = sadp_device_info.byOEMCode;
        this.activated = sadp_device_info.byActivated;
        this.baseDesc = new String(sadp_device_info.szBaseDesc).trim();
        this.oblatixCode = sadp_device_info.byOBLATIXCode;
    }

    /**
     * Starts at -1; no method in this class changes it.
     */
    public int loginHandle = -1;
    public String userName;
    public String password;

    /**
     * Returns "admin" without storing it, so the field stays empty and later calls keep returning
     * the default.
     */
    public final String getUserName() {
        return TextUtils.isEmpty(this.userName) ? "admin" : this.userName;
    }

    /**
     * On first use, fills the public password field from DevPwdUtil using the serial number, and
     * returns the stored value afterwards. If the derived password is empty, the next call derives
     * it again. After the no-argument constructor serialNumber is null, and that null is what gets
     * passed.
     */
    public final String getPassword() {
        if(TextUtils.isEmpty(this.password)){
            this.password = DevPwdUtil.getPassword(this.serialNumber);
        }
        return this.password;
    }


}
