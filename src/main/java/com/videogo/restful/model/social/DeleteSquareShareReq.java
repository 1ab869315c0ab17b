/*
 * Builds parameters for removing a personal share from the square: after the public parameters
 * come cameraId and then squareId as text, both taken from a DeleteSquareShare.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DeleteSquareShare;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 从广场删除个人分享请求类
 * 
 */
public class DeleteSquareShareReq extends BaseRequest {

    // 从广场删除个人分享的URL
    public static final String URL = "/api/square/delete";

    private static final String SQUARE_ID = "squareId";
    private static final String CAMERA_ID = "cameraId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
	addPublicParams(info);
	// Any other BaseInfo type makes the method return null, so callers must check the result
	// before sending.
	if (info instanceof DeleteSquareShare) {
	    DeleteSquareShare req = (DeleteSquareShare) info;
	    nvps.add(new NameValuePair(CAMERA_ID, req.getCameraId()));
	    nvps.add(new NameValuePair(SQUARE_ID, String.valueOf(req.getSquareId())));
	    return nvps;
	}
	return null;
    }

}
