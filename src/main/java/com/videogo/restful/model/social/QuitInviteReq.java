/*
 * Builds the quit-invite parameters: the common ones followed by cameraId taken from a
 * CameraIdInfo.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.CameraIdInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class QuitInviteReq extends BaseRequest {

    public static final String URL = "/api/invite/quit";

    private static final String CAMERA_ID = "cameraId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Only CameraIdInfo is accepted; for any other info, or null, the common parameters are
        // still added but null is returned.
        if (info instanceof CameraIdInfo) {
            CameraIdInfo quitInviteInfo = (CameraIdInfo) info;
            nvps.add(new NameValuePair(CAMERA_ID, quitInviteInfo.getCameraId()));
            return nvps;
        } else {
            return null;
        }
    }

}
