/*
 * Plain holder for one channel's network readings: sub-device serial, channel number, Wi-Fi
 * signal, Wi-Fi upload and download speeds, and RF signal. Values are only set and read through
 * accessors, with no checks or conversion.
 */
package com.videogo.restful.bean.resp;

/**
 * 设备通道网络信息
 */
public class DeviceChannelNetInfo {
    /**
     * 子设备序列号
     */
    private String subSerial;
    /**
     * 通道号
     */
    private int channel;
    /**
     * wifi信号
     */
    private int wifiSign;
    /**
     * wifi 上行速度
     */
    private double wifiUp;
    /**
     * wifi 下行速度
     */
    private double wifiDown;
    /**
     * rf 信号
     */
    private int rfSign;

    /**
     * Every accessor returns or stores the field unchanged; the serial stays null and the numbers
     * stay 0 until set.
     */
    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getWifiSign() {
        return wifiSign;
    }

    public void setWifiSign(int wifiSign) {
        this.wifiSign = wifiSign;
    }

    /**
     * The speeds are doubles, unlike the integer signal fields, so fractional values keep their
     * precision.
     */
    public double getWifiUp() {
        return wifiUp;
    }

    public void setWifiUp(double wifiUp) {
        this.wifiUp = wifiUp;
    }

    public double getWifiDown() {
        return wifiDown;
    }

    public void setWifiDown(double wifiDown) {
        this.wifiDown = wifiDown;
    }

    public int getRfSign() {
        return rfSign;
    }

    public void setRfSign(int rfSign) {
        this.rfSign = rfSign;
    }
}
