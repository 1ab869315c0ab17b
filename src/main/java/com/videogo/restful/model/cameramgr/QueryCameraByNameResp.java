/*
 * Parses a camera search reply into a HuaweiSearchCamera, reading the body directly without
 * paserCode. Cameras are mapped by GetCameraListResp.optCameraItemList, and demo cameras are
 * mapped one by one into SquareCameraInfo through ReflectionUtils.fromJson. The number field is
 * taken last.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.HuaweiSearchCamera;
import com.videogo.restful.bean.resp.SquareCameraInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCameraByNameResp extends BaseResponse{
    /**摄像列表 */
    public static final String CAMERAS="cameras";
    /**演示摄像头列表*/
    public static final String DEMOCAMERAS="demoCameras";
    /**摄像头的数量*/
    public static final String NUMBER="number";
	@Override
	public Object paser(String content) throws VideoGoNetSDKException, JSONException {
			JSONObject object=new JSONObject(content);
			HuaweiSearchCamera huaweiCamera=new HuaweiSearchCamera();
		    JSONArray cameras=object.optJSONArray(CAMERAS);
		    // A list is set only when its array exists, so an absent cameras or demoCameras leaves
		    // that setter uncalled.
		    if(cameras!=null){
		    	huaweiCamera.setCameras(GetCameraListResp.optCameraItemList(cameras));
		    }
		    JSONArray democameras=object.optJSONArray(DEMOCAMERAS);
		    if(democameras!=null){
		    	List<SquareCameraInfo> list=new ArrayList<SquareCameraInfo>(); 
		    	// Keeps array order; a non-object element makes getJSONObject throw.
		    	for(int i=0;i<democameras.length();i++){
		    		JSONObject democamera=democameras.getJSONObject(i);
		    		SquareCameraInfo squareCameraInfo=new SquareCameraInfo();
		    		ReflectionUtils.fromJson(democamera, (squareCameraInfo));
		    		list.add(squareCameraInfo);
		    	}
		    	huaweiCamera.setDemoCameras(list);
		    }
		    // getInt throws JSONException when number is missing or non-numeric, after both lists
		    // are already built.
		    huaweiCamera.setNumber(object.getInt(NUMBER));
		    return huaweiCamera;
	}
}
