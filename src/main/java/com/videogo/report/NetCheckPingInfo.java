/*
 * Report payload that writes the fixed clientType of 337 and the app version name, captured at
 * construction, over any JSON passed to buildReport.
 */
package com.videogo.report;

import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LocalInfo;

public class NetCheckPingInfo extends ReportInfo {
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
}
