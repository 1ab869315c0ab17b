/*
 * Parses a camera search reply into a HuaweiSearchCamera, without calling paserCode first. The
 * cameras array goes through GetCameraListResp.optCameraItemList. Each demoCameras element is
 * passed with a new SquareCameraInfo to ReflectionUtils.fromJson. The number field is read last.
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

public class QueryCameraByNameReq extends BaseResponse{
	/**摄像列表 */
	public static final String CAMERAS = "cameras";
	public static final String DEMOCAMERAS = "demoCameras";
	public static final String NUMBER = "number";
	@Override
	public Object paser(String content) throws VideoGoNetSDKException, JSONException {
			JSONObject object=new JSONObject(content);
			HuaweiSearchCamera huaweiCamera=new HuaweiSearchCamera();
		    JSONArray cameras=object.optJSONArray(CAMERAS);
		    // Each list is set only when its array is present; otherwise its setter is never
		    // called.
		    if(cameras!=null){
		    	huaweiCamera.setCameras(GetCameraListResp.optCameraItemList(cameras));
		    }
		    JSONArray democameras=object.optJSONArray(DEMOCAMERAS);
		    if(democameras!=null){
		    	List<SquareCameraInfo> list=new ArrayList<SquareCameraInfo>(); 
		    	for(int i=0;i<democameras.length();i++){
		    		JSONObject democamera=democameras.getJSONObject(i);
		    		SquareCameraInfo squareCameraInfo=new SquareCameraInfo();
		    		ReflectionUtils.fromJson(democamera, (squareCameraInfo));
		    		list.add(squareCameraInfo);
		    	}
		    	huaweiCamera.setDemoCameras(list);
		    }
		    // getInt throws JSONException when number is missing or not numeric, so both lists are
		    // parsed before that failure surfaces.
		    huaweiCamera.setNumber(object.getInt(NUMBER));
		    return huaweiCamera;
	}

}
