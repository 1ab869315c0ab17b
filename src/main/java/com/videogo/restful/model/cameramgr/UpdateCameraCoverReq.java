/*
 * Builds the cover upload request for the /uploadpic path from a CameraCover: the public
 * parameters, then cameraId, puid, chan, uploadType and data.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.CameraCover;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class UpdateCameraCoverReq extends BaseRequest{
	
	public static final String URL="/uploadpic";
	
    public static final String CAMERAID="cameraId";
	public static final String PUID="puid";
	public static final String CHAN="chan";
	public static final String UPLOADTYPE="uploadType";
	public static final String DATA="data";
	
	/**
	 * Holds the last CameraCover passed to buidParams.
	 */
	private CameraCover cameraCover;

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		addPublicParams(info);
		// Any other BaseInfo gives null, with the public parameters already added.
		if(info instanceof CameraCover){
			cameraCover=(CameraCover) info;
            nvps.add(new NameValuePair(CAMERAID, cameraCover.getCameraId()));
            nvps.add(new NameValuePair(PUID, cameraCover.getPuid()));
            // The +"" concatenation turns chan and uploadType into strings, while data is passed
            // as getData returns it.
            nvps.add(new NameValuePair(CHAN, cameraCover.getChan()+""));
            nvps.add(new NameValuePair(UPLOADTYPE, cameraCover.getUploadType()+""));
            nvps.add(new NameValuePair(DATA, cameraCover.getData()));
            return nvps;
        }
		return null;
	}

}
