/*
 * Builds the camera list request, sending only the public parameters that addPublicParams puts
 * into the inherited nvps list.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetCameraListReq extends BaseRequest {
    public static final String URL="/api/camera/list";
    
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        return nvps;
    }
}
