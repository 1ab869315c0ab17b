/*
 * Parses the camera list reply. After paserCode accepts the body, the cameraInfos array goes to
 * the static optCameraItemList, which maps each element to a CameraItem through
 * ReflectionUtils.fromJson. The camera-and-device parser and the camera search parsers reuse the
 * same helper.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraListResp extends BaseResponse {
    /**摄像列表*/
    public static final String CAMERAINFOS = "cameraInfos";
	
	public GetCameraListResp(){
		super();
		mobileStatKey=4300;
	}
    
    @Override
    public Object paser(String content) throws VideoGoNetSDKException, JSONException {
        if(paserCode(content)){
            JSONObject object=new JSONObject(content);
            // optJSONArray gives null for a missing or non-array cameraInfos, and the helper turns
            // that into an empty list rather than null.
            List<CameraItem> cameraList=optCameraItemList(object.optJSONArray(CAMERAINFOS));
            return cameraList;
        }
        return null;
    }
    
    /**
     * 解析摄像机列表
     */
    public static List<CameraItem> optCameraItemList(JSONArray cameraItemsJson) throws JSONException{
        List<CameraItem> engagesList=new ArrayList<CameraItem>();
        if(null!=cameraItemsJson){
            for (int i = 0; i < cameraItemsJson.length(); i++) {
                JSONObject object = cameraItemsJson.getJSONObject(i);
                CameraItem item = new CameraItem();
                ReflectionUtils.fromJson(object, item);
                engagesList.add(item);
            }
        }
        return engagesList;
    }

}
