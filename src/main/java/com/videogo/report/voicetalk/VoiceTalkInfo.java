/*
 * Report fields for a single voice talk attempt: a fixed client type, plus the app's version name
 * read from LocalInfo when the object is created.
 */
package com.videogo.report.voicetalk;

import com.videogo.report.ReportInfo;
import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LocalInfo;

/**
 * One talkback attempt of a VoiceTalkReportInfo; content is the attempt's own JSON, into which the
 * two annotated fields are merged.
 */
public class VoiceTalkInfo extends ReportInfo {
    /**
     * clientType 手机端类型
     */
    @Serializable(serializedName = "clientType")
    public int clientType = 337;

    /**
     * 客户端版本号
     */
    @Serializable(serializedName = "clnver")
    public String clientVersion = LocalInfo.getInstance().versionName;

    /**
     * Package-private, so it is set and read only from this package.
     */
    String content;
}
