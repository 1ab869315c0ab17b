/*
 * Builds parameters for listing all camera shares; only the public parameters are sent, so no
 * BaseInfo subtype is required.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetAllShareInfoReq extends BaseRequest {

    public static final String URL = "/api/social/camera/share/getAll";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
	addPublicParams(info);
	return nvps;
    }
}
