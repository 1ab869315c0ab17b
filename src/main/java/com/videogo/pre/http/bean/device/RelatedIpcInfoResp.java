/*
 * V3 response carrying the RelatedIpcInfo list as a public field relatedIpcInfos.
 */
package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.model.device.RelatedIpcInfo;

import java.util.List;

public class RelatedIpcInfoResp extends BaseRespV3 {
    public List<RelatedIpcInfo> relatedIpcInfos;
}
