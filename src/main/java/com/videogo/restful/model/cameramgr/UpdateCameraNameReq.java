/*
 * Builds the camera rename request from an UpdateCameraName, adding cameraId and name after the
 * public parameters.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UpdateCameraName;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class UpdateCameraNameReq extends BaseRequest{
    public static final String URL="/api/camera/updateName";
	
	public static final String CAMERA_ID="cameraId";
	public static final String NAME="name";
	
	/**
	 * Stores the last UpdateCameraName passed to buidParams.
	 */
	private UpdateCameraName updateCameraNamep;

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		// Any other BaseInfo returns null after addPublicParams has run, so nvps still holds the
		// public parameters.
		if(info instanceof UpdateCameraName){
            updateCameraNamep=(UpdateCameraName) info;
            nvps.add(new NameValuePair(CAMERA_ID, updateCameraNamep.getCameraID()));
            nvps.add(new NameValuePair(NAME, updateCameraNamep.getName()));
            return nvps;
        }
		return null;
	}

}
