/*
 * V3 response whose data field holds the returned list of BellCallRecordInfo entries.
 */
package com.videogo.pre.http.bean.cateye;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.restful.bean.resp.BellCallRecordInfo;

import java.util.List;

public class BellCallRecordInfosResp extends BaseRespV3 {
    public List<BellCallRecordInfo> data;
}
