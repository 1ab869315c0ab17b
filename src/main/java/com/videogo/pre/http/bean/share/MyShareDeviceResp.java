/*
 * Response listing the devices the user has shared: BaseResp plus a private list of
 * MyDeviceShareInfo; the getter hands out the held list itself, and the setter replaces it.
 */
package com.videogo.pre.http.bean.share;

import com.videogo.pre.http.bean.BaseResp;

import java.util.List;

/**
 * 我分享的信息返回
 */
public class MyShareDeviceResp extends BaseResp {
    private List<MyDeviceShareInfo> shareInfos;

    public List<MyDeviceShareInfo> getShareInfos() {
        return shareInfos;
    }

    public void setShareInfos(List<MyDeviceShareInfo> shareInfos) {
        this.shareInfos = shareInfos;
    }

}
