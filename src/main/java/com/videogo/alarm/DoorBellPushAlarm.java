/*
 * Holds one doorbell call push: the call, device and picture fields, an optional AnalysisData, and
 * the time the push was received. The constructor stamps receiveTime with the current clock, and
 * isValid and getMaxWaitTime measure a fixed 30-second window from that stamp. Field serialization
 * lets the generated parcel class read and write the package-private fields directly, so all of
 * them survive being passed between components.
 */
package com.videogo.alarm;

import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class DoorBellPushAlarm {
    String callingTime;//门铃来电时间

    String deviceSerial;//门铃设备序列号

    int callingType;//门铃来电类型

    String callingId;//门铃来电id

    int callingStatus;//门铃来电状态

    String picUrl;//来电截图url地址

    int crypt;//picUrl加密标志

    String checkSum;

    int analysisType;//分析类型

    String analysisResult;//分析结果

    int channelNo;//设备通道号

    AnalysisData analysisData;

    String alarmName;//告警名称

    /**
     * Milliseconds since the epoch from System.currentTimeMillis. It is set at construction and
     * overwritten when unparcelled or through setReceiveTime.
     */
    long receiveTime;

    boolean inApp;

    public DoorBellPushAlarm() {
        receiveTime = System.currentTimeMillis();
    }

    public String getCallingTime() {
        return callingTime;
    }

    public void setCallingTime(String callingTime) {
        this.callingTime = callingTime;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getCallingType() {
        return callingType;
    }

    public void setCallingType(int callingType) {
        this.callingType = callingType;
    }

    public String getCallingId() {
        return callingId;
    }

    public void setCallingId(String callingId) {
        this.callingId = callingId;
    }

    public int getCallingStatus() {
        return callingStatus;
    }

    public void setCallingStatus(int callingStatus) {
        this.callingStatus = callingStatus;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getCrypt() {
        return crypt;
    }

    public void setCrypt(int crypt) {
        this.crypt = crypt;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public int getAnalysisType() {
        return analysisType;
    }

    public void setAnalysisType(int analysisType) {
        this.analysisType = analysisType;
    }

    public String getAnalysisResult() {
        return analysisResult;
    }

    public void setAnalysisResult(String analysisResult) {
        this.analysisResult = analysisResult;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * True while at most 30 000 ms have passed since receiveTime. For example, a push received 25
     * s ago gives true and one received 31 s ago gives false. A receiveTime in the future also
     * yields true.
     */
    public boolean isValid() {
        long currentTime = System.currentTimeMillis();
        long cost = 30 * 1000;
        return (currentTime - receiveTime) <= cost;
    }

    /**
     * Whole seconds left in the same 30-second window, with elapsed time truncated: 12.9 s elapsed
     * becomes 12, which gives 18. The result turns negative once the window has passed, so 45 s
     * elapsed gives -15.
     */
    public long getMaxWaitTime() {
        long currentTime = System.currentTimeMillis();
        long costSec = 30;
        return costSec - ((currentTime - receiveTime) / 1000);
    }

    public AnalysisData getAnalysisData() {
        return analysisData;
    }

    public boolean isInApp() {
        return inApp;
    }

    public void setInApp(boolean inApp) {
        this.inApp = inApp;
    }
}
