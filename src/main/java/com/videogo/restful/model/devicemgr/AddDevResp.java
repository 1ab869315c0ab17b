/*
 * Parses the add-device reply: once paserCode accepts the text, each entry of the cameraInfos
 * array is filled by reflection into a CameraItem and the deviceInfo object into a DeviceItem, and
 * both are returned together in one AddData.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.AddData;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加设备返回类
 */
public class AddDevResp extends BaseResponse {

	public static final String CAMERAINFOS="cameraInfos";
	public static final String DEVICEINFO="deviceInfo";
	
	public AddDevResp() {
		mobileStatKey = 4209;
	}

	@Override
	public Object paser(String s) throws VideoGoNetSDKException, JSONException {
		
		if(this.paserCode(s)){
			
			AddData addData = new AddData();
			
			List<CameraItem> cameraItems = new ArrayList<CameraItem>();
			
			JSONObject js = new JSONObject(s);
			// getJSONArray throws JSONException when cameraInfos is absent, so an accepted reply
			// must carry it; an empty array gives an empty camera list.
			JSONArray ja = js.getJSONArray(CAMERAINFOS);
			for(int i = 0;i < ja.length();i++) {
				
				CameraItem cameraItem = new CameraItem();
				
				ReflectionUtils.<CameraItem>fromJson(ja.getJSONObject(i), cameraItem);
				
				cameraItems.add(cameraItem);
			}
			
			DeviceItem deviceItem = new DeviceItem();
			// getJSONObject likewise throws JSONException if deviceInfo is missing, after the
			// camera list has already been built.
			ReflectionUtils.<DeviceItem>fromJson(js.getJSONObject(DEVICEINFO), deviceItem);
			addData.setDeviceItem(deviceItem);
			addData.setCameraItems(cameraItems);
			
			return addData;
		}
		// A reply that paserCode rejects without throwing gives null.
		return null;
	}

}
