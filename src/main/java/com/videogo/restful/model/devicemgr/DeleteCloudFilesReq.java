/*
 * Builds the parameters for deleting cloud video segments: after the shared public parameters, the
 * segment list from a DeleteCloudFileInfo bean is sent as one value under segIds.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DeleteCloudFileInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 删除云服务的视频段
 */
public class DeleteCloudFilesReq extends BaseRequest {

    public static final String SEGIDS = "segIds";
    public static final String URL = "/api/cloud/files/delete";

    private DeleteCloudFileInfo cloudFileInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof DeleteCloudFileInfo) {
            cloudFileInfo = (DeleteCloudFileInfo) info;
            nvps.add(new NameValuePair(SEGIDS, cloudFileInfo.getCloudFiles()));
            return nvps;
        }
        // Any bean that is not a DeleteCloudFileInfo gives null.
        return null;
    }
}
