/*
 * Builds parameters for deleting a camera share: the public parameters plus the share's uuid taken
 * from a DeleteCameraShareInfo.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DeleteCameraShareInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class DeleteCameraShareReq extends BaseRequest {
	public static final String URL = "/api/social/camera/share/delete";

	public static final String UUID = "uuid";

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		// Any other BaseInfo type gets null back instead of a parameter list.
		if (info instanceof DeleteCameraShareInfo) {
			DeleteCameraShareInfo req = (DeleteCameraShareInfo) info;
			nvps.add(new NameValuePair(UUID, req.getUuid()));
			return nvps;
		}
		return null;
	}
}
