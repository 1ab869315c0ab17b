/*
 * Parses the device list reply. After paserCode accepts the body, the deviceInfos array goes to
 * the static optDeviceItemList, which maps each element to a DeviceItem through
 * ReflectionUtils.fromJson. GetCamerasAndDevicesResp reuses that helper for its device part.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceListResp extends BaseResponse {
    
    /**设备列表*/
    public static final String DEVICEINFOS = "deviceInfos";
    
    public GetDeviceListResp(){
		super();
		mobileStatKey=4202;
	}
    @Override
    public Object paser(String content) throws VideoGoNetSDKException, JSONException {
        if(paserCode(content)){
            JSONObject object=new JSONObject(content);
            // A missing or non-array deviceInfos gives null from optJSONArray, and so an empty
            // list rather than null.
            List<DeviceItem> cameraList=optDeviceItemList(object.optJSONArray(DEVICEINFOS));
            return cameraList;
        }
        return null;
    }
    
    /**
     * 解析设备列表
     */
    public static List<DeviceItem> optDeviceItemList(JSONArray deviceItemsJson) throws JSONException{
        List<DeviceItem> engagesList=new ArrayList<DeviceItem>();
        if(null!=deviceItemsJson){
            for (int i = 0; i < deviceItemsJson.length(); i++) {
                JSONObject object = deviceItemsJson.getJSONObject(i);
                DeviceItem item = new DeviceItem();
                ReflectionUtils.fromJson(object, item);
                engagesList.add(item);
            }
        }
        return engagesList;
    }
    
}
