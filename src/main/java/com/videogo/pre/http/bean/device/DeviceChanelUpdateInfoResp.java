/*
 * Same shape as the net-info response, but status holds ChanelUpdateInfo entries.
 */
package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.bean.resp.ChanelUpdateInfo;

import java.util.List;

public class DeviceChanelUpdateInfoResp extends BaseResp {
    public List<ChanelUpdateInfo> status;
}
