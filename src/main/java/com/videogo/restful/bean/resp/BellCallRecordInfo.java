/*
 * Data holder for one call record: channel, timing, status, device serial, picture address,
 * checksum and an analysis payload. BellCallRecordInfo$$Parcelable copies it by reading and
 * writing the fields directly rather than through the accessors. Its only logic is
 * getAnalysisData, which lazily turns analysisResult, a Base64 string holding JSON, into an
 * AnalysisData and caches it in analysisData.
 */
package com.videogo.restful.bean.resp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.videogo.alarm.AnalysisData;
import com.videogo.util.Base64;

import org.parceler.Parcel;

/**
 * FIELD serialization works on the fields themselves, and they stay package-private because the
 * wrapper in this package assigns them directly; making one private stops the wrapper from
 * compiling.
 */
@Parcel(Parcel.Serialization.FIELD)
public class BellCallRecordInfo {
    /**
     * 频道号
     */
    int channelNo;
    /**
     * 分析结果
     */
    AnalysisData analysisData;
    /**
     * 是否加密
     */
    int crypt;
    /**
     * 呼叫时间
     */
    String callingTime;
    /**
     * 分析结果
     */
    String analysisResult;
    /**
     * 消息状态
     */
    int msgStatus;
    /**
     * 呼叫唯一id
     */
    String callingId;
    /**
     * 呼叫状态
     */
    int callingStatus;
    /**
     * 设备序列号
     */
    String deviceSerial;
    /**
     * 图片url
     */
    String picUrl;
    /**
     * 呼叫描述
     */
    String callingMessage;
    /**
     * 校验码
     */
    String checksum;
    /**
     * 分析结果类型
     */
    int analysisType;

    /**
     * Decodes only when nothing is cached and analysisResult is non-empty; otherwise it returns
     * the cached object, or null when both are unset.
     */
    public AnalysisData getAnalysisData() {
        if (analysisData == null && !TextUtils.isEmpty(analysisResult)) {
            // The decoded bytes become a String in the platform default charset, and Gson throws
            // if the text is not valid JSON for AnalysisData.
            analysisData = new Gson().fromJson(new String(Base64.decode(analysisResult)), AnalysisData.class);
        }
        return analysisData;
    }

    public void setAnalysisData(AnalysisData analysisData) {
        this.analysisData = analysisData;
    }

    /**
     * Does not clear analysisData, so a value already decoded or set keeps being returned until
     * analysisData is set to null.
     */
    public void setAnalysisResult(String analysisResult) {
        this.analysisResult = analysisResult;
    }

    public int getAnalysisType() {
        return analysisType;
    }

    public void setAnalysisType(int analysisType) {
        this.analysisType = analysisType;
    }

    public String getCallingId() {
        return callingId;
    }

    public void setCallingId(String callingId) {
        this.callingId = callingId;
    }

    public String getCallingMessage() {
        return callingMessage;
    }

    public void setCallingMessage(String callingMessage) {
        this.callingMessage = callingMessage;
    }

    public int getCallingStatus() {
        return callingStatus;
    }

    public void setCallingStatus(int callingStatus) {
        this.callingStatus = callingStatus;
    }

    public String getCallingTime() {
        return callingTime;
    }

    public void setCallingTime(String callingTime) {
        this.callingTime = callingTime;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public int getCrypt() {
        return crypt;
    }

    public void setCrypt(int crypt) {
        this.crypt = crypt;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
