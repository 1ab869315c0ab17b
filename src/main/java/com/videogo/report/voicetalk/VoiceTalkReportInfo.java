/*
 * Holds one voice-talk report; the fields marked Serializable are what ReflectionUtils.toJson
 * writes under their serialized names. systemName, clientType and clientVersion are filled as soon
 * as the object is built, clientVersion from the LocalInfo singleton.
 */
package com.videogo.report.voicetalk;

import com.videogo.report.ReportInfo;
import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

public class VoiceTalkReportInfo extends ReportInfo {
    public static final String TAG = VoiceTalkReportInfo.class.getSimpleName();

    public VoiceTalkReportInfo() {
        super();
    }

    /**
     * 用例模块名
     */
    @Serializable(serializedName = "systemName")
    public String systemName = "app_video_talkback_main";
    /**
     * 客户端标识，取值337
     */
    @Serializable(serializedName = "clientType")
    public int clientType = 337;
    /**
     * 设备序列号
     */
    @Serializable(serializedName = "sn")
    public String serialNumber;
    /**
     * talkbackId
     */
    public String talkbackId;
    /**
     * 客户端版本
     */
    @Serializable(serializedName = "clnver")
    public String clientVersion = LocalInfo.getInstance().versionName;

    /**
     * This list has no Serializable mark, so ReflectionUtils.toJson and fromJson skip it, just as
     * they skip talkbackId.
     */
    public List<VoiceTalkInfo> talkInfos = new ArrayList<VoiceTalkInfo>();
}
