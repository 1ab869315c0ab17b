/*
 * Builds the parameters for fetching a square entry by its id: the public parameters, plus
 * squareId taken from a CameraShareInfo and sent as text.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.CameraShareInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetCameraSquareInfoReq extends BaseRequest {
	public final static String URL = "/api/square/get";
	private static final String SQUAREID = "squareId";

	/**
	 * Any other BaseInfo type returns null, even though the public parameters were already
	 * appended.
	 */
	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		if (info instanceof CameraShareInfo) {
			CameraShareInfo cameraShareInfo = (CameraShareInfo) info;
			nvps.add(new NameValuePair(SQUAREID, String.valueOf(cameraShareInfo.getSquareId())));
			return nvps;
		}
		return null;
	}

}
