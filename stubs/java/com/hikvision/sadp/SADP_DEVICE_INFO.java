/* Stand-in for the LAN discovery (SADP) SDK struct of the same name (no vendor library is
 * available): one device found on the LAN, as fixed-size byte fields the app reads. */
package com.hikvision.sadp;

public class SADP_DEVICE_INFO {
    public byte[] szSerialNO = new byte[48];
    public byte[] szMAC = new byte[20];
    public byte[] szIPv4Address = new byte[16];
    public byte[] szIPv4SubnetMask = new byte[16];
    public byte[] szIPv4Gateway = new byte[16];
    public byte[] szDeviceSoftwareVersion = new byte[48];
    public byte[] szDSPVersion = new byte[48];
    public byte[] szBootTime = new byte[48];
    public byte[] szDevDesc = new byte[24];
    public byte[] szOEMinfo = new byte[24];
    public byte[] szCmsIPv4 = new byte[16];
    public byte[] szBaseDesc = new byte[24];
    public int dwDeviceType;
    public int dwPort;
    public int dwNumberOfEncoders;
    public int dwNumberOfHardDisk;
    public int iResult;
    public byte byIPv6MaskLen;
    public byte bySupport;
    public byte byDhcpEnabled;
    public byte byDeviceAbility;
    public byte byOEMCode;
    public byte byActivated;
    public byte byOBLATIXCode;
    public short wHttpPort;
    public short wDigitalChannelNum;
    public short wCmsPort;
}
