/*
 * One preview detail entry: content is the base JSON over which buildReports writes the fixed
 * clientType and app version; content itself is not serialized.
 */
package com.videogo.report.realplay;

import com.videogo.report.ReportInfo;
import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LocalInfo;

public class RealPlayInfo extends ReportInfo {
    /**
     * clientType 手机端类型  *
     */
    @Serializable(serializedName = "clientType")
    public int clientType = 337;

    /**
     * 客户端版本号	*
     */
    @Serializable(serializedName = "clnver")
    public String clientVersion = LocalInfo.getInstance().versionName;

    String content;
}
